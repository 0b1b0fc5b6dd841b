/*
 * Parses a schedule document with helpers that each consume events up to the end tag of the
 * element they were entered on. parseRoutes reads route elements, and parseRoute reads one route's
 * header and tr rows. parseHeaders maps stop tags to titles, and parseBlock maps stop tags to
 * their stop schedules. The constructor binds the stream to the inherited parser, and parse
 * continues from that position. Results go into the public schedules field; a parse or I/O
 * exception sets status to "error_parse" instead.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.RouteSchedule;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScheduleParser extends NextBusParser {

	public List<RouteSchedule> schedules;
	
	public ScheduleParser(InputStream stream) {
		super(stream);

		try {
			parser.setInput(stream, null);
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		} catch (XmlPullParserException e) {
			status="error_parse";
			e.printStackTrace();
		}
	}
	
	private RouteSchedule.Block parseBlock() throws IOException, XmlPullParserException {
		RouteSchedule.Block block = new RouteSchedule.Block();
		
		// The loop ends at the first end tag it meets, so every child of tr is expected to be a
		// stop, whose own end tag readText consumes.
		while(parser.next() != XmlPullParser.END_TAG) {
			if(parser.getEventType()!=XmlPullParser.START_TAG)
				continue;
			if(parser.getName().equals("stop")) {
				RouteSchedule.StopSchedule stopSchedule = new RouteSchedule.StopSchedule();
				stopSchedule.stopTag = parser.getAttributeValue(null, "tag");
				stopSchedule.epochTime = parser.getAttributeValue(null, "epochTime");
				// skip the element's text
				readText();
				
				// Keyed by stop tag, so a tag repeated within one row keeps only its last stop
				// schedule.
				block.stopSchedules.put(stopSchedule.stopTag,stopSchedule);
			}
		}
		
		return block;
	}
	
	private Map<String, RouteSchedule.Header> parseHeaders() throws IOException, XmlPullParserException {
		// LinkedHashMap keeps the header stops in document order.
		Map<String, RouteSchedule.Header> headers = new LinkedHashMap<String, RouteSchedule.Header>();
		
		while(parser.next()!=XmlPullParser.END_TAG) {
			if(parser.getEventType()!=XmlPullParser.START_TAG) 
				continue;
			if(parser.getName().equals("stop")) {
				RouteSchedule.Header header = new RouteSchedule.Header();
				header.tag = parser.getAttributeValue(null, "tag");
				header.title = readText();
				
				headers.put(header.tag,header);
			}
		}
		
		return headers;
	}
	
	private RouteSchedule parseRoute() throws IOException, XmlPullParserException {
		RouteSchedule schedule = new RouteSchedule();
		
		schedule.routeTag = parser.getAttributeValue(null, "tag");
		schedule.routeTitle = parser.getAttributeValue(null, "title");
		schedule.serviceDate = parser.getAttributeValue(null, "scheduleClass");
		schedule.dayName = parser.getAttributeValue(null, "serviceClass");
		schedule.direction = parser.getAttributeValue(null, "direction");
		// blocks always starts as an empty list, while headers stays unset unless a header element
		// appears.
		schedule.blocks = new ArrayList<RouteSchedule.Block>();
				
		while(parser.next()!=XmlPullParser.END_TAG) {
			if(parser.getEventType()!=XmlPullParser.START_TAG) 
				continue;
			if(parser.getName().equals("header")) {
				schedule.headers = parseHeaders();
			} else if(parser.getName().equals("tr")) {
				schedule.blocks.add(parseBlock());
			}
		}
		
		return schedule;
	}
	
	private List<RouteSchedule> parseRoutes() throws IOException, XmlPullParserException {
		List<RouteSchedule> schedules = new ArrayList<RouteSchedule>();
		
		while(parser.next()!=XmlPullParser.END_TAG) {
			if(parser.getEventType()!=XmlPullParser.START_TAG) continue;
			if(parser.getName().equals("route")) {
				schedules.add(parseRoute());
			}
		}
		
		return schedules;
	}
	
	public void parse() {
		try {
			status="success";
			// Moves from the start of the document to the root start tag, so parseRoutes reads
			// that root's children and stops at its end tag.
			parser.next();
			schedules = parseRoutes();
		} catch (XmlPullParserException e) {
			status="error_parse";
			e.printStackTrace();
		} catch (IOException e) {
			status="error_parse";
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects the parser to sit on a start tag whose only content is text. It moves to the text
	 * and keeps it, then nextTag moves on to the end tag. For a stop element holding "Main St" it
	 * returns "Main St" and leaves the parser on the closing stop tag.
	 */
	public String readText() throws IOException, XmlPullParserException {
		  parser.next();
		  String result = parser.getText();
		  parser.nextTag();
		  return result;
	}
}
