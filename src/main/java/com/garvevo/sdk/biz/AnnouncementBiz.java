/*
 * Turns raw result items into AnnouncementModel objects carrying id, time and title, and hands the
 * list to a callback. structure does the work on the calling thread and calls back even for a null
 * input, passing an empty list. MyThread holds the same conversion for a background thread and
 * posts its result through the handler to the thread that created this object.
 */
package com.garvevo.sdk.biz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garvevo.sdk.able.AnnouncementAble;
import com.garvevo.sdk.able.AnnouncementModelStructureCallback;
import com.garvevo.sdk.model.AnnouncementModel;
import com.garvevo.sdk.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementBiz implements AnnouncementAble {

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void structure(List<ResultItem> resultItems, AnnouncementModelStructureCallback callback) {
		List<AnnouncementModel> models = new ArrayList<>();
		if (resultItems != null) {
			for (ResultItem item : resultItems) {
				AnnouncementModel m = new AnnouncementModel();
				String id = item.getString("id");
				Log.e("BTWANSDK","getString(id)"+"id = "+id);
				// An empty id skips setId, so the model keeps whatever id it starts with.
				if (!TextUtils.isEmpty(id)) {
					m.setId(Integer.valueOf(id));
				}
				String time = item.getString("time");
				Log.e("BTWANSDK","getString(time)"+"time = "+time);
				if (!TextUtils.isEmpty(time)) {
					// A time that is not a number is logged and left unset, so it does not stop
					// the whole list.
					try {
						m.setTime(Long.valueOf(time));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				m.setTitle(item.getString("title"));
				models.add(m);
			}
		}
		callback.onStructure(models);
	}

	class MyThread extends Thread {
		List<ResultItem> resultItems;
		AnnouncementModelStructureCallback callback;

		public MyThread(List<ResultItem> resultItems, AnnouncementModelStructureCallback callback) {
			this.resultItems = resultItems;
			this.callback = callback;
		}

		@Override
		public void run() {
			if (resultItems != null) {
				final List<AnnouncementModel> models = new ArrayList<>();
				for (ResultItem item : resultItems) {
					AnnouncementModel m = new AnnouncementModel();
					// Here the id is read as an int directly instead of being parsed from a string
					// as in structure.
					m.setId(item.getIntValue("id"));
					String time = item.getString("time");
					if (!TextUtils.isEmpty(time)) {
						try {
							m.setTime(Long.valueOf(time));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					m.setTitle(item.getString("title"));
					models.add(m);
				}
				// The list is built on the worker thread and then posted, so the callback runs on
				// the thread the handler is bound to.
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onStructure(models);
					}

				});

			}
			super.run();
		}
	}
}
