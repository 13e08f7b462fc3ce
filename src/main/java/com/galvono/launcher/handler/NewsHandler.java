package com.galvono.launcher.handler;

import com.galvono.launcher.module.News;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * RSS-style handler: every item element becomes one News object, added to the list when its end
 * tag is reached.
 */
public class NewsHandler extends DefaultHandler {

	ArrayList<News> list;
	News news;

	String title = "title";
	String link = "link";
	String description = "description";
	String pubDate = "pubDate";
	String source = "source";
	String author = "author";
	
	private int currentState = 0;//当前的状态，默认为0无状态
	private final int TITLE_STATE = 1;//标题状态
	private final int LINK_STATE = 2;//链接状态
	private final int DESCRIPTION_STATE = 3;//描述状态
	private final int PUBDATE_STATE = 4;//时间状态
	private final int SOURCE_STATE = 5;//文章来源
	private final int AUTHOR_STATE = 6;//文章作者
	private StringBuilder text = new StringBuilder();//当前节点已收到的内容
	
	public ArrayList<News> getArrayList(){
		return list;
	}

	// 文档开始，进行初始化工作。
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// This placeholder takes the channel-level title, link and so on that come before the
		// first item. It is never added, because only an item end tag adds to the list.
		news  = new News();
		list = new ArrayList<News>();
	}

	// 节点开始，加载元素
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		text.setLength(0);
		// currentState records which field the next text belongs to. Any element not listed here
		// sets it back to 0, so its text is ignored.
		if (localName.equals("channel")) {
			currentState = 0;
		} else if (localName.equals("item")) {
			// Each item gets a new object, so fields from the previous item are not carried over.
			news = new News();
		} else if (localName.equals(title)) {
			currentState = TITLE_STATE;
		} else if (localName.equals(link)) {
			currentState = LINK_STATE;
		} else if (localName.equals(description)) {
			currentState = DESCRIPTION_STATE;
		} else if (localName.equals(pubDate)) {
			currentState = PUBDATE_STATE;
		} else if (localName.equals(source)) {
			currentState = SOURCE_STATE;
		}else if (localName.equals(author)) {
			currentState = AUTHOR_STATE;
		}else {
			currentState = 0;
		}
	}

	// 节点结束
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		currentState = 0;
		// An item is added only when it closes, so it holds every field set inside it.
		if(localName.equals("item")){
			if(news != null)
			list.add(news);
		}
	}

	//节点内容解析，currentState具体解析的状态，数据填充。
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	     // Only the range start to start+length of ch belongs to this call. The parser may hand an
	     // element's text over in several chunks, so each is added to what came before.
	     String theString = text.append(ch, start, length).toString();
	     switch (currentState) {
	     case TITLE_STATE:
	    	
	    	 news.setTitle(theString);
	    	 // The state holds until the end tag, so whitespace after it cannot overwrite the field.
	    	 break;
	     case LINK_STATE:
	    	 news.setLink(theString);
	    	 break;
	     case DESCRIPTION_STATE:
	    	 news.setDescription(theString);
	    	 break;
	     case PUBDATE_STATE:
	    	 news.setPubDate(theString);
	    	 break;
	     case SOURCE_STATE:
	    	 news.setSource(theString);
	    	 break;
	     case AUTHOR_STATE:
	    	 news.setAuthor(theString);
	    	 break;
	     default:
	    	 break;
	     
	     }

	}

}
