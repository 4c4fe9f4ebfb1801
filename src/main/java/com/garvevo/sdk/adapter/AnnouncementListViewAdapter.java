/*
 * Feeds a ListView with announcement models. Each row is inflated from a layout looked up by name
 * through ReflectResource and gets a title and a formatted time. Rows are recycled: the holder
 * built with a new row is stored as the view's tag and reused when the list passes that row back.
 * The adapter holds the caller's list object rather than a copy, so it reads whatever that list
 * contains at the time.
 */
package com.garvevo.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvevo.sdk.model.AnnouncementModel;
import com.garvevo.sdk.resloader.ReflectResource;
import com.garvevo.sdk.utls.BeanUtl;

import java.util.ArrayList;

/**
 * 公告列表, 每行显示标题和时间
 */
public class AnnouncementListViewAdapter extends BaseAdapter {
	ArrayList<AnnouncementModel> models;
	ReflectResource resource;

	/**
	 * resource is fetched once here and shared by every row and holder.
	 */
	public AnnouncementListViewAdapter(Context cxt, ArrayList<AnnouncementModel> arrayList) {
		models = arrayList;
		resource = ReflectResource.getInstance(cxt);
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MViewHolder holder;
		// A null convertView means there is no row to recycle, so a new row and holder are built;
		// otherwise the tag already holds that row's holder.
		if (convertView == null) {
			convertView = resource.getLayoutView("item_announcement");
			holder = new MViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MViewHolder) convertView.getTag();
		}
		AnnouncementModel model = models.get(position);
		holder.titleTv.setText(model.getTitle());
		// 时间单位为秒
		holder.timeTv.setText(BeanUtl.formatDateMin(model.getTime() * 1000));
		return convertView;
	}

	/**
	 * An inner, non-static class, so it can use the adapter's resource to find widgets by id name.
	 */
	class MViewHolder {
		TextView titleTv;
		TextView timeTv;

		public MViewHolder(View view) {
			titleTv = (TextView) resource.getWidgetView(view, "id_item_announcement_title");
			timeTv = (TextView) resource.getWidgetView(view, "id_item_announcement_time");
		}
	}
}
