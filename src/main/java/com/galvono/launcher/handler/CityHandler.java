/*
 * Builds a list of CityInfo objects from the attributes of each city element in an XML document
 * read through SAX. startDocument makes a new list. startElement adds one entry for each city tag.
 * getArrayList returns the list from the last parse, or null before any parse.
 */
package com.galvono.launcher.handler;

import com.galvono.launcher.module.CityInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CityHandler extends DefaultHandler{

	ArrayList<CityInfo> list;
	CityInfo ci;

	boolean isProvince;//省
	boolean isCity;//市

	String china = "china";
	String city = "city";

	String cityName = "cityname";
	String centerName = "centername";
	String pyName = "pyName";
	String url = "url";
	/**
	 * Returns the same list the parser filled, not a copy, so changes made by the caller show up
	 * in it.
	 */
	public ArrayList<CityInfo> getArrayList(){
		return list;
	}

	//节点开始，加载元素
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equals(china)){//省
		    isProvince = true;
		}else if(localName.equals(city)){//名字

			isCity = true;
			ci = new CityInfo();
			// The values are read during the start-tag callback because a SAX Attributes object is
			// only valid inside it. An attribute that is missing gives null.
			ci.setCityName(attributes.getValue(cityName));
			ci.setCenterName(attributes.getValue(centerName));
			ci.setPyName(attributes.getValue(pyName));
			ci.setUrl(attributes.getValue(url));
			list.add(ci);
		}
	}

	//节点结束
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals(china)){
			isProvince = false;
		}else if(localName.equals(china)){
			isCity = false;
		}
	}

	//文档开始，进行初始化工作。
	@Override
	public void startDocument() throws SAXException {
		// The list is made here, not in a constructor, so reusing the handler for a second parse
		// starts from an empty list.
		list = new ArrayList<CityInfo>();
		super.startDocument();
	}



}
