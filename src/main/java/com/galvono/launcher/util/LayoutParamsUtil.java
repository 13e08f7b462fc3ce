/*
 * Resizes and repositions a launcher's views by overwriting fields of their existing layout params
 * with values that DimensionsComputer returns for R.dimen resources, then reapplying those params.
 * Each public method handles one group of views passed in by the caller and changes them in place
 * without returning anything. All methods share one gate: DimensionsComputer's 720P check must
 * return false and the static ISTag flag must be true, otherwise the views are left as inflated.
 * The methods share no state beyond that flag and the stored Context, so they can be called in any
 * order, but each needs views already attached to parents of the layout type it casts to.
 */
package com.galvono.launcher.util;

import android.content.Context;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvono.launcher.R;

/**
 * The instance holds only a Context; the gate flag is static, so every instance of this class sees
 * the same value.
 */
public class LayoutParamsUtil {

	/**
	 * Passed to every DimensionsComputer lookup together with an R.dimen id; it is kept for the
	 * lifetime of this object, so an Activity context stored here stays reachable as long as the
	 * object does.
	 */
	private Context mContext;
	/**
	 * Together with the 720P check, decides whether any method below changes anything; it starts
	 * false and, being private, can only be changed from inside this class.
	 */
	private static  boolean ISTag = false;
	public LayoutParamsUtil(Context context) {
		this.mContext = context;
	}

