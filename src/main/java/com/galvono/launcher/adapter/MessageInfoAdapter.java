/*
 * Builds plain text rows for MessageInfo items, adding a prefix that depends on the type: an APP
 * prefix for APK messages, a video prefix for video messages and none for text messages. A type
 * matching none of the three constants leaves the title as the layout inflated it. Every getView
 * inflates a fresh row and does not reuse convertView.
 */
package com.galvono.launcher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.manager.MessageInfoManager;
import com.galvono.launcher.module.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<MessageInfo> mList;

	private Context ctx;// 上下文
	private MessageInfo mMessageInfo;

	public MessageInfoAdapter(Context ctx) {
		this.ctx = ctx;
		mLayoutInflater = LayoutInflater.from(ctx);
	}

	public void setList(List<MessageInfo> list) {
		mList = list;
	}

	/**
	 * Creates the list on first use and does not notify the view.
	 */
	public void addList(MessageInfo info) {
		if (mList == null) {
			mList = new ArrayList<MessageInfo>();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type must be non-null, since equals is called on it directly.
		mMessageInfo = mList.get(position);
		String type = mMessageInfo.getType();

		convertView = mLayoutInflater.inflate(R.layout.listview_item_messageinfo_text, null);

		TextView title = (TextView) convertView.findViewById(R.id.messageinfo_title);

		if (type.equals(MessageInfoManager.PUSH_TYPE_APK)) {
			title.setText("APP:" + mMessageInfo.getTitle());
		} else if (type.equals(MessageInfoManager.PUSH_TYPE_TEXT)) {
			title.setText(mMessageInfo.getTitle());
		} else if (type.equals(MessageInfoManager.PUSH_TYPE_VIDEO)) {
			title.setText("视频:" + mMessageInfo.getTitle());
		}
		return convertView;
	}

}
