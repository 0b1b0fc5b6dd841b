/*
 * Builds one Route from a route configuration document: the route's attributes, its stops, its
 * directions with the stop tags each one lists, and its paths as lists of points. parse walks the
 * pull events once and uses enclosingElement to tell a stop definition under route from a stop
 * reference under direction. It fills three lists, which are attached to the route only when the
 * document ends without an exception. Status ends as "success", as "error_server" when an Error
 * element appears, or as "error_parse" on malformed input or an I/O failure.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.GeoPath;
import com.jalvenia.transportation.model.GeoPoint;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RouteConfigParser extends NextBusParser {

	private Route route;
	private List<Stop> stops;
	private List<Direction> directions;
	private List<GeoPath> paths;

	public RouteConfigParser(InputStream stream) throws XmlPullParserException {
		super(stream);
		route = new Route();
		stops = new ArrayList<Stop>();
		directions = new ArrayList<Direction>();
		paths = new ArrayList<GeoPath>();
	}

	public Route getRoute() {
		return route;
	}

	public void parse() {
		// The inherited parser is only tested here as a sign that the base constructor's factory
		// call worked; the events are then read from a second parser created below.
		if (this.parser == null) return;

		status = "success";

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(stream, null);

			int event = parser.getEventType();

			Stop stop = null;
			Direction direction = null;
			List<String> stopTags = null; // only useForUI
			GeoPath path = null;
			List<GeoPoint> points = null;

			// Defaults to true, so stops inside a direction are kept unless that direction says
			// useForUI="false".
			boolean useForUI = true;
			// name of the enclosing element a <stop> belongs to
			String enclosingElement = "";

			while (event != XmlPullParser.END_DOCUMENT) {

				if (event != XmlPullParser.START_DOCUMENT) {

					if (XmlPullParser.START_TAG == event) {
						if ("route".equals(parser.getName())) {
							route.setTag(parser.getAttributeValue(null, "tag"));
							route.setTitle(parser.getAttributeValue(null, "title"));
							route.setColor(parser.getAttributeValue(null, "color"));
							route.setOppositeColor(parser.getAttributeValue(null, "oppositeColor"));
							route.setMaxLatitude(parser.getAttributeValue(null, "latMax"));
							route.setMinLatitude(parser.getAttributeValue(null, "latMin"));
							route.setMaxLongitude(parser.getAttributeValue(null, "lonMax"));
							route.setMinLongitude(parser.getAttributeValue(null, "lonMin"));
							// enclosingElement is set only at route and direction start tags, so a
							// stop is read as a definition until the first direction opens.
							enclosingElement = "route";
						} else if ("stop".equals(parser.getName())) {
							if ("route".equals(enclosingElement)) {

								stop = new Stop();
								stop.setLatitude(parser.getAttributeValue(null, "lat"));
								stop.setLongitude(parser.getAttributeValue(null, "lon"));
								stop.setStopId(parser.getAttributeValue(null, "stopId"));
								stop.setTag(parser.getAttributeValue(null, "tag"));
								stop.setTitle(parser.getAttributeValue(null, "title"));
								stops.add(stop);

							} else if ("direction".equals(enclosingElement)) {
								// For a direction marked useForUI="false" the referenced stop tags
								// are skipped, so its stopTags list stays empty.
								if (useForUI)
									stopTags.add(parser.getAttributeValue(null, "tag"));
							}
						} else if ("direction".equals(parser.getName())) {
							enclosingElement = "direction";
							direction = new Direction();
							direction.setName(parser.getAttributeValue(null, "name"));
							direction.setTag(parser.getAttributeValue(null, "tag"));
							direction.setTitle(parser.getAttributeValue(null, "title"));
							direction.setUseForUi(parser.getAttributeValue(null, "useForUI"));

							// Any value other than the exact string "false", including a missing
							// attribute, counts as true.
							useForUI = !"false".equals(direction.getUseForUi());
							stopTags = new ArrayList<String>();

						} else if ("path".equals(parser.getName())) {
							// path
							path = new GeoPath();
							points = new ArrayList<GeoPoint>();
						} else if ("point".equals(parser.getName())) {
							// point
							GeoPoint point = new GeoPoint();
							point.setLatitude(parser.getAttributeValue(null, "lat"));
							point.setLongitude(parser.getAttributeValue(null, "lon"));
							// Each point is added to the list of the most recently opened path.
							points.add(point);
						} else if ("Error".equals(parser.getName())) {
							// Parsing goes on after an Error element, so status stays
							// "error_server" unless a later parse failure replaces it with
							// "error_parse".
							status = "error_server";
						}

					} else if (XmlPullParser.END_TAG == event) {
						if (parser.getName().equals("direction")) {
							// A direction end tag is expected only after its start tag has created
							// both the direction and its stop tag list.
							if (direction == null || stopTags ==null) {
								throw new NullPointerException("Unexpected null value for direction!");
							}

							direction.setStopTags(stopTags);
							directions.add(direction);
						} else if (parser.getName().equals("path")) {
							if (path == null) {
								throw new NullPointerException("Expected point!");
							}

							path.setPoints(points);
							paths.add(path);
						}

					}

				}

				event = parser.next();
			}

			// These lines run only when the loop finishes; after a parse or I/O exception the
			// route keeps the attributes already set, but the three lists are never attached.
			route.setStops(stops);
			route.setDirections(directions);
			route.setGeoPaths(paths);

		} catch (XmlPullParserException e) {
			status="error_parse";
			e.printStackTrace();
		} catch (IOException e) {
			status="error_parse";
			e.printStackTrace();
		}
	}
}
