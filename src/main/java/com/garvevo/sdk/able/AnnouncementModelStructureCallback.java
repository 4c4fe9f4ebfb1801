/*
 * Receives the announcement models once a converter has built them.
 */
package com.garvevo.sdk.able;

import com.garvevo.sdk.model.AnnouncementModel;

import java.util.List;

public interface AnnouncementModelStructureCallback {
	void onStructure(List<AnnouncementModel> models);
}
