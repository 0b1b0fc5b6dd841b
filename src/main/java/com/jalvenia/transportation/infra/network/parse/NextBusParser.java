/*
 * Shared base for the XML response parsers: holds the input stream, a pull parser from the factory
 * and a status string. If the factory fails, parser stays null and status is "error_parse", which
 * several subclasses test before parsing.
 */
package com.jalvenia.transportation.infra.network.parse;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class NextBusParser {
	protected XmlPullParser parser;
	protected String status;
	protected InputStream stream;

	public NextBusParser(InputStream stream) {
		this.stream = stream;
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			status="error_parse";
			parser = null;
		}
	}
	
	public String getStatus() {
		return this.status;
	}
}
