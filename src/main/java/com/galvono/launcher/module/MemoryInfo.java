/*
 * Holds one entry of the one-key clean list: a name, a package, a size in bytes, a state code and
 * a progress share, all filled through setters.
 */
package com.galvono.launcher.module;

/**
 * 内存信息: a running app or an app cache entry shown by one-key clean.
 */
public class MemoryInfo {

	private String appname = null; // 应用名称
	private String packagename = null; // 包名
	/**
	 * The size is a long, so sizes above 2 GB fit.
	 */
	private long memorysize = 0; // 占用大小(字节)
	private int state = 0; // 状态
	private float count = 0; // 进度占比

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public long getMemorysize() {
		return memorysize;
	}

	public void setMemorysize(long memorysize) {
		this.memorysize = memorysize;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCount(float count) {
		this.count = count;
	}
}
