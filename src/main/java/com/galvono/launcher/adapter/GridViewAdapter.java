/*
 * Fills an app grid: each cell shows an AppInfo's name and a rounded-corner icon. Icon bitmaps are
 * cached in LauncherApplication's shared mBitmaps map, keyed by package name, so each package's
 * bitmap is built once and then reused across binds and adapters. The four package names from
 * ActivityAPP take bundled drawables, and every other package takes the icon returned by
 * PackageUtil. Cells are recycled through a ViewHolder kept in the view's tag, and giving a cell's
 * focus image focus plays a sound.
 */
package com.galvono.launcher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvono.launcher.ActivityAPP;
import com.galvono.launcher.LauncherApplication;
import com.galvono.launcher.R;
import com.galvono.launcher.module.AppInfo;
import com.galvono.launcher.util.ImageUtil;
import com.galvono.launcher.util.LayoutParamsUtil;
import com.galvono.launcher.util.PackageUtil;
import com.galvono.launcher.util.SoundUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	Context mContext;
	String key=null;
	List<AppInfo> mAppList;
	LayoutInflater mLayoutInflater;
	/**
	 * Overwritten on every getView call, so it only holds the item bound most recently.
	 */
	AppInfo myApp;
	

	public GridViewAdapter(List<AppInfo> appList, Context context,String key) {
		this.mAppList = appList;
		this.mContext = context;
		this.key=key;
		mLayoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setList(List<AppInfo> appList) {
		this.mAppList = appList;
	}
	
	@Override
	public int getCount() {
		// The list must not be null here, since the size is read directly.
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppInfo; callers that need the app must index the
		// list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View rowview = convertView;
		// Inflates and looks up the child views only for a new cell; a recycled cell reuses the
		// holder stored in its tag.
		if (rowview == null) {
			rowview = mLayoutInflater.inflate(R.layout.activity_app_gridvidw_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mRela = (RelativeLayout) rowview.findViewById(R.id.id_app_item_rela);
			viewHolder.mIconFocus = (ImageView) rowview.findViewById(R.id.id_app_item_focus_imageview);
			viewHolder.mIcon = (ImageView) rowview.findViewById(R.id.id_app_item_icon_imageview);
			viewHolder.mTitle = (TextView) rowview.findViewById(R.id.id_app_item_name_textview);
			viewHolder.mIconbg = (ImageView) rowview.findViewById(R.id.id_app_item_icon_imageview_bg);
			rowview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowview.getTag();
		}
		
		// 自适应
		new LayoutParamsUtil(mContext).setMainBottomLayout(viewHolder.mIconbg,viewHolder.mIconFocus,viewHolder.mIcon, viewHolder.mTitle);
		viewHolder.mIconFocus.setFocusable(false);

		// The position indexes the current list, so setList and the next redraw must stay in step
		// to avoid an out-of-range read.
		myApp = mAppList.get(position);
		viewHolder.mTitle.setText(myApp.getAppname());

		Bitmap bitmap2 = null;

		// For each fixed package, the first bind reads the bundled drawable, rounds its corners
		// and stores the result under the package name; later binds reuse the cached bitmap.
		if (myApp.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_MARKET)) {
			if (LauncherApplication.getInstance().mBitmaps.containsKey(myApp.getPackagename())) {
				bitmap2 = LauncherApplication.getInstance().mBitmaps.get(myApp.getPackagename());
			} else {// 获取Drawable转Bitmap
				Bitmap bitmap = new ImageUtil().readBitmap(mContext, R.drawable.app_store);
				bitmap2 = ImageUtil.getRoundedCornerBitmap(bitmap);
				LauncherApplication.getInstance().mBitmaps.put(myApp.getPackagename(), bitmap2);
			}
		} else if (myApp.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_SETTING)) {
			if (LauncherApplication.getInstance().mBitmaps.containsKey(myApp.getPackagename())) {
				bitmap2 = LauncherApplication.getInstance().mBitmaps.get(myApp.getPackagename());
			} else {// 获取Drawable转Bitmap
				Bitmap bitmap = new ImageUtil().readBitmap(mContext, R.drawable.setting);
				bitmap2 = ImageUtil.getRoundedCornerBitmap(bitmap);
				LauncherApplication.getInstance().mBitmaps.put(myApp.getPackagename(), bitmap2);
			}
		} else if (myApp.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_WEATHER)) {
			if (LauncherApplication.getInstance().mBitmaps.containsKey(myApp.getPackagename())) {
				bitmap2 = LauncherApplication.getInstance().mBitmaps.get(myApp.getPackagename());
			} else {// 获取Drawable转Bitmap
				Bitmap bitmap = new ImageUtil().readBitmap(mContext, R.drawable.bg_app_icon_weather);
				bitmap2 = ImageUtil.getRoundedCornerBitmap(bitmap);
				LauncherApplication.getInstance().mBitmaps.put(myApp.getPackagename(), bitmap2);
			}
		} else if (myApp.getPackagename().equals(ActivityAPP.KEY_APP_PACKAGENAME_NEWS)) {
			if (LauncherApplication.getInstance().mBitmaps.containsKey(myApp.getPackagename())) {
				bitmap2 = LauncherApplication.getInstance().mBitmaps.get(myApp.getPackagename());
			} else {// 获取Drawable转Bitmap
				Bitmap bitmap = new ImageUtil().readBitmap(mContext, R.drawable.bg_app_icon_news);
				bitmap2 = ImageUtil.getRoundedCornerBitmap(bitmap);
				LauncherApplication.getInstance().mBitmaps.put(myApp.getPackagename(), bitmap2);
			}
		} else {
			// For other packages, when PackageUtil returns no drawable nothing is cached, so the
			// lookup is tried again on the next bind and the icon is cleared below.
			if (LauncherApplication.getInstance().mBitmaps.containsKey(myApp.getPackagename())) {
				bitmap2 = LauncherApplication.getInstance().mBitmaps.get(myApp.getPackagename());
			} else {// 获取Drawable转Bitmap
				Drawable draw = PackageUtil.getDrawable(mContext, myApp.getPackagename());
				if (draw != null) {
					bitmap2 = ImageUtil.convertDrawable2BitmapSimple(draw);
					bitmap2 = ImageUtil.getRoundedCornerBitmap(bitmap2);
					LauncherApplication.getInstance().mBitmaps.put(myApp.getPackagename(), bitmap2);
				}
			}
		}

		// With no bitmap the icon is cleared, so a recycled cell shows no other app's icon.
		if (bitmap2 != null) {
			viewHolder.mIcon.setImageBitmap(bitmap2);
		} else {
			viewHolder.mIcon.setImageDrawable(null);
		}

		// A new listener is set on each bind and replaces the one from the cell's previous item.
		viewHolder.mIconFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					SoundUtils.getInstance().focus();
				}
			}
		});
		
		return rowview;
	}

	/**
	 * Caches one cell's child views so a recycled cell skips the findViewById lookups.
	 */
	class ViewHolder {
		RelativeLayout mRela;
		TextView mTitle;
		ImageView mIcon;
		ImageView mIconFocus;
		ImageView mIconbg;

	}
}
