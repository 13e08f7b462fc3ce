/*
 * Holds one RSS news item as six strings, each null until set. Title, link and description can be
 * read back, while the publication date, source and author have only setters.
 */
package com.galvono.launcher.module;

/**
 * 新闻: one item of the news RSS feed.
 */
public class News {

	private String title = null; // 标题
	private String link = null; // 链接
	private String description = null; // 描述
	/**
	 * The date is kept as the feed's raw text, and nothing here parses it.
	 */
	private String pubDate = null; // 发布时间
	private String source = null; // 来源
	private String author = null; // 作者

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
}
