/*
 * Copies the bundled asset GarvevoSdkResources.apk into BTWSdkRes.apk under the given directory as
 * an RxJava 1 chain with three steps: create the target file, open the asset, then stream it into
 * the file. The work runs on the io scheduler, and the single Boolean result arrives on the
 * Android main thread. Each failing step reports a code through
 * CallbackManager.initCallback.initDefeated. After the first two steps, a failure yields null,
 * which the next filter drops, so the observable completes without emitting. A failed copy emits
 * false instead.
 */
package com.garvevo.sdk.utls;

import android.content.Context;

import com.garvevo.sdk.ui.manager.CallbackManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AssetsUtl {

	public static InputStream getInputStream(Context context,String s) throws IOException{
		return context.getAssets().open(s);
	}

	public static Observable<Boolean> initResourceApk(final Context context,final String path){
		return Observable.just(path)
			.subscribeOn(Schedulers.io())
			.map(new Func1<String, File>() {//创建文件
				@Override
				public File call(String s) {
					File file = null;
					try {
						// If this throws, code 36 is reported and the null file stops the chain at
						// the next filter, so subscribers see completion with no item.
						file = FileUtl.createFile(s, "BTWSdkRes.apk");
					} catch (IOException e) {
						e.printStackTrace();
						CallbackManager.initCallback.initDefeated(36);
					}
					return file;
				}
			})
			.filter(new Func1<File, Boolean>() {
				@Override
				public Boolean call(File file) {
					return file!=null?true:false;
				}
			})
			.map(new Func1<File, InputStream>() {
				@Override
				public InputStream call(File file) {
					InputStream in = null;
					try {
						in = getInputStream(context, "GarvevoSdkResources.apk");
					} catch (IOException e) {
						e.printStackTrace();
						CallbackManager.initCallback.initDefeated(34);
					}
					return in;
				}
			})
			.filter(new Func1<InputStream, Boolean>() {
				@Override
				public Boolean call(InputStream in) {
					return in!=null?true:false;
				}
			})
			.map(new Func1<InputStream, Boolean>() {
				@Override
				public Boolean call(InputStream in) {
					try {
						// The target is path plus the same file name passed to createFile above,
						// so the two name literals must stay in step.
						FileUtl.inputstreamToFile(in, path + "/" + "BTWSdkRes.apk");
					} catch (IOException e) {
						e.printStackTrace();
						if(e instanceof FileNotFoundException){
							CallbackManager.initCallback.initDefeated(34);
						}else{
							CallbackManager.initCallback.initDefeated(35);
						}
						return false;
					}
					return true;
				}
			})
			.observeOn(AndroidSchedulers.mainThread());
	}
}
