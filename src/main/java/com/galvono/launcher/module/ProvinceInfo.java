/*
 * Plain mutable holder for five string attributes of one province entry, with one getter/setter
 * pair per field and no validation or cross-field logic.
 */
package com.galvono.launcher.module;

/**
 * 省份信息: a province of assets/sheng.xml.
 */
public class ProvinceInfo {

	/**
	 * Every field starts as null and stays null until its setter runs, so a getter for an
	 * attribute that was never set returns null, not an empty string.
	 */
	private String cityName = null; // cityname属性
	private String pyName = null; // 拼音
	private String quName = null; // 省份名称(显示在列表中)
	private String url = null; // 城市列表key
	private String news = null; // 新闻地区代码

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getPyName() {
		return pyName;
	}

	public void setPyName(String pyName) {
		this.pyName = pyName;
	}

	public String getQuName() {
		return quName;
	}

	public void setQuName(String quName) {
		this.quName = quName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNews() {
		return news;
	}

	public void setNews(String news) {
		this.news = news;
	}
}
