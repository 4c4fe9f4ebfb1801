/*
 * Converts gift list result items into models and delivers them through a callback.
 */
package com.garvevo.sdk.able;

import com.garvevo.sdk.model.ResultItem;

import java.util.List;

/**
 * 把礼包列表的数据转换成GiftModel
 */
public interface GiftStructureAbe {
	void structure(List<ResultItem> resultItems, GiftModeStructureCallback callback);
}
