/*
 * Stand-in for the XML feed at https://retro.umoiq.com/service/publicXMLFeed: the commands routeList,
 * routeConfig (verbose; terse leaves out paths), predictions (r and s, or stopId), predictionsForMultiStops,
 * vehicleLocations and schedule, computed from TransitData. Errors are answered as the feed does, with
 * status 200 and <Error shouldRetry="...">text</Error>. Every element goes on its own line, because
 * the app joins the lines it reads without a separator.
 */
package com.jalvenia.stubs.transit;

import com.jalvenia.stubs.transit.TransitData.Direction;
import com.jalvenia.stubs.transit.TransitData.Route;
import com.jalvenia.stubs.transit.TransitData.Stop;
import com.jalvenia.stubs.transit.TransitData.StopTime;
import com.jalvenia.stubs.transit.TransitData.Trip;
import com.jalvenia.stubs.transit.TransitData.Vehicle;
import com.jalvenia.stubs.transit.TransitStubServer.Reply;
import com.jalvenia.stubs.transit.TransitStubServer.Request;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Validates the command and agency, then dispatches to one builder per command, each appending one
 * element per line to a shared buffer from TransitData, with the current time and zone taken from
 * TransitStubServer. A FeedError thrown anywhere, even midway through a builder, clears that
 * buffer, so the reply then wraps only the Error element in the body. Every attribute and text
 * value passes through esc.
 */
final class XmlFeed {

    private XmlFeed() {
    }

    /** Thrown to answer with the feed's <Error>. */
    private static final class FeedError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final boolean shouldRetry;

