/*
 * Plain data holder for one launcher app entry. Each field has a getter and a setter with no
 * checks, and all fields start null except the open count, which starts at 0.
 */
package com.galvono.launcher.module;

/**
 * 应用信息: one tile of the launcher's app list, as stored in the appinfo table.
 */
public class AppInfo {

	private String appname = null; // 应用名称
	private String packagename = null; // 包名
	private String classname = null; // 启动类名
	/**
	 * Position is stored as a String, so comparing two positions compares text: "10" sorts before
	 * "2".
	 */
	private String position = null; // 所在位置
	private String iconurl = null; // 图标地址
	private String apkurl = null; // 安装包地址
	private int count = 0; // 打开次数
	private String versionname = null; // 版本名
	/**
	 * The version code is also a String, unlike the integer version code the package manager
	 * reports.
	 */
	private String versioncode = null; // 版本号

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getIconurl() {
		return iconurl;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public String getApkurl() {
		return apkurl;
	}

	public void setApkurl(String apkurl) {
		this.apkurl = apkurl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(String versioncode) {
		this.versioncode = versioncode;
	}
}
