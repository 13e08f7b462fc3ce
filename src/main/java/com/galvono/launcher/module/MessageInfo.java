/*
 * Holds one pushed message as it moves between the message table and the screen. It has a numeric
 * row id plus text fields for the title, type, times, content, source, file location, and the
 * package and class it refers to. All text fields start null and the id starts at 0; the accessors
 * store and return values without checks.
 */
package com.galvono.launcher.module;

/**
 * 推送消息: one pushed message, as stored in the messageinfo table.
 */
public class MessageInfo {

	/**
	 * 0 is the value before a row id is set.
	 */
	private int id = 0; // 数据库ID
	private String title = null; // 标题
	private String type = null; // 类型
	/**
	 * The expiry time is kept as text, so any expiry check has to parse it in whatever format the
	 * writer stored.
	 */
	private String d_time = null; // 过期时间
	private String p_time = null; // 推送时间
	private String content = null; // 内容
	private String source = null; // 来源
	private String file_url = null; // 文件地址
	private String file_path = null; // 本地文件路径
	private String packagename = null; // 包名
	private String classname = null; // 类名

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getD_time() {
		return d_time;
	}

	public void setD_time(String d_time) {
		this.d_time = d_time;
	}

	public String getP_time() {
		return p_time;
	}

	public void setP_time(String p_time) {
		this.p_time = p_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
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
}
