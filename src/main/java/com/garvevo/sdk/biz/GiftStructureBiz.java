/*
 * Converts result items into GiftModel objects on a new background thread and passes the list to
 * the callback from that same thread.
 */
package com.garvevo.sdk.biz;

import com.garvevo.sdk.able.GiftModeStructureCallback;
import com.garvevo.sdk.able.GiftStructureAbe;
import com.garvevo.sdk.model.GiftModel;
import com.garvevo.sdk.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class GiftStructureBiz implements GiftStructureAbe {
	
	

	@Override
	public void structure(List<ResultItem> resultItems,
			GiftModeStructureCallback callback) {
		// Returns at once. The callback runs later on the worker thread, so a caller that updates
		// views must switch to the main thread itself.
		new MyThread(resultItems, callback).start();
	}

	class MyThread extends Thread {
		List<ResultItem> resultItems;
		GiftModeStructureCallback callback;

		public MyThread(List<ResultItem> resultItems,
				GiftModeStructureCallback callback) {
			this.resultItems = resultItems;
			this.callback = callback;
		}

		@Override
		public void run() {
			// A null input list means no callback at all.
			if (resultItems != null) {
				List<GiftModel> models = new ArrayList<>();
				for (ResultItem item : resultItems) {
					GiftModel m = new GiftModel();
					m.setGiftName(item.getString("name"));
					m.setCurrent(item.getIntValue("current"));
					m.setGiftNum(item.getIntValue("total"));
					m.setGiftId(item.getIntValue("id"));
					// 礼包码
					m.setStatu(item.getString("giftcode"));
					models.add(m);
				}
				if (callback != null) {
					callback.onStructure(models);
				}
			}
			super.run();
		}
	}

}
