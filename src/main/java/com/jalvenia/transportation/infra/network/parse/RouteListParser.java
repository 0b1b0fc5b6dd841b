package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.Route;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RouteListParser extends NextBusParser {

	private String copyright;
	private List<Route> routes;
	
	public RouteListParser(InputStream stream) throws XmlPullParserException {
		super(stream);
		routes = new ArrayList<Route>();
	}
	
	public List<Route> getRoutes() {
		return routes;
	}
	
	public void parse() {
		// A null inherited parser means the base constructor's factory call failed; status then
		// keeps "error_parse" and the route list stays empty.
		if (this.parser==null) return;
		
		status = "success";
		
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(stream, null);
			int event = parser.getEventType();
			
			Route route = null;
			
			while (event !=XmlPullParser.END_DOCUMENT) {
				if (event != XmlPullParser.START_DOCUMENT) {
					
					if (XmlPullParser.START_TAG == event) {
						
						if ("body".equals(parser.getName())) {
							copyright = parser.getAttributeValue(null, "copyright");
						} else if ("route".equals(parser.getName())) {
							route = new Route();
							route.setTag(parser.getAttributeValue(null,"tag"));
							route.setTitle(parser.getAttributeValue(null,"title"));
							
							routes.add(route);
						} else if ("Error".equals(parser.getName())) {
							status = "error_server";
						}
					}
					
				
				}
				
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			status="error_parse";
			e.printStackTrace();
		} catch (IOException e) {
			status="error_parse";
			e.printStackTrace();
		}
	}
}
