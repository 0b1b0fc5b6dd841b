/*
 * Fetches the schedule XML for one agency and route over HTTP, parses it, and keeps the resulting
 * schedules for a caller to read. All the work happens in run; getSchedules and isSuccessful only
 * report what the last run stored, so they must be read after run finishes, for example on the
 * object TaskLoader hands back.
 */
package com.jalvenia.transportation.infra.loaders;

import android.net.Uri;
import android.util.Log;

import com.jalvenia.transportation.infra.network.WebServiceModule;
import com.jalvenia.transportation.infra.network.parse.ScheduleParser;
import com.jalvenia.transportation.model.RouteSchedule;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.List;

public class ScheduleTask implements Task {
	private final static String logTag = ScheduleTask.class.getSimpleName();

	private String routeTag;
	private String agencyTag;

	private List<RouteSchedule> schedules;
	private boolean successful;

	public ScheduleTask(String agencyTag, String routeTag) {
		this.routeTag = routeTag;
		this.agencyTag = agencyTag;
	}

	public List<RouteSchedule> getSchedules() {
		return schedules;
	}

	public boolean isSuccessful() {
		return successful;
	}

	@Override
	public void run() {
		// Starts as true so that a run reaching the end reports success; each early return below
		// clears it and leaves schedules at its previous value, which is null on a first run.
		successful = true;
		Log.d(logTag, "executeTask");
		StringBuilder requestUriBuilder = new StringBuilder();
		// The route tag goes through Uri.encode so spaces and reserved characters survive in the
		// query; for agency "x" and route "N Owl" this yields "?command=schedule&a=x&r=N%20Owl".
		requestUriBuilder.append("?command=schedule")
				.append("&a=")
				.append(agencyTag)
				.append("&r=")
				.append(Uri.encode(routeTag));
		String requestUri = requestUriBuilder.toString();
		WebServiceModule module = new WebServiceModule(URI.create("https://retro.umoiq.com/service/publicXMLFeed" + requestUri));
		String xmlString = module.fetch();

		// check network status
		if(!"success".equals(module.getStatus())){
			successful = false;
			return;
		}

		// parse the schedule xml
		// convert the returned string to a input stream for parsing
		InputStream is = new ByteArrayInputStream(xmlString.getBytes());
		ScheduleParser parser = new ScheduleParser(is);
		parser.parse();

		// proceed only if parsing succeeded.
		if(!"success".equals(parser.getStatus())) {
			successful = false;
			return;
		}

		// Reached only when both the network fetch and the parse report "success".
		schedules = parser.schedules;
	}
}
