/*
 * Reads a route's tag and only the directions whose useForUI attribute is exactly "false", and
 * stores both on a single Route. It reads from the inherited parser directly. The directions are
 * attached even when parsing stops early, so the route holds whatever was read before the failure
 * and status is "error_parse".
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RouteDirectionParser extends NextBusParser {

	private Route route;
	private List<Direction> directions;
	
	public RouteDirectionParser(InputStream stream) {
		super(stream);
		route = new Route();
		directions = new ArrayList<Direction>();
	}
	
	public Route getRoute() {
		return route;
	}

	public void parse() {
		
		try {
			status = "success";
			
			parser.setInput(stream, null);
			int event = parser.getEventType();
			
			
			Direction direction = null;
			
			
			while (event !=XmlPullParser.END_DOCUMENT) {
				
				if ( event == XmlPullParser.START_TAG) {
					if("direction".equals(parser.getName())) {
						// A direction without the attribute, or with any other value, is skipped;
						// only the explicit "false" keeps it.
						if("false".equals(parser.getAttributeValue(null, "useForUI"))) {
							direction = new Direction();
							direction.setName(parser.getAttributeValue(null, "name"));
							direction.setTag(parser.getAttributeValue(null, "tag"));
							direction.setTitle(parser.getAttributeValue(null, "title"));
							direction.setUseForUi(parser.getAttributeValue(null, "useForUI"));
							
							directions.add(direction);							
						} 
					} else if ("route".equals(parser.getName())) {
						route.setTag(parser.getAttributeValue(null, "tag"));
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
		
		
		// Runs after both the normal path and the exception path, so a partial list is still set
		// on the route.
		route.setDirections(directions);	
	}

}
