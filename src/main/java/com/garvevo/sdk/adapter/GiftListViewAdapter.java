/*
 * Binds a list of GiftModel entries to rows that show the gift name, a progress bar and an action
 * button. getView inflates or reuses a row through the MViewHolder cache and fills it from the
 * model at that position. Button taps go to the listener set with setOnButtonClickListener. The
 * button's look depends on whether the model's status string is empty, and GiftStructureBiz fills
 * that string from the gift code.
 */
package com.garvevo.sdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvevo.sdk.model.GiftModel;
import com.garvevo.sdk.resloader.ReflectResource;

import java.util.ArrayList;

public class GiftListViewAdapter extends BaseAdapter {

	ArrayList<GiftModel> models = new ArrayList<>();
	Context mContext;
	OnButtonClickListener onItemClickListener;
	ReflectResource resource;

	public GiftListViewAdapter(Context cxt, ArrayList<GiftModel> arrayList) {
		mContext = cxt;
		// The list is kept by reference, so a caller that changes it must call
		// notifyDataSetChanged itself.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MViewHolder holder;
		if (convertView == null) {
			convertView = resource.getLayoutView("item_gift_recycler");
			holder = new MViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MViewHolder) convertView.getTag();
		}
		GiftModel giftModel = models.get(position);
		holder.textView.setText(giftModel.getGiftName());

		// Progress is total minus current, so total 100 and current 30 give 70.
		int progress = giftModel.getGiftNum() - giftModel.getCurrent();
		holder.progressBar.setProgress(progress);

		Drawable drawable;
		String buttonText;
		// An empty status (no gift code in the data) gives the theme-styled get button; any other
		// value gives the copy button with fixed text.
		if (TextUtils.isEmpty(giftModel.getStatu())) {
			drawable = resource.getDrawable("shape_theme_radius");
			buttonText = resource.getString("get");
		} else {
			drawable = resource.getDrawable("shape_cut_radius");
			buttonText = "复制";
		}
		holder.button.setGravity(Gravity.CENTER);
		holder.button.setText(buttonText);
		holder.button.setBackground(drawable);
		// A new listener is set on every bind, so a recycled row reports the model at its current
		// position and not the one it was created for.
		holder.button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onClick(models.get(position));
				}
			}
		});

		return convertView;
	}

	class MViewHolder {
		ProgressBar progressBar;
		Button button;
		TextView textView;
		ImageView imageView;

		public MViewHolder(View view) {
			imageView = (ImageView) resource.getWidgetView(view, "id_item_gift_img");
			textView = (TextView) resource.getWidgetView(view, "id_item_gift_name");
			progressBar = (ProgressBar) resource.getWidgetView(view, "id_item_gift_progress");
			button = (Button) resource.getWidgetView(view, "id_item_gift_button");
		}
	}

	public interface OnButtonClickListener {
		public void onClick(GiftModel giftModel);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		onItemClickListener = l;
	}

}
