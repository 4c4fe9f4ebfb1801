/*
 * Network result callback; what is the tag the caller passed, so one presenter can tell its
 * requests apart.
 */
package com.garvevo.sdk.able;

import com.garvevo.sdk.model.ResultItem;

/**
 * 网络请求回调, what 为请求时传入的标识
 */
public interface RequestCallback {
	void onSuccess(int what, ResultItem resultItem);

	void onError(int what, String error);
}
