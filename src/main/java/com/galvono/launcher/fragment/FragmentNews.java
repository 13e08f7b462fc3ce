/*
 * Shows a news list headed by the province saved in the weather preferences, loading the items on
 * a background thread. onActivityCreated attaches an empty adapter and shows the stored province.
 * It then starts a thread that fetches the list from NewsManager and posts runnable to mHandler,
 * which hands the list to the adapter on the main thread. Taps read from the same mList and open a
 * dialog whose button closes it and opens the item's link.
 */
package com.galvono.launcher.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.adapter.NewsAdapter;
import com.galvono.launcher.manager.NewsManager;
import com.galvono.launcher.module.News;
import com.galvono.launcher.util.LauncherUtil;

import java.util.List;

public class FragmentNews extends Fragment{

	private static final String TAG="FragmentNews";
	
	private TextView mTextView;
	private ListView mListView;
	private NewsAdapter mAdapter;
	private List<News> mList;
	/**
	 * The Handler is created during fragment construction on the main thread, so posts from the
	 * worker thread run where the adapter may safely be changed.
	 */
	private Handler mHandler=new Handler();
	/**
	 * The inflater is kept so that showDialog can inflate the dialog layout later.
	 */
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");
		
		
	}

	/**
	 * 加载布局
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView()---->>>");
		
		this.inflater=inflater;
		View view=inflater.inflate(R.layout.fragment_news, container,false);
		mTextView=(TextView)view.findViewById(R.id.id_fragment_textview_news_addres);
		mListView=(ListView)view.findViewById(R.id.id_fragment_listview_news);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated()---->>>");
		
		mAdapter=new NewsAdapter(getActivity());
		// The adapter starts empty, and rows appear only after the worker thread posts runnable.
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		
		/**
		 * 获取位置并且显示
		 */
		SharedPreferences spf= getActivity().getSharedPreferences("weatherinfo", Context.MODE_PRIVATE);
		// This falls back to a fixed province name when the weather preferences hold none.
		String province=spf.getString("province", "北京");
		mTextView.setText("当前位置:"+province);
		
		final Context context = getActivity();// the fragment may be detached before the thread runs
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// The fetch runs off the main thread. A null result posts nothing, which leaves
				// the list empty.
				mList=NewsManager.getNewsManager(context).getNewsFragmentList();
				if(mList!=null){
					mHandler.post(runnable);
				}
				
			}
		}).start();
		
		
		
		
	}
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// The adapter receives the same list object that the click listener indexes.
			if(mList!=null){
				mAdapter.setList(mList);
				mAdapter.notifyDataSetChanged();
			}
			
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// This ignores taps until the fetched list is non-empty. The position matches mList
			// because the adapter was given that list.
			if(mList!=null&&mList.size()>0){
				News news=mList.get(arg2);
				showDialog(news);
			}
		}
	};
	
	
	/**
	 * 显示Dialog
	 * 
	 * @param news
	 */
	public void showDialog(final News news) {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog_interact);
		// The view is inflated without a parent because the Dialog supplies its own window through
		// setContentView.
		View dialogView = inflater.inflate(R.layout.dialog_news, null);
		dialog.setContentView(dialogView);
		TextView title = (TextView) dialogView.findViewById(R.id.id_news_textview_title);
		title.setText(news.getTitle());
		TextView desc = (TextView) dialogView.findViewById(R.id.id_news_textview_desc);
		// The description is parsed as HTML, so any tags in it show as styled text instead of raw
		// markup.
		desc.setText(Html.fromHtml(news.getDescription()));
		Button button = (Button) dialogView.findViewById(R.id.id_news_button_link);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the link opens, so it is not left behind the
				// browser.
				dialog.cancel();
				LauncherUtil util=new LauncherUtil();
				util.openUrl(getActivity(), news.getLink());
				
			}
		});
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()---->>>");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause()---->>>");
	}

	

	
	
	
}
