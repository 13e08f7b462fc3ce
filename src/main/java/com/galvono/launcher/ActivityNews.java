/*
 * Shows news items in a grid and opens a detail dialog for a tapped item. onCreate sets up an
 * empty adapter, then loads the list from NewsManager on a background thread. It posts runnable to
 * the main-thread Handler, which gives the list to the adapter and refreshes the grid. mList is
 * shared by the loader thread, that runnable and the item click listener.
 */
package com.galvono.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.galvono.launcher.adapter.NewsGridViewAdapter;
import com.galvono.launcher.manager.NewsManager;
import com.galvono.launcher.module.News;
import com.galvono.launcher.util.LauncherUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ActivityNews extends Activity {
	private String TAG = "ActivityNews";
	private NewsGridViewAdapter mAdapter;
	private GridView mGridView;
	private List<News> mList;
	/**
	 * Created during construction on the main thread, so the runnables posted to it run on the UI
	 * thread, where adapter and view changes are allowed.
	 */
	private Handler mHandler = new Handler();
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// mList is null until the background load finishes. arg2 is the tapped position and is
			// used directly as an index, because the adapter is given this same list.
			if (mList != null && mList.size() > 0) {
				showDialog(mList.get(arg2));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_news);
		mGridView = (GridView) findViewById(R.id.id_gridview_news);
		mAdapter = new NewsGridViewAdapter(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(onItemClickListener);
		// Only the NewsManager call runs off the main thread; the adapter update is posted back to
		// it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mList = NewsManager.getNewsManager(ActivityNews.this)
						.getNewsFragmentList();
				// A null result leaves the grid empty and nothing retries the load.
				if (mList != null) {
					mHandler.post(runnable);
				}

			}
		}).start();
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (mList != null) {
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	public void showDialog(final News news) {
		final Dialog dialog = new Dialog(this, R.style.dialog_interact);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_news,
				null);
		dialog.setContentView(view);

		TextView textView = (TextView) view
				.findViewById(R.id.id_news_textview_title);
		textView.setText(news.getTitle());
		TextView textView_desc = (TextView) view
				.findViewById(R.id.id_news_textview_desc);
		// The description is parsed as HTML, so its markup shows as styled text instead of raw
		// tags.
		textView_desc.setText(Html.fromHtml(news.getDescription()));

		Button button = (Button) view.findViewById(R.id.id_news_button_link);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is closed first, then the item's link is handed to
				// LauncherUtil.openUrl with this activity as context.
				dialog.cancel();

				new LauncherUtil().openUrl(ActivityNews.this, news.getLink());
			}
		});
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
