/*
 * Collects one VehicleLocation per vehicle element and copies its attributes as raw strings, with
 * no conversion. parse reads the stream through the inherited parser and appends to a list created
 * in the constructor. Vehicles read before a parse or I/O exception stay in the list, while status
 * becomes "error_parse".
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.model.VehicleLocation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VehicleLocationParser extends NextBusParser {

	private List<VehicleLocation> vehicles;
	
	public VehicleLocationParser(InputStream stream) {
		super(stream);
		vehicles = new ArrayList<VehicleLocation>();
	}
	
	public List<VehicleLocation> getVehicles() {
		return vehicles;
	}

	public void parse() {
		status = "success";
		
		if (this.parser==null) return;
		
		try {
			parser.setInput(stream, null);
			VehicleLocation vehicle = null;
			int event = parser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event != XmlPullParser.START_DOCUMENT) {
					// Only vehicle start tags create objects; every other element, body included,
					// is passed over.
					if (XmlPullParser.START_TAG == event && !"body".equals(parser.getName())) {
						if ("vehicle".equals(parser.getName())) {
							vehicle = new VehicleLocation();
							vehicle.dirTag = parser.getAttributeValue(null, "dirTag");
							vehicle.heading = parser.getAttributeValue(null,"heading");
							vehicle.latitude = parser.getAttributeValue(null, "lat");
							vehicle.longitude = parser.getAttributeValue(null, "lon");
							vehicle.predictable = parser.getAttributeValue(null, "predictable");
							vehicle.routeTag = parser.getAttributeValue(null, "routeTag");
							vehicle.secsSinceReport = parser.getAttributeValue(null, "secsSinceReport");
							vehicle.id = parser.getAttributeValue(null, "id");

							// Each vehicle is appended as soon as its start tag is read, so
							// nothing depends on seeing its end tag.
							vehicles.add(vehicle);
						}
					}
					
				}
				
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			status = "error_parse";
			e.printStackTrace();
		} catch (IOException e) {
			status = "error_parse";
			e.printStackTrace();
		}
	}

}
