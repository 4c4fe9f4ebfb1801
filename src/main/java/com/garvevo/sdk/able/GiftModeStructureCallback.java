/*
 * Receives the gift models once a converter has built them.
 */
package com.garvevo.sdk.able;

import com.garvevo.sdk.model.GiftModel;

import java.util.List;

public interface GiftModeStructureCallback {
	void onStructure(List<GiftModel> models);
}
