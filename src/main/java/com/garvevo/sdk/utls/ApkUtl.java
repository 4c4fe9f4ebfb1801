/*
 * Keeps one shared instance whose context is replaced on every getInstance call. That context is
 * used to read the host app's version name and to open the system installer for an APK file.
 */
package com.garvevo.sdk.utls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 游戏包的信息和安装
 */
public class ApkUtl {

	private static ApkUtl instance;
	private Context mContext;

	public static ApkUtl getInstance(Context context) {
		if (instance == null)
			instance = new ApkUtl();
		instance.mContext = context;
		return instance;
	}

	public String getVersionName() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string when the package info cannot be found.
			return "";
		}
	}

	/**
	 * 交给系统安装, 7.0以上通过FileProvider(file_paths)
	 */
	public void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work even when the stored context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On Android 7.0 and later, a content Uri from the provider with authority packageName
			// plus .fileprovider is used, and the installer is granted read access. Older versions
			// use a plain file Uri.
			uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
