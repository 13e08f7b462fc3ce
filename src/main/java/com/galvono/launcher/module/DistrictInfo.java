/*
 * Holds one district of the weather city list as a name, its centre city and a code, set only
 * through setters and null until set.
 */
package com.galvono.launcher.module;

/**
 * 区县信息: a district of the weather city list.
 */
public class DistrictInfo {

	private String cityName = null; // 区县名称
	private String centerName = null; // 中心城市
	private String url = null; // 区县代码

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCenterName(String centerName) {
		this.centerName = centerName;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
