/*
 * Sends POST requests through one shared OkHttpClient and hands each outcome back on the main
 * thread through RequestCallback, tagged with the caller's what code. postHttp shows the loading
 * dialog first and passes loading as true so that answer hides it. postHttpNoLoading does neither.
 * A bad URL, a network failure, a reply that is not JSON and a parsed reply each end in one answer
 * call, which chooses onSuccess or onError.
 */
package com.garvevo.sdk.utls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.ResultItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 发送POST请求, 结果在主线程回调
 */
public class HttpUtl {

	/**
	 * This client is shared by every request here and by ImageLoaderUtl, so they use the same
	 * dispatcher and connection pool.
	 */
	private static OkHttpClient client = new OkHttpClient();

	public static OkHttpClient getClient() {
		return client;
	}

	/**
	 * 请求时显示加载框
	 */
	public static void postHttp(Context context, int what, String url, RequestBody body, RequestCallback callback) {
		DialogUtl.showLoading(context);
		post(what, url, body, callback, true);
	}

	public static void postHttpNoLoading(Context context, int what, String url, RequestBody body, RequestCallback callback) {
		post(what, url, body, callback, false);
	}

	private static void post(final int what, String url, RequestBody body, final RequestCallback callback, final boolean loading) {
		final Handler handler = new Handler(Looper.getMainLooper());
		Request request;
		try {
			// An unparseable URL makes the builder throw IllegalArgumentException; it is reported
			// as an error on the main thread instead of reaching the caller.
			request = new Request.Builder().url(url).post(body).build();
		} catch (IllegalArgumentException e) {
			answer(handler, what, null, "服务器地址错误", callback, loading);
			return;
		}
		// enqueue runs the call on OkHttp's worker threads, so both callbacks below run off the
		// main thread and must go through answer.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				answer(handler, what, null, "网络连接失败", callback, loading);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String text = response.body().string();
				try {
					// A JSON reply is passed on whatever its HTTP status; any body that is not a
					// JSON object, such as an HTML page, is reported with its status, for example
					// 服务器异常(502).
					answer(handler, what, new ResultItem(new JSONObject(text)), null, callback, loading);
				} catch (JSONException e) {
					answer(handler, what, null, "服务器异常(" + response.code() + ")", callback, loading);
				}
			}
		});
	}

	private static void answer(Handler handler, final int what, final ResultItem item, final String error,
			final RequestCallback callback, final boolean loading) {
		// Posting to the main looper lets callbacks touch views. The loading dialog is hidden
		// before the callback runs. A null item selects onError, so error is only read in that
		// branch.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loading)
					DialogUtl.hideLoading();
				if (item != null)
					callback.onSuccess(what, item);
				else
					callback.onError(what, error);
			}
		});
	}
}
