/*
 * Supplies one text row per MoreTVInfo to a list view: callers fill the backing list through
 * setList or addList, getCount reports its size, and getView inflates a row and writes that item's
 * title into it.
 */
package com.galvono.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.module.MoreTVInfo;
import com.galvono.launcher.util.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreTVAdapter extends BaseAdapter {
	
	/**
	 * Stays null until setList or addList is called; while null, getCount returns 0.
	 */
	private List<MoreTVInfo> mList;
	private Context ctx;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds whichever item getView bound last and is overwritten on every call.
	 */
	private MoreTVInfo mMoreTVInfo;
	
	public MoreTVAdapter(Context cxt) {
		this.ctx = cxt;
		mLayoutInflater = LayoutInflater.from(ctx);
	}
	
	public void setList(List<MoreTVInfo> mList) {
		this.mList = mList;
	}
	
	public void addList(MoreTVInfo info) {
		if (mList == null) {
			mList = new ArrayList<MoreTVInfo>();
		}
		mList.add(info);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView is not reused; with a null root the
		// layout's own root params are not applied.
		mMoreTVInfo = mList.get(position);
		View view = mLayoutInflater.inflate(R.layout.listview_item_messageinfo_text, null);
		TextView title = (TextView) view.findViewById(R.id.messageinfo_title);
		title.setText("  " + mMoreTVInfo.getTitle());
		LayoutParamsUtil layoutParamsUtil = new LayoutParamsUtil(ctx);
		layoutParamsUtil.setFramMainNews(title);
		return view;
	}

}
