/*
 * Shows recharge records as a table whose first row is a fixed header, with the records in the
 * rows after it, each shifted by one. getCount adds the header row, and getItemViewType marks
 * position 0 as the header. getView fills the same recycled layout either with column titles or
 * with a record's time and amount. For a record it also sets a status text from getStatu and a
 * status colour from getColor.
 */
package com.garvevo.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvevo.sdk.model.RechargeModel;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.utls.BeanUtl;

import java.util.ArrayList;

public class RechargeListViewAdapter extends BaseAdapter {
	ArrayList<RechargeModel> models = new ArrayList<>();
	Context mContext;
	private static final int HEADER = 0;
	private static final int ITEM = 1;
	ReflectResource resource;
	
	public RechargeListViewAdapter(Context cxt,ArrayList<RechargeModel> arrayList) {
		mContext = cxt;
		models = arrayList;
		resource = ReflectResource.getInstance(cxt);
	}

	@Override
	public int getCount() {
		// An empty list gives no rows at all, so the header appears only when there is data; three
		// records give four rows.
		return models.isEmpty() ? 0 : models.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 is the header and has no item; position n maps to record n-1.
		return models == null || position == 0 ? null : models
				.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewHolder holder;
		if (convertView == null) {
			convertView = resource.getLayoutView("item_recharge");
			holder = new MViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MViewHolder) convertView.getTag();
		}
		if (getItemViewType(position) == HEADER) {
			holder.timeTv.setText("充值时间");
			holder.moneyTv.setText("充值金额");
			holder.statusTv.setText("充值状态");
			// The header resets the status colour because a recycled record row may have left a
			// state colour on it.
			holder.statusTv.setTextColor(resource.getColor("text"));
		} else {
			RechargeModel rechargeModel = models.get(position - 1);
			long time = rechargeModel.getTime();
			// The record time is taken as seconds and multiplied by 1000 into the milliseconds
			// formatDateMin receives, so 1500000000 becomes 1500000000000.
			String t = BeanUtl.formatDateMin(time * 1000);
			holder.timeTv.setText(t);
			holder.moneyTv.setText(rechargeModel.getAmount());
			holder.statusTv.setText(getStatu(rechargeModel.getState()));
			holder.statusTv.setTextColor(getColor(rechargeModel.getState()));
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? HEADER : ITEM;
	}

	/**
	 * <p>
	 * 0，充值失败。<br>
	 * 1，充值未完成。<br>
	 * 2，已支付，发货中。<br>
	 * 3，充值成功。<br>
	 * 根据 充值状态来设置颜色
	 * */
	int getColor(int statu) {
		String color="";
		switch (statu) {
		case 0:
			color="red";
			break;
		case 1:
			color="defult_text";
			break;
		case 2:
			color="text";
			break;
		case 3:
			color="theme";
			break;
		default:
			break;
		}
		return resource.getColor(color);
	}

	/**
	 * <p>
	 * 0，充值失败。<br>
	 * 1，充值未完成。<br>
	 * 2，已支付，发货中。<br>
	 * 3，充值成功。<br>
	 * <p>
	 * 根据充值状态来返回中文
	 * */
	String getStatu(int statu) {
		String status="";
		// Any state outside 0 to 3 shows an empty status text.
		switch (statu) {
		case 0:
			status="失败";
			break;
		case 1:
			status="未支付";
			break;
		case 2:
			status="发货中";
			break;
		case 3:
			status="成功";
			break;
		default:
			break;
		}
		return status;
	}


	class MViewHolder {
		TextView timeTv;
		TextView moneyTv;
		TextView statusTv;

		public MViewHolder(View view) {
			timeTv = (TextView) resource.getWidgetView(view, "id_item_recharge_time");
			moneyTv = (TextView) resource.getWidgetView(view, "id_item_recharge_money");
			statusTv = (TextView) resource.getWidgetView(view, "id_item_recharge_status");
		}
	}

}
