/*
 * Downloads images into the app cache with the shared HttpUtl client and names each file after the
 * hex hash code of its URL, so a given URL always maps to the same file. loadImgae shows the
 * cached file, or downloads it first and shows it afterwards; cacheImage only downloads. After a
 * file is written, the URL is recorded through GarveVoSharedPreferencesUtl on the main thread.
 */
package com.garvevo.sdk.utls;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 广告图片: 下载到缓存目录, 成功后记录url
 */
public class ImageLoaderUtl {

	private static File cacheFile(Context context, String url) {
		// toHexString prints the hash code unsigned, so a hashCode of -1 gives
		// advertisement_ffffffff; URLs with equal hash codes share one file.
		return new File(context.getCacheDir(), "advertisement_" + Integer.toHexString(url.hashCode()));
	}

	/**
	 * 显示缓存的图片, 没有缓存时先下载
	 */
	public static void loadImgae(final Context context, final ImageView imageView, final String url) {
		final File file = cacheFile(context, url);
		// A file that exists counts as cached; its content is not checked.
		if (file.exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			return;
		}
		// The Runnable runs on the main thread only after the file has been written, so it can
		// decode the file and set it on the view.
		download(context, url, new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
			}
		});
	}

	public static void cacheImage(Context context, String url) {
		download(context, url, null);
	}

	private static void download(final Context context, final String url, final Runnable done) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Request request = new Request.Builder().url(url).build();
		HttpUtl.getClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A failure is only logged: the URL is not recorded, done is not run and the view
				// keeps what it showed.
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// A non-2xx reply is closed and dropped, so no file is written and nothing is
				// recorded.
				if (!response.isSuccessful()) {
					response.close();
					return;
				}
				// Runs on the OkHttp worker thread; inputstreamToFile closes the body stream when
				// it finishes.
				FileUtl.inputstreamToFile(response.body().byteStream(), cacheFile(context, url).getAbsolutePath());
				handler.post(new Runnable() {
					@Override
					public void run() {
						GarveVoSharedPreferencesUtl.getInstance().setCachAdvertisement(url);
						if (done != null)
							done.run();
					}
				});
			}
		});
	}
}
