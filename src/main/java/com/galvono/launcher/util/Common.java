/*
 * Shared constants: a push tag, broadcast action strings, integer timing values named after some
 * of those actions, and screen position codes.
 */
package com.galvono.launcher.util;

public class Common {

    /**推送-资讯类*/
    public static final String PUSH_TAG = "通用";

    /** 广播信息定义区域 **/
    public static final String ACTION_VIDEO_DATA = "com.galvono.launcher.action.video"; // 更新动态视频id
    /**
     * Unlike the video action, these action strings carry no package prefix, so senders and
     * receivers must use them exactly as written.
     */
    public static final String ACTION_NEWS_DATA = "auto_update_news_data"; // 更新几条滚动资讯
    public static final String ACTION_NEWS_UI = "auto_update_news_data_ui";// 更新流媒体界面
    public static final String ACTION_WALLPAPER_DATA = "auto_update_message_wallpaper_data";// 自动更新滚动字体半透背景图片
    public static final String ACTION_MESSAGE_DELETE = "auto_delete_message_data";// 自动删除滚动资讯

    public static final int TIME_NEWS_DATA = 5;
    public static final int TIME_NEWS_UI = 30;
    public static final int TIME_WALLPAPER = 15; // 定时更新动态背景图片
    public static final int TIME_MESSAGE_DELETE = 1; // 定时删除列表中的过期数据

    /**
     * Positions are the strings "0" to "3", not ints, so callers compare them with equals.
     */
    public static final String POSITION_TOP = "0";
    public static final String POSITION_BOTTOM = "1";
    public static final String POSITION_LEFT = "2";
    public static final String POSITION_RIGHT = "3";

}
