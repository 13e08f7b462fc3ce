/*
 * Feeds News titles to a grid, with each cell also showing a one-based rank number; mList is
 * filled by setList or addList, and getView inflates a new cell for every position.
 */
package com.galvono.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.module.News;

import java.util.ArrayList;
import java.util.List;

public class NewsGridViewAdapter extends BaseAdapter {

	private List<News> mList;
	private Context ctx;
	private LayoutInflater mLayoutInflater;
	private News mNews;

	public NewsGridViewAdapter(Context cxt) {
		this.ctx = cxt;
		mLayoutInflater = LayoutInflater.from(ctx);
	}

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
		// A null list, before any setList or addList, counts as empty.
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
		mNews = mList.get(position);
		View view = mLayoutInflater.inflate(
				R.layout.gridview_item_messageinfo_text, null);
		TextView title = (TextView) view.findViewById(R.id.messageinfo_title);
		title.setText(mNews.getTitle());
		TextView count = (TextView) view.findViewById(R.id.id_messageinfo_title_count);
		// Shows the one-based rank, so position 0 displays "1" and position 4 displays "5";
		// concatenating with the empty string turns the int into text.
		count.setText((position+1)+"");
		return view;
	}

}