        FeedError(String message, boolean shouldRetry) {
            super(message);
            this.shouldRetry = shouldRetry;
        }
    }

    static Reply answer(Request req) {
        TransitData data = TransitStubServer.data();
        StringBuilder out = new StringBuilder();
        try {
            String command = req.get("command");
            if (command == null) throw new FeedError("command parameter must be specified in query string", false);
            String agency = req.get("a");
            if (agency == null) throw new FeedError("agency parameter \"a\" must be specified in query string", false);
            if (!data.agencies.contains(agency)) throw new FeedError("Agency parameter \"a=" + agency + "\" is not valid.", false);
            switch (command) {
                case "routeList":
                    routeList(data, out);
                    break;
                case "routeConfig":
                    routeConfig(data, req, agency, out);
                    break;
                case "predictions":
                    predictions(data, req, agency, out);
                    break;
                case "predictionsForMultiStops":
                    predictionsForMultiStops(data, req, agency, out);
                    break;
                case "vehicleLocations":
                    vehicleLocations(data, req, agency, out);
                    break;
                case "schedule":
                    schedule(data, req, agency, out);
                    break;
                default:
                    throw new FeedError("Command \"" + command + "\" is not valid.", false);
            }
        } catch (FeedError e) {
            out.setLength(0);
            out.append("<Error shouldRetry=\"").append(e.shouldRetry).append("\">").append(esc(e.getMessage())).append("</Error>\n");
        }
        return new Reply(200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<body copyright=\""
                + esc(data.copyright) + "\">\n" + out + "</body>\n");
    }

    private static Route route(TransitData data, String agency, String tag) {
        if (tag == null) throw new FeedError("route parameter \"r\" must be specified in query string", false);
        Route r = data.routes.get(tag);
        if (r == null) {
            throw new FeedError("Could not get route \"" + tag + "\" for agency tag \"" + agency + "\". One of the tags could be bad.", false);
        }
        return r;
    }

    private static Stop stopOnRoute(TransitData data, String agency, Route route, String stopTag) {
        Stop s = data.stops.get(stopTag);
        if (s == null || !route.serves(s)) {
            throw new FeedError("For agency=" + agency + " stop s=" + stopTag + " is on none of the directions for r="
                    + route.tag + " so cannot determine which stop to provide data for.", false);
        }
        return s;
    }

    private static void routeList(TransitData data, StringBuilder out) {
        for (Route r : data.routes.values()) {
            out.append("<route tag=\"").append(esc(r.tag)).append("\" title=\"").append(esc(r.title)).append("\"/>\n");
        }
    }

    private static void routeConfig(TransitData data, Request req, String agency, StringBuilder out) {
        List<Route> routes = new ArrayList<>();
        if (req.has("r")) routes.add(route(data, agency, req.get("r")));
        else routes.addAll(data.routes.values());
        boolean terse = req.has("terse");
        for (Route r : routes) {
            double latMin = 90, latMax = -90, lonMin = 180, lonMax = -180;
            for (Direction d : r.directions) {
                for (double[] p : d.path) {
                    latMin = Math.min(latMin, p[0]);
                    latMax = Math.max(latMax, p[0]);
                    lonMin = Math.min(lonMin, p[1]);
                    lonMax = Math.max(lonMax, p[1]);
                }
            }
            out.append("<route tag=\"").append(esc(r.tag)).append("\" title=\"").append(esc(r.title))
                    .append("\" color=\"").append(esc(r.color)).append("\" oppositeColor=\"").append(esc(r.textColor))
                    .append("\" latMin=\"").append(latMin).append("\" latMax=\"").append(latMax)
                    .append("\" lonMin=\"").append(lonMin).append("\" lonMax=\"").append(lonMax).append("\">\n");
            for (Stop s : r.stops()) {
                out.append("<stop tag=\"").append(esc(s.tag)).append("\" title=\"").append(esc(s.title))
                        .append("\" lat=\"").append(s.lat).append("\" lon=\"").append(s.lon)
                        .append("\" stopId=\"").append(esc(s.stopId)).append("\"/>\n");
            }
            for (Direction d : r.directions) {
                out.append("<direction tag=\"").append(esc(d.tag)).append("\" title=\"").append(esc(d.title))
                        .append("\" name=\"").append(esc(d.name)).append("\" useForUI=\"").append(d.useForUI).append("\">\n");
                for (Stop s : d.stops) out.append("<stop tag=\"").append(esc(s.tag)).append("\"/>\n");
                out.append("</direction>\n");
            }
            if (!terse) {
                for (Direction d : r.directions) {
                    out.append("<path>\n");
                    for (double[] p : d.path) out.append("<point lat=\"").append(p[0]).append("\" lon=\"").append(p[1]).append("\"/>\n");
                    out.append("</path>\n");
                }
            }
            out.append("</route>\n");
        }
    }

    private static void predictions(TransitData data, Request req, String agency, StringBuilder out) {
        Instant now = TransitStubServer.now();
        ZoneId zone = TransitStubServer.zone();
        if (req.has("stopId")) {
            String stopId = req.get("stopId");
            Stop s = data.stopById(stopId);
            if (s == null) throw new FeedError("stopId=" + stopId + " is not a valid stop id for agency=" + agency, false);
            List<Route> routes = data.routesAt(s);
            if (req.has("r")) {
                Route r = route(data, agency, req.get("r"));
                if (!routes.contains(r)) stopOnRoute(data, agency, r, s.tag);
                routes = List.of(r);
            }
            for (Route r : routes) predictionsFor(data, r, s, now, zone, out);
        } else {
            Route r = route(data, agency, req.get("r"));
            if (req.get("s") == null) throw new FeedError("stop parameter \"s\" must be specified in query string", false);
            predictionsFor(data, r, stopOnRoute(data, agency, r, req.get("s")), now, zone, out);
        }
    }

    private static void predictionsForMultiStops(TransitData data, Request req, String agency, StringBuilder out) {
        List<String> stops = req.all("stops");
        if (stops.isEmpty()) throw new FeedError("stops parameter must be specified in query string", false);
        Instant now = TransitStubServer.now();
        ZoneId zone = TransitStubServer.zone();
        // Check every pair first, so that a bad one gives only the <Error>.
        List<Route> routes = new ArrayList<>();
        List<Stop> stopList = new ArrayList<>();
        for (String spec : stops) {
            String[] parts = spec.split("\\|", -1);
            if (parts.length < 2) throw new FeedError("Invalid stop parameter \"" + spec + "\"", false);
            Route r = route(data, agency, parts[0]);
            routes.add(r);
            stopList.add(stopOnRoute(data, agency, r, parts[parts.length - 1]));
        }
        for (int i = 0; i < routes.size(); i++) predictionsFor(data, routes.get(i), stopList.get(i), now, zone, out);
    }

    /** One <predictions> for a route at a stop: a <direction> per direction with calls, or dirTitleBecauseNoPredictions. */
    private static void predictionsFor(TransitData data, Route r, Stop s, Instant now, ZoneId zone, StringBuilder out) {
        List<Direction> dirs = TransitData.directionsAt(r, s, false);
        List<List<StopTime>> calls = new ArrayList<>();
        boolean any = false;
        for (Direction d : dirs) {
            List<StopTime> c = data.upcoming(d, s, now, zone);
            calls.add(c);
            any |= !c.isEmpty();
        }
        out.append("<predictions agencyTitle=\"").append(esc(data.agencyTitle)).append("\" routeTitle=\"").append(esc(r.title))
                .append("\" routeTag=\"").append(esc(r.tag)).append("\" stopTitle=\"").append(esc(s.title))
                .append("\" stopTag=\"").append(esc(s.tag)).append("\"");
        if (!any) {
            Direction shown = dirs.get(0);
            for (Direction d : dirs) {
                if (d.useForUI) {
                    shown = d;
                    break;
                }
            }
            out.append(" dirTitleBecauseNoPredictions=\"").append(esc(shown.title)).append("\">\n");
        } else {
            out.append(">\n");
            for (int i = 0; i < dirs.size(); i++) {
                if (calls.get(i).isEmpty()) continue;
                out.append("<direction title=\"").append(esc(dirs.get(i).title)).append("\">\n");
                for (StopTime st : calls.get(i)) {
                    long secs = Math.max(0, (st.time.toEpochMilli() - now.toEpochMilli()) / 1000);
                    // The block attribute repeats the vehicle number, whereas the public feed
                    // reports the block assignment as its own identifier.
                    out.append("<prediction epochTime=\"").append(st.time.toEpochMilli()).append("\" seconds=\"").append(secs)
                            .append("\" minutes=\"").append(secs / 60).append("\" isDeparture=\"").append(st.isFirst())
                            .append("\" dirTag=\"").append(esc(st.trip.direction.tag)).append("\" vehicle=\"").append(st.trip.vehicle)
                            .append("\" block=\"").append(st.trip.vehicle).append("\" tripTag=\"").append(esc(st.trip.id)).append("\"/>\n");
                }
                out.append("</direction>\n");
            }
        }
        out.append("</predictions>\n");
    }

    private static void vehicleLocations(TransitData data, Request req, String agency, StringBuilder out) {
        List<Route> routes = new ArrayList<>();
        if (req.has("r")) routes.add(route(data, agency, req.get("r")));
        else routes.addAll(data.routes.values());
        Instant now = TransitStubServer.now();
        ZoneId zone = TransitStubServer.zone();
        for (Route r : routes) {
            for (Direction d : r.directions) {
                for (Vehicle v : data.vehicles(d, now, zone)) {
                    // Each vehicle is reported with predictable true and a fixed speedKmHr of 20,
                    // whereas the public feed reports each vehicle's own values. The feed's t
                    // parameter, which there limits the answer to reports newer than that time, is
                    // never read here, so every call lists all current vehicles.
                    out.append("<vehicle id=\"").append(v.trip.vehicle).append("\" routeTag=\"").append(esc(r.tag))
                            .append("\" dirTag=\"").append(esc(d.tag)).append("\" lat=\"").append(round6(v.lat))
                            .append("\" lon=\"").append(round6(v.lon)).append("\" secsSinceReport=\"").append(v.secsSinceReport)
                            .append("\" predictable=\"true\" heading=\"").append(v.heading).append("\" speedKmHr=\"20\"/>\n");
                }
            }
        }
        out.append("<lastTime time=\"").append(now.toEpochMilli()).append("\"/>\n");
    }

    private static void schedule(TransitData data, Request req, String agency, StringBuilder out) {
        Route r = route(data, agency, req.get("r"));
        for (String serviceKey : data.serviceClass.keySet()) {
            for (Direction d : r.uiDirections()) {
                List<Trip> trips = d.trips.get(serviceKey);
                if (trips == null || trips.isEmpty()) continue;
                out.append("<route tag=\"").append(esc(r.tag)).append("\" title=\"").append(esc(r.title))
                        .append("\" scheduleClass=\"").append(esc(data.scheduleClass)).append("\" serviceClass=\"")
                        .append(esc(data.serviceClass.get(serviceKey))).append("\" direction=\"").append(esc(d.name)).append("\">\n");
                out.append("<header>\n");
                for (Stop s : d.stops) out.append("<stop tag=\"").append(esc(s.tag)).append("\">").append(esc(s.title)).append("</stop>\n");
                out.append("</header>\n");
                for (Trip t : trips) {
                    out.append("<tr blockID=\"").append(t.vehicle).append("\">\n");
                    for (int i = 0; i < d.stops.size(); i++) {
                        int m = t.minutes[i];
                        out.append("<stop tag=\"").append(esc(d.stops.get(i).tag)).append("\" epochTime=\"")
                                .append(m < 0 ? -1 : m * 60000L).append("\">")
                                .append(m < 0 ? "--" : String.format("%02d:%02d:00", (m / 60) % 24, m % 60)).append("</stop>\n");
                    }
                    out.append("</tr>\n");
                }
                out.append("</route>\n");
            }
        }
    }

    static String round6(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }

    static String esc(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': b.append("&amp;"); break;
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&apos;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
