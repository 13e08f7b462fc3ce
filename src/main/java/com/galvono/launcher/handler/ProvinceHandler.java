/*
 * Collects one ProvinceInfo for each city element of an XML document read through SAX, copying
 * five of its attributes. startDocument makes the list, startElement fills it, and getArrayList
 * returns it once parsing is done. Each parse replaces the list, and it is null before the first
 * parse.
 */
package com.galvono.launcher.handler;

import com.galvono.launcher.module.ProvinceInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProvinceHandler extends DefaultHandler{

	ArrayList<ProvinceInfo> list;
	ProvinceInfo pi;

	boolean isChina;
	boolean isProvinceInfo;

	String china = "china";
	String city = "city";

	String cityName = "cityname";
	String pyName = "pyName";
	String quName = "quName";
	String url = "url";
	String news = "news";
	public ArrayList<ProvinceInfo> getArrayList(){
		return list;
	}

	//节点开始，加载元素
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// A china tag only sets a flag. Entries come from city tags whether or not they are nested
		// inside one.
		if(localName.equals(china)){//省
		    isChina = true;
		}else if(localName.equals(city)){//名字

			isProvinceInfo = true;
			pi = new ProvinceInfo();
			// Attributes are copied while the start-tag callback runs, because SAX reuses the
			// Attributes object afterwards. An attribute that is absent leaves the matching field
			// null.
			pi.setCityName(attributes.getValue(cityName));
			pi.setPyName(attributes.getValue(pyName));
			pi.setQuName(attributes.getValue(quName));
			pi.setUrl(attributes.getValue(url));
			pi.setNews(attributes.getValue(news));
			list.add(pi);
		}
	}

	//节点结束
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals(china)){
			isChina = false;
		}else if(localName.equals(china)){
			isProvinceInfo = false;
		}
	}

	//文档开始，进行初始化工作。
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<ProvinceInfo>();
		super.startDocument();
	}



}