	/**
	 * Sizes the central column: the container's width and margins, one common height and text size
	 * for the six buttons, the marker image and the neighbouring frame. center_linear, image_tag
	 * and mFrame must be children of a RelativeLayout and the buttons children of a LinearLayout,
	 * or the casts throw ClassCastException.
	 */
	public void setCenterUILayout(LinearLayout center_linear,
			Button mButton_gy, Button mButton_widget, Button mButton_tz,Button mButton_bz,Button mButton_cy,Button mButton_dl,ImageView image_tag,FrameLayout mFrame) {

		// The gate is read on every call, so changing ISTag affects only later calls; views
		// resized earlier keep the params they were given.
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()&&ISTag) {

			// getLayoutParams hands back the view's own params object, so the fields are changed
			// in place, and setLayoutParams then makes the view request a new layout pass. A view
			// that has no params yet returns null here and the field writes throw
			// NullPointerException, so call this only after the views are inflated into their
			// parents.
			RelativeLayout.LayoutParams mParams0 = (RelativeLayout.LayoutParams) center_linear.getLayoutParams();
			mParams0.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.center_linear_width);
			mParams0.topMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.center_linear_margin_top);
			mParams0.leftMargin = DimensionsComputer.getInstance().getWidth(mContext,R.dimen.center_linear_margin_left);
			center_linear.setLayoutParams(mParams0);
			
			// All six buttons get the same height dimen and the same textview_size_1 text size,
			// which TextView.setTextSize(float) reads as scaled pixels (sp); their widths are not
			// touched, so widths or weights from XML stay in force.
			LinearLayout.LayoutParams mParams1 = (LinearLayout.LayoutParams) mButton_gy.getLayoutParams();
			mParams1.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_linear_button_height);
			mButton_gy.setLayoutParams(mParams1);
			mButton_gy.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));

			LinearLayout.LayoutParams mParams2 = (LinearLayout.LayoutParams) mButton_widget.getLayoutParams();
			mParams2.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_linear_button_height);
			mButton_widget.setLayoutParams(mParams2);
			mButton_widget.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));

			LinearLayout.LayoutParams mParams3 = (LinearLayout.LayoutParams) mButton_tz.getLayoutParams();
			mParams3.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_linear_button_height);
			mButton_tz.setLayoutParams(mParams3);
			mButton_tz.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));
			
			LinearLayout.LayoutParams mParams4 = (LinearLayout.LayoutParams) mButton_bz.getLayoutParams();
			mParams4.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_linear_button_height);
			mButton_bz.setLayoutParams(mParams4);
			mButton_bz.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));

			LinearLayout.LayoutParams mParams5 = (LinearLayout.LayoutParams) mButton_cy.getLayoutParams();
			mParams5.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_linear_button_height);
			mButton_cy.setLayoutParams(mParams5);
			mButton_cy.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));
			
			LinearLayout.LayoutParams mParams6 = (LinearLayout.LayoutParams) mButton_dl.getLayoutParams();
			mParams6.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_linear_button_height);
			mButton_dl.setLayoutParams(mParams6);
			mButton_dl.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));
			
			// The marker image uses the same height dimen as the buttons and the same top-margin
			// dimen as center_linear, so the three stay in step when those dimens change.
			RelativeLayout.LayoutParams mParams7 = (RelativeLayout.LayoutParams) image_tag.getLayoutParams();
			mParams7.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_linear_button_height);
			mParams7.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.center_focus_imageview_width);
			mParams7.topMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.center_linear_margin_top);
			image_tag.setLayoutParams(mParams7);			
			
			// The frame's right margin is computed with getWidth from the center_linear_margin_top
			// dimen, and its top margin from the same dimen through getHeight; editing that one
			// dimen therefore moves center_linear, image_tag and both of these frame margins
			// together.
			RelativeLayout.LayoutParams mParams8 = (RelativeLayout.LayoutParams) mFrame.getLayoutParams();
			mParams8.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.center_frame_height);
			mParams8.rightMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.center_linear_margin_top);
			mParams8.topMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.center_linear_margin_top);
			mParams8.leftMargin = DimensionsComputer.getInstance().getWidth(mContext,R.dimen.center_frame_margin_left);
			mFrame.setLayoutParams(mParams8);
			
		}
	}
	
	/**
	 * Sizes the title and page labels and the edit and remove buttons; all four must be children
	 * of a RelativeLayout.
	 */
	public void setAppUI(TextView mTextView_title, TextView mTextView_page,
			Button mButton_edit, Button mButton_remove) {
		
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()&&ISTag) {

			RelativeLayout.LayoutParams mParams0 = (RelativeLayout.LayoutParams) mTextView_title.getLayoutParams();
			mParams0.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_ui_title_textview_width);
			mParams0.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_ui_title_textview_height);
			mParams0.topMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.app_ui_title_textview_margin_top);
			mParams0.leftMargin = DimensionsComputer.getInstance().getWidth(mContext,R.dimen.app_ui_title_textview_margin_left);
			mTextView_title.setLayoutParams(mParams0);
			mTextView_title.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));

			// The page label copies the title's width, height and top-margin dimens, and its right
			// margin takes the title's left-margin dimen, so the inset the title gets on the left
			// the page label gets on the right; its text uses textview_size_2 rather than the
			// title's textview_size_1.
			RelativeLayout.LayoutParams mParams1 = (RelativeLayout.LayoutParams) mTextView_page.getLayoutParams();
			mParams1.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_ui_title_textview_width);
			mParams1.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_ui_title_textview_height);
			mParams1.topMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.app_ui_title_textview_margin_top);
			mParams1.rightMargin = DimensionsComputer.getInstance().getWidth(mContext,R.dimen.app_ui_title_textview_margin_left);
			mTextView_page.setLayoutParams(mParams1);
			mTextView_page.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_2));

			// The edit and remove buttons share width, height, bottom margin and text-size dimens;
			// only their left margins come from different dimens, so their horizontal positions
			// differ only through app_ui_edit_button_margin_left and
			// app_ui_remove_button_margin_left.
			RelativeLayout.LayoutParams mParams2 = (RelativeLayout.LayoutParams) mButton_edit.getLayoutParams();
			mParams2.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_ui_edit_button_width);
			mParams2.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_ui_edit_button_height);
			mParams2.bottomMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.app_ui_edit_button_margin_bottom);
			mParams2.leftMargin = DimensionsComputer.getInstance().getWidth(mContext,R.dimen.app_ui_edit_button_margin_left);
			mButton_edit.setLayoutParams(mParams2);
			mButton_edit.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_2));
			
			RelativeLayout.LayoutParams mParams3 = (RelativeLayout.LayoutParams) mButton_remove.getLayoutParams();
			mParams3.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_ui_edit_button_width);
			mParams3.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_ui_edit_button_height);
			mParams3.bottomMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.app_ui_edit_button_margin_bottom);
			mParams3.leftMargin = DimensionsComputer.getInstance().getWidth(mContext,R.dimen.app_ui_remove_button_margin_left);
			mButton_remove.setLayoutParams(mParams3);
			mButton_remove.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_2));
		}
	}
	
	
	/**
	 * Sets only width and height of the grid; its parent must be a LinearLayout, unlike most views
	 * in this class.
	 */
	public void setAPPEditGridView(GridView title) {
		
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()&&ISTag) {

			LinearLayout.LayoutParams mParams0 = (LinearLayout.LayoutParams) title.getLayoutParams();
			mParams0.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_gridview_width);
			mParams0.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_gridview_height);
			title.setLayoutParams(mParams0);
		}
	}
	
	/**
	 * Changes only height and text size; width and margins keep whatever the layout XML gave them.
	 */
	public void setFramMainNews(TextView title) {
		
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()&&ISTag) {

			RelativeLayout.LayoutParams mParams0 = (RelativeLayout.LayoutParams) title.getLayoutParams();
			mParams0.height = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.frame_news_title_textview_height);
			title.setLayoutParams(mParams0);
			title.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_2));
		}
	}
	
	/**
	 * All three views must be children of a RelativeLayout; only width and height are set, so
	 * their positions come from their existing margins and layout rules.
	 */
	public void setFrameMainLayout(ListView mListView_news,ListView mListView_moretv,ImageView moretv_pic) {
		
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()&&ISTag) {

			RelativeLayout.LayoutParams mParams0 = (RelativeLayout.LayoutParams) mListView_news.getLayoutParams();
			mParams0.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.frame_list_news_width);
			mParams0.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.frame_list_news_height);
			mListView_news.setLayoutParams(mParams0);
			
			RelativeLayout.LayoutParams mParams1 = (RelativeLayout.LayoutParams) mListView_moretv.getLayoutParams();
			mParams1.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.frame_list_moretv_width);
			mParams1.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.frame_list_moretv_height);
			mListView_moretv.setLayoutParams(mParams1);
			
			RelativeLayout.LayoutParams mParams2 = (RelativeLayout.LayoutParams) moretv_pic.getLayoutParams();
			mParams2.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.frame_moretv_imageview_width);
			mParams2.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.frame_moretv_imageview_height);
			moretv_pic.setLayoutParams(mParams2);
	}}
	
	/**
	 * Sizes the parts of one app tile: background, focus overlay, icon and name label, each a
	 * child of a RelativeLayout.
	 */
	public void setMainBottomLayout(ImageView icon_imageview_bg,ImageView icon_imageview_focus,ImageView icon_imageview,TextView cTextView_name) {
		
		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()&&ISTag) {

			// The background and focus images receive the same width and height dimens, so showing
			// one or the other occupies the same box.
			RelativeLayout.LayoutParams mParams0 = (RelativeLayout.LayoutParams) icon_imageview_bg.getLayoutParams();
			mParams0.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_item_icon_bg_imageview_width);
			mParams0.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_item_icon_bg_imageview_height);
			icon_imageview_bg.setLayoutParams(mParams0);
			
			RelativeLayout.LayoutParams mParams1 = (RelativeLayout.LayoutParams) icon_imageview_focus.getLayoutParams();
			mParams1.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_item_icon_bg_imageview_width);
			mParams1.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_item_icon_bg_imageview_height);
			icon_imageview_focus.setLayoutParams(mParams1);
			
			RelativeLayout.LayoutParams mParams2 = (RelativeLayout.LayoutParams) icon_imageview.getLayoutParams();
			mParams2.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_item_icon_imageview_width);
			mParams2.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_item_icon_imageview_height);
			icon_imageview.setLayoutParams(mParams2);
			
			// The name label is the only view here given a margin and a text size; its top margin
			// is a height value, placing it that far below its anchor or parent top.
			RelativeLayout.LayoutParams mParams3 = (RelativeLayout.LayoutParams) cTextView_name.getLayoutParams();
			mParams3.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.app_item_name_textview_width);
			mParams3.height =DimensionsComputer.getInstance().getHeight(mContext, R.dimen.app_item_name_textview_height);
			mParams3.topMargin = DimensionsComputer.getInstance().getHeight(mContext,R.dimen.app_item_name_textview_margin_top);
			cTextView_name.setLayoutParams(mParams3);
			cTextView_name.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));}
}
	
	/**
	 * Sizes the top bar: six labels, the time label and a frame, all of which must be children of
	 * a RelativeLayout.
	 */
	public void setMainTopLayout(TextView textview_address, TextView textview_weather_1,
			TextView textview_weather_2, TextView textview_data,
			TextView textview_message_count, TextView textview_message,
			TextView textview_time,FrameLayout mFramelayout) {
		

		if (!DimensionsComputer.getInstance().IS_Dimensions_720P()&&ISTag) {
			
			// The address label and the four labels after it all take address_margin_top as top
			// margin, so changing that dimen moves the whole row vertically; the four after the
			// address share weather_margin_left, and their order along the row comes from their
			// RelativeLayout rules.
			RelativeLayout.LayoutParams mParams0 = (RelativeLayout.LayoutParams) textview_address.getLayoutParams();
			mParams0.leftMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.address_margin_left);
			mParams0.topMargin = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.address_margin_top);
			textview_address.setLayoutParams(mParams0);
			textview_address.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));
			
			RelativeLayout.LayoutParams mParams1 = (RelativeLayout.LayoutParams) textview_weather_1.getLayoutParams();
			mParams1.leftMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.weather_margin_left);
			mParams1.topMargin = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.address_margin_top);
			textview_weather_1.setLayoutParams(mParams1);
			textview_weather_1.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));
			

			RelativeLayout.LayoutParams mParams2 = (RelativeLayout.LayoutParams) textview_weather_2.getLayoutParams();
			mParams2.leftMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.weather_margin_left);
			mParams2.topMargin = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.address_margin_top);
			textview_weather_2.setLayoutParams(mParams2);
			textview_weather_2.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));
			
			RelativeLayout.LayoutParams mParams3 = (RelativeLayout.LayoutParams) textview_data.getLayoutParams();
			mParams3.leftMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.weather_margin_left);
			mParams3.topMargin = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.address_margin_top);
			textview_data.setLayoutParams(mParams3);
			textview_data.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));

			RelativeLayout.LayoutParams mParams4 = (RelativeLayout.LayoutParams) textview_message_count.getLayoutParams();
			mParams4.leftMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.weather_margin_left);
			mParams4.topMargin = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.address_margin_top);
			textview_message_count.setLayoutParams(mParams4);
			textview_message_count.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));

			// Unlike the other labels, the message label gets a full box: its own width, height,
			// left margin and top margin dimens.
			RelativeLayout.LayoutParams mParams5 = (RelativeLayout.LayoutParams) textview_message.getLayoutParams();
			mParams5.width = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.message_width);
			mParams5.height = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.message_height);
			mParams5.leftMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.message_margin_left);
			mParams5.topMargin = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.message_margin_top);
			textview_message.setLayoutParams(mParams5);
			textview_message.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_1));

			// The time label gets only a right margin, reusing the weather_margin_left value, plus
			// its own textview_size_3 text size; its top position is left as set in XML.
			RelativeLayout.LayoutParams mParams6 = (RelativeLayout.LayoutParams) textview_time.getLayoutParams();
			mParams6.rightMargin = DimensionsComputer.getInstance().getWidth(mContext, R.dimen.weather_margin_left);
			textview_time.setLayoutParams(mParams6);
			textview_time.setTextSize(DimensionsComputer.getInstance().getTextSize(mContext, R.dimen.textview_size_3));
			
			// The frame gets height and top margin from the frame_* dimens; its width and
			// horizontal margins are not changed.
			RelativeLayout.LayoutParams mParams7 = (RelativeLayout.LayoutParams) mFramelayout.getLayoutParams();
			mParams7.height = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.frame_height);
			mParams7.topMargin = DimensionsComputer.getInstance().getHeight(mContext, R.dimen.frame_margin_top);
			mFramelayout.setLayoutParams(mParams7);
		}
		
	}
	
	
}
