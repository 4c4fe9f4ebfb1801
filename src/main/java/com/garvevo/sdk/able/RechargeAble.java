/*
 * Converts recharge record result items into models and delivers them through a callback.
 */
package com.garvevo.sdk.able;

import com.garvevo.sdk.model.ResultItem;

import java.util.List;

/**
 * 把充值记录的数据转换成RechargeModel
 */
public interface RechargeAble {
	void structure(List<ResultItem> resultItems, RechargeStructreCallback callback);
}
