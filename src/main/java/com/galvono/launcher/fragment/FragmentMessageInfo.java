/*
 * Shows pushed messages in a list and acts on a tap according to the message type: text opens a
 * dialog, APK offers a download, and video starts an external player activity. onCreateView
 * inflates the layout and keeps the ListView. onActivityCreated then fills the adapter from the
 * main activity's message manager and attaches the click listener, so it needs that view to exist
 * already. mList holds the same list the adapter shows, so a click position indexes straight into
 * it.
 */
package com.galvono.launcher.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvono.launcher.ActivityMain;
import com.galvono.launcher.R;
import com.galvono.launcher.adapter.MessageInfoAdapter;
import com.galvono.launcher.manager.MessageInfoManager;
import com.galvono.launcher.module.MessageInfo;
import com.galvono.launcher.util.FragmentUtil;
import com.galvono.launcher.util.LauncherUtil;
import com.galvono.launcher.util.PackageUtil;

import java.util.List;

public class FragmentMessageInfo extends Fragment{

	private static final String TAG="FragmentMessageInfo";
	private ListView mlistView;
	private  MessageInfoAdapter mAdapter;
	private List<MessageInfo> mList;
	private LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate()---->>>");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.inflater=inflater;
		View view=inflater.inflate(R.layout.fragment_messageinfo, container,false);
		mlistView= (ListView) view.findViewById(R.id.id_fragment_lisview_message);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mAdapter=new MessageInfoAdapter(getActivity());
		// The list is fetched once from ActivityMain's shared manager, and nothing here refreshes
		// it later.
		mList=ActivityMain.getMessageManager().getMessageInfoText();
		mAdapter.setList(mList);
		mlistView.setAdapter(mAdapter);
		mlistView.setOnItemClickListener(onItemClickListener);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The guard skips clicks when there is no data. Any other position is an index into
			// the adapter's list.
			if (mList != null && mList.size() > 0) {
				MessageInfo msg = mList.get(arg2);
				// A type that matches none of the three constants falls through and does nothing.
				if(msg.getType().equals(MessageInfoManager.PUSH_TYPE_TEXT)){
					FragmentUtil fragmentUtil = new FragmentUtil();
					fragmentUtil.showDialog(getActivity(), msg);
				}else if(msg.getType().equals(MessageInfoManager.PUSH_TYPE_APK)){
					String packagename=msg.getPackagename();
					String classname=msg.getClassname();
					// For messages aimed at this launcher's own package, the classname field
					// carries a numeric version code. The download is offered only when that code
					// is higher than the installed one. For example, pushed 12 against installed
					// 11 shows the download, while 11 against 11 shows a toast.
					if(packagename!=null&&classname!=null&&packagename.equals("com.galvono.launcher")){
						int vcode=Integer.valueOf(classname);
						int app_vcode=PackageUtil.getAPKVersionCode(getActivity(), packagename);
						if(vcode>app_vcode){
							FragmentUtil.getFragmentUtil().showDownApk(getActivity(), msg.getTitle(), null, msg.getFile_url());
						}else{
							LauncherUtil.sendToast(getActivity(), "已经是最新版本");
						}
						
					}else{
						// Any other package, or a missing package or class name, gets the download
						// offer with no version check.
						FragmentUtil.getFragmentUtil().showDownApk(getActivity(), msg.getTitle(), null, msg.getFile_url());
					}
					
					
				}else if(msg.getType().equals(MessageInfoManager.PUSH_TYPE_VIDEO)){
					showVideo(msg);
				}
			}
		}
	};
	
	/**
	 * 启动视频播放器
	 */
	public void showVideo(MessageInfo msg){
		boolean installchecked = PackageUtil.isPackageAlreadyInstalled(getActivity(), msg.getPackagename());//检测视频播放器是否存在
		// The message's package and class name pick the player activity, and the file path goes in
		// the "url" extra.
		if(installchecked){
			 String packageName = msg.getPackagename();//包名
			 String className = msg.getClassname();//视频播放器类名
			 String url = msg.getFile_path();//视频路径
			 Intent intent = new Intent();
			 intent.putExtra("url", url);
			 intent.setComponent(new ComponentName(packageName, className));
			 // This starts the player in its own task rather than in the launcher's task.
			 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 getActivity().startActivity(intent);
			 
		 }else{
			 LauncherUtil.sendToast(getActivity(), "无效资源");
		 }
	}
	

}
