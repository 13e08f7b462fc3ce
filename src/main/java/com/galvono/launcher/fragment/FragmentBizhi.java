/*
 * Shows four wallpaper tiles, each with a preview background loaded through Universal Image
 * Loader, a caption that slides in when the tile gains focus, and a tag image marking the current
 * wallpaper. Clicking a tile sends its number, 1 to 4, to ActivityMain's static handler, moves the
 * tag and saves the number in the "wallpaperinfo" preferences. onCreateView wires the views and
 * fills tagImages, then onActivityCreated builds the shared image options before calling init,
 * which needs both.
 */
package com.galvono.launcher.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvono.launcher.ActivityMain;
import com.galvono.launcher.R;
import com.galvono.launcher.util.LauncherUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class FragmentBizhi extends Fragment{
	private static final String TAG = "FragmentBizhi";
	
	/**
	 * Static, so it is shared by all instances and rebuilt each time onActivityCreated runs.
	 */
	static DisplayImageOptions options;
	static ImageLoader imageLoader = ImageLoader.getInstance();

	private TextView mTextView_1;
	private TextView mTextView_2;
	private TextView mTextView_3;
	private TextView mTextView_4;
	
	private RelativeLayout mRelativeLayout_1;
	private RelativeLayout mRelativeLayout_2;
	private RelativeLayout mRelativeLayout_3;
	private RelativeLayout mRelativeLayout_4;
	
	private ImageView mImageView_1;
	private ImageView mImageView_2;
	private ImageView mImageView_3;
	private ImageView mImageView_4;
	
	private SharedPreferences spf;
	
	/**
	 * Index i holds the tag of tile i+1, and setTag depends on this order.
	 */
	private List<ImageView> tagImages;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()--->>>");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bizhi, container,false);
		mRelativeLayout_1 = (RelativeLayout) view.findViewById(R.id.id_rela_bizhi_1);
		mTextView_1 = (TextView) view.findViewById(R.id.id_textview_bizhi_1);
		mImageView_1 = (ImageView) view.findViewById(R.id.id_rela_bizhi_imagetag_1);
		mRelativeLayout_2 = (RelativeLayout) view.findViewById(R.id.id_rela_bizhi_2);
		mTextView_2 = (TextView) view.findViewById(R.id.id_textview_bizhi_2);
		mImageView_2 = (ImageView) view.findViewById(R.id.id_rela_bizhi_imagetag_2);
		mRelativeLayout_3 = (RelativeLayout) view.findViewById(R.id.id_rela_bizhi_3);
		mTextView_3 = (TextView) view.findViewById(R.id.id_textview_bizhi_3);
		mImageView_3 = (ImageView) view.findViewById(R.id.id_rela_bizhi_imagetag_3);
		mRelativeLayout_4 = (RelativeLayout) view.findViewById(R.id.id_rela_bizhi_4);
		mTextView_4 = (TextView) view.findViewById(R.id.id_textview_bizhi_4);
		mImageView_4 = (ImageView) view.findViewById(R.id.id_rela_bizhi_imagetag_4);
		
		// Each tile gets its own caption to animate on focus.
		mRelativeLayout_1.setOnFocusChangeListener(new onFocusChangeListener(mTextView_1));
		mRelativeLayout_2.setOnFocusChangeListener(new onFocusChangeListener(mTextView_2));
		mRelativeLayout_3.setOnFocusChangeListener(new onFocusChangeListener(mTextView_3));
		mRelativeLayout_4.setOnFocusChangeListener(new onFocusChangeListener(mTextView_4));
		
		// Tile numbers 1 to 4 are the values sent to ActivityMain and saved as wallpaper_id.
		mRelativeLayout_1.setOnClickListener(new onClickListener(1));
		mRelativeLayout_2.setOnClickListener(new onClickListener(2));
		mRelativeLayout_3.setOnClickListener(new onClickListener(3));
		mRelativeLayout_4.setOnClickListener(new onClickListener(4));
		
		tagImages = new ArrayList<ImageView>();
		tagImages.add(mImageView_1);
		tagImages.add(mImageView_2);
		tagImages.add(mImageView_3);
		tagImages.add(mImageView_4);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Stub, empty-uri and failure images are all the launcher icon, and results are cached in
		// memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(0)).build();
		
		init();
}
	
	@SuppressLint("NewApi")
	public void init() {
		// Previews are decoded for a target size of 400 by 255.
		ImageSize targetSize = new ImageSize(400, 255);
		// 壁纸预览图，以drawable资源id加载
		String uri1 = "drawable://2130837515";
		// Only a completed load changes the tile: the callback wraps the bitmap in a drawable and
		// sets it as the tile's background.
		imageLoader.loadImage(uri1, targetSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						BitmapDrawable bd1 = new BitmapDrawable(loadedImage);
						mRelativeLayout_1.setBackgroundDrawable(bd1);
					}
				});
		String uri2 = "drawable://2130837516";
		imageLoader.loadImage(uri2, targetSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						BitmapDrawable bd1 = new BitmapDrawable(loadedImage);
						mRelativeLayout_2.setBackgroundDrawable(bd1);
					}
				});
		String uri3 = "drawable://2130837517";
		imageLoader.loadImage(uri3, targetSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						BitmapDrawable bd1 = new BitmapDrawable(loadedImage);
						mRelativeLayout_3.setBackgroundDrawable(bd1);
					}
				});
		String uri4 = "drawable://2130837518";
		imageLoader.loadImage(uri4, targetSize, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						BitmapDrawable bd1 = new BitmapDrawable(loadedImage);
						mRelativeLayout_4.setBackgroundDrawable(bd1);
					}
				});
		
		// Opened only here, so clicks that come before init runs cannot save a choice.
		spf = getActivity().getSharedPreferences("wallpaperinfo", Context.MODE_PRIVATE);
		// Defaults to tile 1 when nothing is saved, and a stored value above 4 is reset to 1, so
		// for example 7 becomes 1.
		int wallpaper_id = spf.getInt("wallpaper_id", 1);
		if(wallpaper_id > 4){
			wallpaper_id = 1;
		}
		setTag(wallpaper_id);
	}

	
	public void setTag(int id){
		// Shows only the tag at index id-1 and hides the rest; for id 3 index 2 is visible, and an
		// id outside 1 to 4 hides all four.
		for(int i = 0; i < tagImages.size(); i++){
			if((i+1) == id){
				tagImages.get(i).setVisibility(View.VISIBLE);
			}else{
				tagImages.get(i).setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Slides a tile's caption in or out as the tile gains or loses focus.
	 */
	private class onFocusChangeListener implements View.OnFocusChangeListener{
		TextView view;
		public onFocusChangeListener(TextView textview){
			view = textview;
		}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				view.setVisibility(TextView.VISIBLE);
				// Moves the caption up from 50 pixels below into place over 300 ms while
				// decelerating; fillAfter keeps it at the end position.
				TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 50.0f, 0.0f);
				 anim.setDuration(300);
				 anim.setFillAfter(true);
				 anim.setInterpolator(new DecelerateInterpolator());
				  view.startAnimation(anim);
				  
			}else{
				view.setVisibility(TextView.INVISIBLE);
				// The reverse slide, 50 pixels down, runs after the caption has been hidden.
				TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, 50.0f);
				 anim.setDuration(300);
				 anim.setFillAfter(true);
				 anim.setInterpolator(new DecelerateInterpolator());
				 view.startAnimation(anim);  
			}
		}
		
	}
	
	/**
	 * Carries the tile number given by onCreateView.
	 */
	private class onClickListener implements View.OnClickListener{
		int id =0 ;
		public onClickListener(int num){
			id = num;
		}
		
		@Override
		public void onClick(View v) {
			//给ActivityMain发送消息，设置壁纸
			Message msg = ActivityMain.mHandler.obtainMessage();
			msg.arg1 = id;
			msg.what = ActivityMain.KEY_UPDATE_WALLPAPER;
			ActivityMain.mHandler.sendMessage(msg);
			
			//设置图标为可见状态
			setTag(id);
			
			//提示已成功
			LauncherUtil.sendToast(getActivity(),"设置壁纸");
			//保存当前壁纸
			if(spf != null){
				// Skipped while spf is null, that is before init has run, so the choice is then
				// not saved.
				spf.edit().putInt("wallpaper_id", id).commit();
			}
		}
		
	}

}
