/*
 * Builds message list rows from MessageInfo items. Each getView inflates either a text row or a
 * picture row, depending on the message type compared with MessageInfoManager's constants. Picture
 * rows load their image asynchronously through the shared ImageLoader and set it as the row
 * image's background when loading ends. The display options are static, so they are shared by
 * every instance and rebuilt by each constructor.
 */
package com.galvono.launcher.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvono.launcher.R;
import com.galvono.launcher.manager.MessageInfoManager;
import com.galvono.launcher.module.MessageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list with a picture row for type "3" and a text row for every other type.
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<MessageInfo> mList;

	private Context ctx;// 上下文
	private MessageInfo mMessageInfo;
	/**
	 * Static fields: every adapter instance uses the same loader and the options built by the most
	 * recent constructor.
	 */
	static ImageLoader imageLoader = ImageLoader.getInstance();
	static DisplayImageOptions options;

	public MessageAdapter(Context ctx) {
		this.ctx = ctx;
		mLayoutInflater = LayoutInflater.from(ctx);

		// The stub, empty-URI and failure images are all ic_launcher; results are cached in memory
		// and on disk and shown with corners of radius 20.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisc(true).
				displayer(new RoundedBitmapDisplayer(20)).build();
	}

	public void setList(List<MessageInfo> list) {
		mList = list;
	}

	/**
	 * Creates the list on first use; like setList, it does not notify the view of the change.
	 */
	public void addList(MessageInfo info) {
		if (mList == null) {
			mList = new ArrayList<MessageInfo>();
		}
		mList.add(info);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list can be empty before data arrives.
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
		// The message type must be non-null, since equals is called on it directly.
		mMessageInfo = mList.get(position);
		String type = mMessageInfo.getType();

		// Every call inflates a new row: the picture row for type "3", the text row for the rest.
		if (!type.equals(MessageInfoManager.PUSH_TYPE_VIDEO)) {
			convertView = mLayoutInflater.inflate(R.layout.listview_item_messageinfo_text, null);

			TextView title = (TextView) convertView.findViewById(R.id.messageinfo_title);
			// APK messages get the recommended-app prefix before the title; other non-picture
			// types show the bare title.
			if(type.equals(MessageInfoManager.PUSH_TYPE_APK)){
				title.setText("推荐APP:"+mMessageInfo.getTitle());
			}else{
				title.setText(mMessageInfo.getTitle());
			}
		} else if (type.equals(MessageInfoManager.PUSH_TYPE_VIDEO)) {
			convertView = mLayoutInflater.inflate(R.layout.listview_item_messageinfo_video, null);

			TextView title = (TextView) convertView.findViewById(R.id.messageinfo_title);
			title.setText(mMessageInfo.getTitle());

			final ImageView rela_pic = (ImageView) convertView.findViewById(R.id.messageinfo_rela_pic);

			// The loader decodes the image for a 600x180 target.
			ImageSize targetSize = new ImageSize(600, 180); 
			// The callback captures rela_pic from the row inflated in this call. Because rows are
			// never reused, a late result can only land on that same row.
			imageLoader.loadImage(mMessageInfo.getFile_url(),targetSize, options, new SimpleImageLoadingListener (){  
		          
		         @Override  
		         public void onLoadingComplete(String imageUri, View view,  
		                 Bitmap loadedImage) {  
		             super.onLoadingComplete(imageUri, view, loadedImage);  
		             BitmapDrawable bd1=new BitmapDrawable(loadedImage);
		             rela_pic.setBackgroundDrawable(bd1);
		         }});
		}

		return convertView;
	}

}
