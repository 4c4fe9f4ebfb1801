/*
 * Converts announcement result items into models and hands them back through a callback, not a
 * return value.
 */
package com.garvevo.sdk.able;

import com.garvevo.sdk.model.ResultItem;

import java.util.List;

/**
 * 把公告列表的数据转换成AnnouncementModel
 */
public interface AnnouncementAble {
	void structure(List<ResultItem> resultItems, AnnouncementModelStructureCallback callback);
}
