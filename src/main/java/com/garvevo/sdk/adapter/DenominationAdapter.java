/*
 * Shows the payment panel's amounts as a list of labelled cells, with one position highlighted.
 * The constructor looks up the selected and unselected backgrounds and text colours once, by
 * resource name, through ReflectResource. getView inflates or reuses a cell and paints it by
 * comparing its position with currentItem. The two setters change the data or the selection and
 * ask the list to redraw.
 */
package com.garvevo.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvevo.sdk.resloader.ReflectResource;

/**
 * 支付面板的面额列表
 */
@SuppressLint("NewApi")
public class DenominationAdapter extends BaseAdapter{

	private int[] denominations;
	
	private Drawable checkedDrawable;
	private Drawable defultDrawable;
	private int checkedColor;
	private int defultColor;
	/**
	 * Index of the highlighted amount; it starts at 0, so the first amount is selected until
	 * setCurrentItem is called.
	 */
	private int currentItem = 0;
	
	private ReflectResource resource;
	
	public DenominationAdapter(int[] denominations,Context mContext) {
		this.denominations = denominations;
		resource = ReflectResource.getInstance(mContext);
		checkedDrawable = resource.getDrawable("border_radius_them");
		defultDrawable = resource.getDrawable("border_radius_gray");
		checkedColor = resource.getColor("white");
		defultColor = resource.getColor("text");
	}
	
	@Override
	public int getCount() {
		return denominations == null ? 0 : denominations.length;
	}

	@Override
	public Object getItem(int position) {
		return denominations == null ? null : denominations[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = resource.getLayoutView("item_denomination");
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (denominations != null) {
			// The amount is shown as its plain decimal text, so 30 becomes "30".
			holder.textView.setText(denominations[position]+"");
			// Both branches set the background and the colour, because a recycled cell may still
			// carry the style of another position.
			if (currentItem == position) {
				holder.textView.setBackground(checkedDrawable);
				holder.textView.setTextColor(checkedColor);
			} else {
				holder.textView.setBackground(defultDrawable);
				holder.textView.setTextColor(defultColor);
			}
		}
		return convertView;
	}
	
	class Holder {
		TextView textView;
		public Holder(View view) {
			textView = (TextView) resource.getWidgetView(view, "id_item_denomination");
		}
	}
	
	public void setCurrentItem(int currentItem) {
		this.currentItem = currentItem;
		notifyDataSetChanged();
	}
	
	/**
	 * The selected index is kept as it is, so against a shorter new array it may match no
	 * position, and then no cell is highlighted.
	 */
	public void setDenominations(int[] denominations) {
		this.denominations = denominations;
		notifyDataSetChanged();
	}

}
