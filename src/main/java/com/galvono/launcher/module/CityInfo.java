/*
 * Holds one city of the weather city list as four strings: name, centre city, pinyin and code.
 * Each is null until its setter runs, and the getters return it unchanged.
 */
package com.galvono.launcher.module;

/**
 * 城市信息: a city of the weather city list.
 */
public class CityInfo {

	private String cityName = null; // 城市名称
	private String centerName = null; // 中心城市
	private String pyName = null; // 拼音
	private String url = null; // 城市代码

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCenterName() {
		return centerName;
	}

	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}

	public String getPyName() {
		return pyName;
	}

	public void setPyName(String pyName) {
		this.pyName = pyName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
