/*
 * File helpers that create a file along with any missing folders, copy a stream to a path, and
 * render a View into a PNG in the app's external pictures folder. The PNG helper reports success
 * or failure with a toast through ToastUtls.
 */
package com.garvevo.sdk.utls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtl {

	/**
	 * 在dir下创建文件, 已存在时直接返回
	 */
	public static File createFile(String dir, String name) throws IOException {
		File folder = new File(dir);
		// exists() is checked first because mkdirs() returns false for a folder that is already
		// there, which would otherwise throw.
		if (!folder.exists() && !folder.mkdirs())
			throw new IOException("can not create " + dir);
		File file = new File(folder, name);
		// An existing file is returned as it is, with its content untouched.
		if (!file.exists() && !file.createNewFile())
			throw new IOException("can not create " + file);
		return file;
	}

	public static void inputstreamToFile(InputStream in, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			// Both streams are closed in finally, even when copying throws, so the caller gives up
			// ownership of in.
			out.close();
			in.close();
		}
	}

	/**
	 * 把view保存成图片
	 */
	public static void cutScreen(Context context, View view) {
		// The bitmap takes the view's current size, so the view must already be laid out; a width
		// or height of zero makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The millisecond timestamp in the name gives each screenshot its own file.
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + System.currentTimeMillis() + ".png");
		try {
			OutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			ToastUtls.getInstance().showToast(context, "截图已保存到" + file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtls.getInstance().showToast(context, "截图保存失败");
		}
	}
}
