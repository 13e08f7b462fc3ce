/*
 * Holds one recommendation item as three strings, null until set: a title, the data used to play
 * it, and a picture URL that is only written here.
 */
package com.galvono.launcher.module;

/**
 * 电视猫推荐: one item of the MoreTV recommendation list.
 */
public class MoreTVInfo {

	private String title = null; // 标题
	private String link_data = null; // 播放数据
	private String pic_url = null; // 图片地址

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink_data() {
		return link_data;
	}

	public void setLink_data(String link_data) {
		this.link_data = link_data;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
}
