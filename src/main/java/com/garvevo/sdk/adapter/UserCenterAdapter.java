/*
 * Supplies a list of fragments to a view pager as its pages; a null list gives no pages.
 */
package com.garvevo.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserCenterAdapter extends FragmentPagerAdapter {

	private List<Fragment> array = new ArrayList<>();

	public UserCenterAdapter(FragmentManager fm) {
		super(fm);
	}
	
	/**
	 * Does not call notifyDataSetChanged, so a pager already showing this adapter needs that call
	 * to see the new list.
	 */
	public void setArray(List<Fragment> array) {
		this.array = array;
	}

	@Override
	public Fragment getItem(int pos) {
		return array == null ? null : array.get(pos);
	}

	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

}
