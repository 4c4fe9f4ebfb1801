/*
 * Converts result items into RechargeModel objects holding amount, game name, order id, state and
 * time, then gives the list to a callback. structure runs on the caller's thread and makes no
 * callback when the input is null. MyThread does the same conversion off the caller's thread and
 * posts the result through the handler to the thread that created this object.
 */
package com.garvevo.sdk.biz;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garvevo.sdk.able.RechargeAble;
import com.garvevo.sdk.able.RechargeStructreCallback;
import com.garvevo.sdk.model.RechargeModel;
import com.garvevo.sdk.model.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class RechargeBiz implements RechargeAble {

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void structure(List<ResultItem> resultItems, RechargeStructreCallback callback) {
		if (resultItems != null) {
			List<RechargeModel> models = new ArrayList<>();
			for (ResultItem item : resultItems) {
				RechargeModel m = new RechargeModel();
				m.setAmount(item.getString("amount"));
				m.setGameName(item.getString("appname "));
				m.setOrderid(item.getIntValue("orderid"));
				// State is read under the key "State", and its value drives the status text and
				// colour in RechargeListViewAdapter.
				m.setState(item.getIntValue("State"));

				// An empty time leaves the model's time unset; a set value is treated as seconds
				// by RechargeListViewAdapter.
				String time = item.getString("time");
				if (!TextUtils.isEmpty(time)) {
					try {
						m.setTime(Long.valueOf(time));
					} catch (ClassCastException e) {
						e.printStackTrace();
					}
				}
				models.add(m);
			}
			callback.onStructure(models);
		}
	}

	class MyThread extends Thread {
		List<ResultItem> resultItems;
		RechargeStructreCallback callback;

		public MyThread(List<ResultItem> resultItems, RechargeStructreCallback callback) {
			this.resultItems = resultItems;
			this.callback = callback;
		}

		@Override
		public void run() {
			if (resultItems != null) {
				final List<RechargeModel> models = new ArrayList<>();
				for (ResultItem item : resultItems) {
					RechargeModel m = new RechargeModel();
					m.setAmount(item.getString("amount"));
					m.setGameName(item.getString("appname "));
					m.setOrderid(item.getIntValue("orderid"));
					m.setState(item.getIntValue("State"));

					String time = item.getString("time");
					if (!TextUtils.isEmpty(time)) {
						try {
							m.setTime(Long.valueOf(time));
						} catch (ClassCastException e) {
							e.printStackTrace();
						}
					}
					models.add(m);
				}
				// Posting makes the callback run on the handler's thread and not on the worker.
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
