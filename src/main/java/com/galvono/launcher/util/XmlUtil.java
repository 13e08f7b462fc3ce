/*
 * Runs a SAX handler over an XML stream, using a new namespace-aware parser for each call. Parse
 * errors and I/O failures reach the caller as exceptions.
 */
package com.galvono.launcher.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML解析. The parser is namespace-aware, so the handlers receive localName.
 */
public class XmlUtil {

	/**
	 * 解析XML, in the encoding the document declares (UTF-8 by default).
	 * 
	 * @param in
	 * @param handler
	 */
	public static void getXml(InputStream in, DefaultHandler handler)
			throws IOException, SAXException, ParserConfigurationException {
		// A byte stream lets the parser detect the encoding from the XML declaration or byte order
		// mark.
		newParser().parse(new InputSource(in), handler);
	}

	/**
	 * 解析GB2312编码的XML (the news feed).
	 * 
	 * @param in
	 * @param handler
	 */
	public static void getXmls(InputStream in, DefaultHandler handler)
			throws IOException, SAXException, ParserConfigurationException {
		// Wrapping the bytes in a GB2312 reader hands the parser characters, so any encoding named
		// in the declaration is ignored.
		InputSource source = new InputSource(new InputStreamReader(in, "GB2312"));
		newParser().parse(source, handler);
	}

	private static SAXParser newParser() throws ParserConfigurationException,
			SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newSAXParser();
	}

}
