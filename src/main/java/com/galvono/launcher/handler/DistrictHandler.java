/*
 * Turns each city element of an XML document read through SAX into a DistrictInfo built from three
 * of its attributes. The list is created in startDocument, filled in startElement and read with
 * getArrayList after parsing. Before the first parse it is null.
 */
package com.galvono.launcher.handler;

import com.galvono.launcher.module.DistrictInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DistrictHandler extends DefaultHandler {

	ArrayList<DistrictInfo> list;
	DistrictInfo ci;
	
	boolean isCity;

	String city = "city";
	
	String cityName = "cityname";
	String centerName = "centername";
	
	String url = "url";
	
	public ArrayList<DistrictInfo> getArrayList(){
		return list;
	}
	
	//节点开始，加载元素
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Tags are matched on localName, so the parser must report local names, which needs
		// namespace processing. Otherwise no element matches and the list stays empty.
		if(localName.equals(city)){
			
			isCity = true;
			ci = new DistrictInfo();
			ci.setCityName(attributes.getValue(cityName));
			ci.setCenterName(attributes.getValue(centerName));
			ci.setUrl(attributes.getValue(url));
			// Each entry is added as soon as its start tag is seen, so the list keeps document
			// order. A repeated city tag adds a second entry.
			list.add(ci);
		}
	}

	//节点结束
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals(city)){
			isCity = false;
		}
	}
	
	//文档开始，进行初始化工作。
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<DistrictInfo>();
		super.startDocument();
	}

}
