/*
 * Turns a predictions response into a list of RoutePrediction objects, each holding the
 * SinglePrediction entries found between its predictions start and end tags. Attributes of each
 * predictions element, and the title of any nested direction, are copied onto the current
 * RoutePrediction. Each prediction element adds its time values to the current list. An Error
 * element sets status to "error_server", stores its text as errorMessage, logs it as an analytics
 * event and may update shouldRetry; callers read these after parse.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.flurry.android.FlurryAgent;
import com.jalvenia.transportation.model.RoutePrediction;
import com.jalvenia.transportation.model.SinglePrediction;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RoutePredictionParser extends NextBusParser {

	private String copyright, errorMessage;
	private List<RoutePrediction> predictions;

	/**
	 * Starts true and changes only when an Error element carries a shouldRetry attribute; parse
	 * does not reset it.
	 */
	private boolean shouldRetry = true;
	
	public RoutePredictionParser(InputStream stream) {
		super(stream);
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public List<RoutePrediction> getPredictions() {
		return predictions;
	}

	public void parse() {
		if (this.parser == null) return;
		
		// A new list is made on each call, so getPredictions returns null before the first parse
		// and an empty list when the response has no predictions element.
		predictions = new ArrayList<RoutePrediction>();
		status = "success";

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(stream, null);
			int event = parser.getEventType();

			SinglePrediction singlePrediction = null;
			List<SinglePrediction> singlePredictions = null;
			RoutePrediction routePrediction = null;

			while (event != XmlPullParser.END_DOCUMENT) {

				if (event != XmlPullParser.START_DOCUMENT) {
					if (XmlPullParser.START_TAG == event) {
						if ("body".equals(parser.getName())) {
							copyright = parser.getAttributeValue(null, "copyright");
						} else if ("predictions".equals(parser.getName())) {
							routePrediction = new RoutePrediction();
							singlePredictions = new ArrayList<SinglePrediction>();

							routePrediction.setRouteTitle(parser.getAttributeValue(null,"agencyTitle"));
							routePrediction.setDirectionTitle(parser.getAttributeValue(null, "routeTag"));
							routePrediction.setStopTag(parser.getAttributeValue(null, "routeTitle"));
							routePrediction.setVehicle(parser.getAttributeValue(null, "stopTag"));
							routePrediction.setBranch(parser.getAttributeValue(null, "stopTitle"));
							routePrediction.setRouteTag(parser.getAttributeValue(null, "dirTitleBecauseNoPredictions"));
						} else if ("direction".equals(parser.getName())) {
							// A direction title overwrites the value taken earlier from the
							// predictions element's dirTitleBecauseNoPredictions attribute; with
							// several direction elements the last one wins.
							routePrediction.setRouteTag(parser.getAttributeValue(null, "title"));
						} else if ("prediction".equals(parser.getName())) {
							singlePrediction = new SinglePrediction();
							singlePrediction.setEpoch(parser.getAttributeValue(null, "epochTime"));
							singlePrediction.setIsDepart(parser.getAttributeValue(null, "isDeparture"));
							singlePrediction.setMinutes(parser.getAttributeValue(null, "minutes"));
							singlePrediction.setSeconds(parser.getAttributeValue(null, "seconds"));
							// A prediction is expected only inside a predictions element, since
							// singlePredictions is created only at that start tag.
							singlePredictions.add(singlePrediction);
						} else if ("Error".equals(parser.getName())) {
							status = "error_server";
                            String shouldRetryValue = parser.getAttributeValue(null, "shouldRetry");
                            if(shouldRetryValue!=null) {
                                // A present attribute turns retries off only when it is exactly
                                // "false"; an Error without the attribute leaves the previous
                                // value.
                                shouldRetry = !shouldRetryValue.equals("false");
                            }

							HashMap<String,String> params = new HashMap<String,String>();
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the next call to next continues after the Error element.
							params.put("message",errorMessage=parser.nextText());

							FlurryAgent.logEvent("NextBus API Error", params);
						}
					} else if (XmlPullParser.END_TAG == event) {
						// A group is added only when its end tag is reached, so an exception
						// inside a group leaves that group out of the list.
						if ("predictions".equals(parser.getName())) {
							routePrediction.setPredictions(singlePredictions);
							predictions.add(routePrediction);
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

    public boolean getShouldRetry() {
        return shouldRetry;
    }
}
