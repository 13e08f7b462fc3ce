/*
 * Turns News items into list rows that show the title and a tag image: callers fill mList via
 * setList or addList, getCount reports its size, and getView builds a new row for each position.
 */
package com.galvono.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.module.News;
import com.galvono.launcher.util.LayoutParamsUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends BaseAdapter {
	
	private List<News> mList;
	private Context ctx;
	private LayoutInflater mLayoutInflater;
	private News mNews;
	
	public NewsAdapter(Context cxt) {
		this.ctx = cxt;
		mLayoutInflater = LayoutInflater.from(ctx);
	}
	
	/**
	 * Keeps the caller's list itself, not a copy. Neither this nor addList calls
	 * notifyDataSetChanged, so the view refreshes only when the caller does.
	 */
	public void setList(List<News> mList) {
		this.mList = mList;
	}
	
	public void addList(News news) {
		if (mList == null) {
			mList = new ArrayList<News>();
		}
		mList.add(news);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the News element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mNews = mList.get(position);
		View view = mLayoutInflater.inflate(R.layout.listview_item_messageinfo_text, null);
		TextView title = (TextView) view.findViewById(R.id.messageinfo_title);
		// The two leading spaces indent the title. position must be below getCount, or mList.get
		// throws.
		title.setText("  " + mNews.getTitle());
		ImageView tag = (ImageView) view.findViewById(R.id.messageinfo_tag);
		tag.setBackgroundResource(R.drawable.news_tag);
		LayoutParamsUtil layoutParamsUtil = new LayoutParamsUtil(ctx);
		layoutParamsUtil.setFramMainNews(title);

		return view;
	}

}
