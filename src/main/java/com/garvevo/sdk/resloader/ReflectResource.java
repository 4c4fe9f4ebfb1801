/*
 * Builds a Resources over a fresh AssetManager that points at BTWSdkRes.apk in the files
 * directory, plus a LayoutInflater whose context answers with those resources. One instance is
 * kept and rebuilt whenever getInstance receives a different Context object. Every lookup resolves
 * its name with getIdentifier against the package com.garvevo.sdk.res.
 */
package com.garvevo.sdk.resloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import java.io.File;

/**
 * 从初始化时复制出的资源包BTWSdkRes.apk中按名字读取资源
 */
public class ReflectResource {

	/** 资源包的包名 */
	private static final String PACKAGE = "com.garvevo.sdk.res";

	private static ReflectResource instance;
	private Context mContext;
	private Resources resources;
	private LayoutInflater inflater;

	/**
	 * 换了context时重新加载
	 */
	public static ReflectResource getInstance(Context context) {
		// Contexts are compared by identity, so any other Context object, even of the same
		// activity type, causes a reload.
		if (instance == null || instance.mContext != context)
			instance = new ReflectResource(context);
		return instance;
	}

	private ReflectResource(Context context) {
		mContext = context;
		try {
			// addAssetPath is reached through reflection. The new Resources takes the host's
			// display metrics and configuration, so density and qualifiers match the device.
			AssetManager assetManager = AssetManager.class.newInstance();
			String apk = new File(context.getFilesDir(), "BTWSdkRes.apk").getAbsolutePath();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assetManager, apk);
			Resources res = context.getResources();
			resources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
		} catch (Exception e) {
			// On any failure the stack trace is printed, and both resources and inflater stay
			// null.
			e.printStackTrace();
			return;
		}
		// 布局中引用的资源也从资源包中读取
		inflater = LayoutInflater.from(context).cloneInContext(new ContextThemeWrapper(context, 0) {
			@Override
			public Resources getResources() {
				return resources;
			}

			@Override
			public AssetManager getAssets() {
				return resources.getAssets();
			}
		});
	}

	public Resources getResource() {
		return resources;
	}

	public View getLayoutView(String name) {
		// getIdentifier returns 0 for an unknown name, and getLayout(0) then throws
		// Resources.NotFoundException; the drawable, string and color lookups below behave the
		// same way. The layout is inflated with a null root, so its root layout params are not
		// applied.
		return inflater.inflate(resources.getLayout(resources.getIdentifier(name, "layout", PACKAGE)), null);
	}

	public View getWidgetView(View view, String idName) {
		return view.findViewById(getWidgetViewID(idName));
	}

	public int getWidgetViewID(String idName) {
		return resources.getIdentifier(idName, "id", PACKAGE);
	}

	public int getDrawableId(String name) {
		return resources.getIdentifier(name, "drawable", PACKAGE);
	}

	public Drawable getDrawable(String name) {
		return resources.getDrawable(getDrawableId(name));
	}

	public String getString(String name) {
		return resources.getString(resources.getIdentifier(name, "string", PACKAGE));
	}

	public int getColor(String name) {
		return resources.getColor(resources.getIdentifier(name, "color", PACKAGE));
	}
}
