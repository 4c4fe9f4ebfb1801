/*
 * Receives the recharge models once a converter has built them.
 */
package com.garvevo.sdk.able;

import com.garvevo.sdk.model.RechargeModel;

import java.util.List;

public interface RechargeStructreCallback {
	void onStructure(List<RechargeModel> models);
}
