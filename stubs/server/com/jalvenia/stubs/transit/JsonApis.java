/*
 * Stand-in for the three JSON transit APIs, computed from TransitData:
 * - Muni (https://muni-api.example): getRoutes, getDirections, stopPredictionInDirection,
 *   multiStopPredictionInDirection, allPredictionsForStop, vehicleLocations. Needs an Authorization
 *   header; dates are ISO-8601 with offset; direction number 0 = Outbound, 1 = Inbound.
 * - MBTA v3 (https://api-v3.mbta.com): routes, stops, predictions as JSON:API documents.
 * - AC Transit (https://api.actransit.org/transit/actrealtime/prediction): BusTime-style predictions,
 *   dates "yyyyMMdd HH:mm" in the agency's zone, America/Los_Angeles, as the app's adapter reads them.
 * Unknown routes or stops get 404 (400 for AC Transit, as BusTime answers bad parameters).
 */
package com.jalvenia.stubs.transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalvenia.stubs.transit.TransitData.Direction;
import com.jalvenia.stubs.transit.TransitData.Route;
import com.jalvenia.stubs.transit.TransitData.Stop;
import com.jalvenia.stubs.transit.TransitData.StopTime;
import com.jalvenia.stubs.transit.TransitData.Vehicle;
import com.jalvenia.stubs.transit.TransitStubServer.Reply;
import com.jalvenia.stubs.transit.TransitStubServer.Request;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JsonApis {

    private static final String JSON = "application/json";
    private static final String JSON_API = "application/vnd.api+json";

    private JsonApis() {
    }

    private static String iso(Instant t, ZoneId zone) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(t.truncatedTo(ChronoUnit.SECONDS).atZone(zone));
    }

    private static Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return new Reply(status, JSON, o.toString());
    }

    /** The direction with number "0"/"1" among the route's shown directions, or null for any. */
    private static Direction byNumber(Route r, String number) {
        if ("0".equals(number) || "1".equals(number)) return r.uiDirectionById(Integer.parseInt(number));
        return null;
    }

    // ======================= Muni =======================

    static Reply muni(Request req) {
        TransitData data = TransitStubServer.data();
        String auth = req.header("Authorization");
        if (auth == null || auth.isEmpty()) return error(401, "Missing Authorization header");
        Instant now = TransitStubServer.now();
        ZoneId zone = TransitStubServer.zone();
        switch (req.path) {
            case "/getRoutes": {
                JsonArray out = new JsonArray();
                for (Route r : data.routes.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("route_id", r.tag);
                    o.addProperty("agency_id", data.muniAgencyId);
                    o.addProperty("route_short_name", r.shortName);
                    o.addProperty("route_long_name", r.title);
                    o.addProperty("route_text_color", r.textColor);
                    o.addProperty("route_color", r.color);
                    o.addProperty("route_type", String.valueOf(r.type));
                    out.add(o);
                }
                return new Reply(200, JSON, out.toString());
            }
            case "/getDirections": {
                Route r = data.routes.get(String.valueOf(req.get("routeId")));
                if (r == null) return error(404, "Unknown route " + req.get("routeId"));
                JsonArray out = new JsonArray();
                for (Direction d : r.uiDirections()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("route_id", r.tag);
                    o.addProperty("trip_headsign", d.headsign);
                    o.addProperty("shape_id", d.tag);
                    o.addProperty("direction_name", d.title);
                    JsonArray stops = new JsonArray();
                    for (int i = 0; i < d.stops.size(); i++) {
                        Stop s = d.stops.get(i);
                        JsonObject so = new JsonObject();
                        so.addProperty("stop_code", s.stopId);
                        so.addProperty("stop_id", s.tag);
                        so.addProperty("stop_name", s.title);
                        so.addProperty("stop_lat", s.lat);
                        so.addProperty("stop_lon", s.lon);
                        so.addProperty("stop_sequence", i + 1);
                        stops.add(so);
                    }
                    o.add("stops", stops);
                    out.add(o);
                }
                return new Reply(200, JSON, out.toString());
            }
            case "/stopPredictionInDirection": {
                Route r = data.routes.get(String.valueOf(req.get("routeId")));
                if (r == null) return error(404, "Unknown route " + req.get("routeId"));
                Stop s = data.stops.get(String.valueOf(req.get("stopId")));
                if (s == null || TransitData.directionsAt(r, s, true).isEmpty()) return error(404, "Unknown stop " + req.get("stopId") + " for route " + r.tag);
                List<Direction> dirs = TransitData.directionsAt(r, s, true);
                // stopSequence picks the direction where the stop has that position; otherwise every direction.
                int seq = parseInt(req.get("stopSequence"));
                for (Direction d : dirs) {
                    if (d.stops.indexOf(s) + 1 == seq) {
                        dirs = List.of(d);
                        break;
                    }
                }
                List<StopTime> calls = new ArrayList<>();
                for (Direction d : dirs) calls.addAll(data.upcoming(d, s, now, zone));
                calls.sort(Comparator.comparing(st -> st.time));
                if (calls.size() > data.maxPredictions) calls = calls.subList(0, data.maxPredictions);
                return new Reply(200, JSON, muniPredictions(calls, zone).toString());
            }
            case "/multiStopPredictionInDirection": {
                List<String> routeIds = req.all("routeIds");
                List<String> stopIds = req.all("stopIds");
                List<String> directions = req.all("directions");
                if (routeIds.size() != stopIds.size()) return error(400, "routeIds and stopIds differ in length");
                JsonArray out = new JsonArray();
                for (int i = 0; i < routeIds.size(); i++) {
                    Route r = data.routes.get(routeIds.get(i));
                    if (r == null) return error(404, "Unknown route " + routeIds.get(i));
                    Stop s = data.stops.get(stopIds.get(i));
                    if (s == null || TransitData.directionsAt(r, s, true).isEmpty()) return error(404, "Unknown stop " + stopIds.get(i) + " for route " + r.tag);
                    Direction wanted = i < directions.size() ? byNumber(r, directions.get(i)) : null;
                    List<StopTime> calls = new ArrayList<>();
                    for (Direction d : TransitData.directionsAt(r, s, true)) {
                        if (wanted == null || wanted == d) calls.addAll(data.upcoming(d, s, now, zone));
                    }
                    calls.sort(Comparator.comparing(st -> st.time));
                    if (calls.size() > data.maxPredictions) calls = calls.subList(0, data.maxPredictions);
                    out.add(muniPredictions(calls, zone));
                }
                return new Reply(200, JSON, out.toString());
            }
            case "/allPredictionsForStop": {
                Stop s = data.stops.get(String.valueOf(req.get("stopId")));
                if (s == null) return error(404, "Unknown stop " + req.get("stopId"));
                // One list per route and direction with arrivals due at the stop; none when nothing is due.
                JsonArray out = new JsonArray();
                for (Route r : data.routesAt(s)) {
                    for (Direction d : TransitData.directionsAt(r, s, true)) {
                        List<StopTime> calls = data.upcoming(d, s, now, zone);
                        if (!calls.isEmpty()) out.add(muniPredictions(calls, zone));
                    }
                }
                return new Reply(200, JSON, out.toString());
            }
            case "/vehicleLocations": {
                Route r = data.routes.get(String.valueOf(req.get("routeId")));
                if (r == null) return error(404, "Unknown route " + req.get("routeId"));
                Direction wanted = byNumber(r, req.get("directionNumber"));
                JsonArray out = new JsonArray();
                for (Direction d : r.uiDirections()) {
                    if (wanted != null && wanted != d) continue;
                    for (Vehicle v : data.vehicles(d, now, zone)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("vehicle_id", v.trip.vehicle);
                        o.addProperty("trip_id", v.trip.id);
                        o.addProperty("route_id", r.tag);
                        o.addProperty("shape_id", d.tag);
                        o.addProperty("latitude", XmlFeed.round6(v.lat));
                        o.addProperty("longitude", XmlFeed.round6(v.lon));
                        o.addProperty("bearing", String.valueOf(v.heading));
                        out.add(o);
                    }
                }
                return new Reply(200, JSON, out.toString());
            }
            default:
                return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonArray muniPredictions(List<StopTime> calls, ZoneId zone) {
        JsonArray out = new JsonArray();
        for (StopTime st : calls) {
            Direction d = st.trip.direction;
            JsonObject o = new JsonObject();
            o.addProperty("isUpdated", "false");
            o.addProperty("route_id", d.route.tag);
            o.addProperty("route_short_name", d.route.shortName);
            o.addProperty("route_long_name", d.route.title);
            o.addProperty("stop_name", st.stop().title);
            o.addProperty("stop_id", st.stop().tag);
            o.addProperty("trip_id", st.trip.id);
            o.addProperty("direction_name", d.title);
            o.addProperty("arrival_timestamp", iso(st.time, zone));
            o.addProperty("departure_timestamp", iso(st.time, zone));
            o.addProperty("arrival_delay", 0);
            o.addProperty("departure_delay", 0);
            o.addProperty("stop_sequence", st.stopIndex + 1);
            out.add(o);
        }
        return out;
    }

    // ======================= MBTA v3 =======================

    private static Reply mbtaError(int status, String code, String detail) {
        JsonObject err = new JsonObject();
        err.addProperty("status", String.valueOf(status));
        err.addProperty("code", code);
        err.addProperty("detail", detail);
        JsonArray errors = new JsonArray();
        errors.add(err);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return new Reply(status, JSON_API, o.toString());
    }

    private static JsonObject ref(String type, String id) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("type", type);
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    private static JsonObject mbtaRoute(Route r) {
        JsonObject a = new JsonObject();
        a.addProperty("color", r.color);
        // Every route gets the same description here. The real MBTA API gives each route its own,
        // such as Rapid Transit or Commuter Rail.
        a.addProperty("description", "Local Bus");
        JsonArray names = new JsonArray(), dests = new JsonArray();
        for (int id = 0; id <= 1; id++) {
            Direction d = r.uiDirectionById(id);
            names.add(d == null ? JsonNull.INSTANCE : new JsonPrimitive(d.name));
            dests.add(d == null ? JsonNull.INSTANCE : new JsonPrimitive(d.headsign));
        }
        a.add("direction_destinations", dests);
        a.add("direction_names", names);
        a.addProperty("long_name", r.title);
        a.addProperty("short_name", r.shortName);
        a.addProperty("sort_order", r.sortOrder);
        a.addProperty("text_color", r.textColor);
        a.addProperty("type", r.type);
        JsonObject o = new JsonObject();
        o.addProperty("type", "route");
        o.addProperty("id", r.tag);
        o.add("attributes", a);
        return o;
    }

    private static JsonObject mbtaStop(Stop s) {
        JsonObject a = new JsonObject();
        // Address and description are always null, location_type is always 0 and parent_station is
        // always empty here. Real MBTA stops can be stations or entrances and can belong to a
        // parent station.
        a.add("address", JsonNull.INSTANCE);
        a.add("description", JsonNull.INSTANCE);
        a.addProperty("latitude", s.lat);
        a.addProperty("location_type", 0);
        a.addProperty("longitude", s.lon);
        a.addProperty("name", s.title);
        JsonObject parent = new JsonObject();
        parent.add("data", JsonNull.INSTANCE);
        JsonObject rel = new JsonObject();
        rel.add("parent_station", parent);
        JsonObject o = new JsonObject();
        o.addProperty("type", "stop");
        o.addProperty("id", s.tag);
        o.add("attributes", a);
        o.add("relationships", rel);
        return o;
    }

    private static JsonObject mbtaTrip(TransitData.Trip t) {
        JsonObject a = new JsonObject();
        a.addProperty("headsign", t.direction.headsign);
        a.addProperty("block_id", t.vehicle);
        a.addProperty("name", "");
        a.addProperty("direction_id", t.direction.id);
        // Every trip is marked accessible (1) here, while the real API reports 0, 1 or 2 per trip.
        a.addProperty("wheelchair_accessible", 1);
        JsonObject rel = new JsonObject();
        rel.add("route", ref("route", t.direction.route.tag));
        JsonObject o = new JsonObject();
        o.addProperty("type", "trip");
        o.addProperty("id", t.id);
        o.add("attributes", a);
        o.add("relationships", rel);
        return o;
    }

    private static Reply document(JsonArray dataArray, JsonArray included) {
        JsonObject doc = new JsonObject();
        doc.add("data", dataArray);
        if (included != null) doc.add("included", included);
        JsonObject jsonapi = new JsonObject();
        jsonapi.addProperty("version", "1.0");
        doc.add("jsonapi", jsonapi);
        return new Reply(200, JSON_API, doc.toString());
    }

    private static List<String> commaList(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        for (String s : value.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    static Reply mbta(Request req) {
        TransitData data = TransitStubServer.data();
        Instant now = TransitStubServer.now();
        ZoneId zone = TransitStubServer.zone();
        // Only these three MBTA paths are answered, and any other path of the real API, such as
        // /vehicles or /trips, gets null here. /routes reads no query parameters, so real filters
        // such as filter[type] have no effect on it.
        switch (req.path) {
            case "/routes": {
                JsonArray out = new JsonArray();
                for (Route r : data.routes.values()) out.add(mbtaRoute(r));
                return document(out, null);
            }
            case "/stops": {
                String directionId = req.get("filter[direction_id]");
                if (directionId != null && !directionId.equals("0") && !directionId.equals("1")) {
                    return mbtaError(400, "bad_request", "filter[direction_id] must be 0 or 1");
                }
                List<Route> routes = new ArrayList<>();
                for (String id : commaList(req.get("filter[route]"))) {
                    Route r = data.routes.get(id);
                    if (r == null) return mbtaError(404, "not_found", "Unknown route " + id);
                    routes.add(r);
                }
                if (!req.has("filter[route]")) routes.addAll(data.routes.values());
                // In route order along each direction; a stop appears once.
                Map<String, Stop> stops = new LinkedHashMap<>();
                for (Route r : routes) {
                    for (Direction d : r.uiDirections()) {
                        if (directionId != null && d.id != Integer.parseInt(directionId)) continue;
                        for (Stop s : d.stops) stops.putIfAbsent(s.tag, s);
                    }
                }
                JsonArray out = new JsonArray();
                for (Stop s : stops.values()) out.add(mbtaStop(s));
                return document(out, null);
            }
            case "/predictions":
                return mbtaPredictions(data, req, now, zone);
            default:
                return null;
        }
    }

    private static Reply mbtaPredictions(TransitData data, Request req, Instant now, ZoneId zone) {
        // Of the real API's prediction filters only filter[stop] and filter[route] are read.
        // filter[direction_id], filter[trip] and page[offset] are ignored, so such requests get
        // calls in both directions, counted from the first call.
        if (!req.has("filter[stop]") && !req.has("filter[route]")) {
            return mbtaError(400, "bad_request", "At least one of filter[stop] or filter[route] is required");
        }
        List<Stop> stops = new ArrayList<>();
        for (String id : commaList(req.get("filter[stop]"))) {
            Stop s = data.stops.get(id);
            if (s == null) return mbtaError(404, "not_found", "Unknown stop " + id);
            stops.add(s);
        }
        List<Route> routes = new ArrayList<>();
        for (String id : commaList(req.get("filter[route]"))) {
            Route r = data.routes.get(id);
            if (r == null) return mbtaError(404, "not_found", "Unknown route " + id);
            routes.add(r);
        }
        if (routes.isEmpty()) {
            for (Stop s : stops) for (Route r : data.routesAt(s)) if (!routes.contains(r)) routes.add(r);
        }
        List<StopTime> calls = new ArrayList<>();
        for (Route r : routes) {
            for (Direction d : r.uiDirections()) {
                for (Stop s : d.stops) {
                    if (stops.isEmpty() || stops.contains(s)) calls.addAll(data.upcoming(d, s, now, zone));
                }
            }
        }
        String sort = req.get("sort");
        Comparator<StopTime> order = Comparator.comparing(st -> st.time);
        // Any sort value sorts by time here, and only a leading minus changes it, by reversing the
        // order. The real API sorts by the attribute the value names, so sort=stop_sequence still
        // comes back in time order here.
        if (sort != null && sort.startsWith("-")) order = order.reversed();
        calls.sort(order);
        int limit = parseInt(req.get("page[limit]"));
        if (limit >= 0 && calls.size() > limit) calls = calls.subList(0, limit);

        List<String> include = commaList(req.get("include"));
        Map<String, JsonObject> included = new LinkedHashMap<>();
        JsonArray out = new JsonArray();
        for (StopTime st : calls) {
            Direction d = st.trip.direction;
            // Only times, direction and stop sequence are given. The real API's status and
            // schedule_relationship attributes are left out.
            JsonObject a = new JsonObject();
            // No arrival at the trip's first stop, no departure at its last, as the real API answers.
            if (st.isFirst()) a.add("arrival_time", JsonNull.INSTANCE);
            else a.addProperty("arrival_time", iso(st.time, zone));
            if (st.isLast()) a.add("departure_time", JsonNull.INSTANCE);
            else a.addProperty("departure_time", iso(st.time, zone));
            a.addProperty("direction_id", d.id);
            a.addProperty("stop_sequence", st.stopIndex + 1);
            JsonObject rel = new JsonObject();
            rel.add("route", ref("route", d.route.tag));
            rel.add("stop", ref("stop", st.stop().tag));
            rel.add("trip", ref("trip", st.trip.id));
            JsonObject p = new JsonObject();
            p.addProperty("type", "prediction");
            p.addProperty("id", "prediction-" + st.trip.id + "-" + st.stop().tag + "-" + (st.stopIndex + 1));
            p.add("attributes", a);
            p.add("relationships", rel);
            out.add(p);
            if (include.contains("route")) included.putIfAbsent("route/" + d.route.tag, mbtaRoute(d.route));
            if (include.contains("stop")) included.putIfAbsent("stop/" + st.stop().tag, mbtaStop(st.stop()));
            if (include.contains("trip")) included.putIfAbsent("trip/" + st.trip.id, mbtaTrip(st.trip));
        }
        JsonArray inc = null;
        if (!include.isEmpty()) {
            inc = new JsonArray();
            for (JsonObject o : included.values()) inc.add(o);
        }
        return document(out, inc);
    }

    // ======================= AC Transit =======================

    private static final DateTimeFormatter BUSTIME = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm")
            .withZone(ZoneId.of("America/Los_Angeles"));

    private static JsonObject bustimeError(String param, String value, String msg) {
        JsonObject e = new JsonObject();
        if (param != null) e.addProperty(param, value);
        e.addProperty("msg", msg);
        return e;
    }

    private static Reply bustime(JsonArray prd, JsonArray errors, int status) {
        JsonObject body = new JsonObject();
        if (prd != null) body.add("prd", prd);
        if (errors != null && errors.size() > 0) body.add("error", errors);
        JsonObject o = new JsonObject();
        o.add("bustime-response", body);
        return new Reply(status, JSON, o.toString());
    }

    static Reply actransit(Request req) {
        TransitData data = TransitStubServer.data();
        Instant now = TransitStubServer.now();
        ZoneId zone = TransitStubServer.zone();
        JsonArray errors = new JsonArray();
        String token = req.get("token");
        if (token == null || token.isEmpty()) {
            errors.add(bustimeError(null, null, "Invalid API access key supplied"));
            return bustime(null, errors, 401);
        }
        if (!req.has("stpid")) {
            errors.add(bustimeError(null, null, "Missing parameter stpid"));
            return bustime(null, errors, 400);
        }
        // Stops are asked by their stop id (the feed's stopId); unknown ones are reported, and only
        // a request with nothing known is refused.
        List<Stop> stops = new ArrayList<>();
        for (String id : commaList(req.get("stpid"))) {
            Stop s = data.stopById(id);
            if (s == null) errors.add(bustimeError("stpid", id, "No data found for parameter"));
            else stops.add(s);
        }
        List<Route> routes = new ArrayList<>();
        for (String id : commaList(req.get("rt"))) {
            Route r = data.routes.get(id);
            if (r == null) errors.add(bustimeError("rt", id, "No data found for parameter"));
            else routes.add(r);
        }
        if (stops.isEmpty() || (req.has("rt") && routes.isEmpty())) return bustime(null, errors, 400);

        String tmstmp = BUSTIME.format(now);
        List<StopTime> calls = new ArrayList<>();
        for (Stop s : stops) {
            List<StopTime> atStop = new ArrayList<>();
            for (Route r : data.routesAt(s)) {
                if (!routes.isEmpty() && !routes.contains(r)) continue;
                for (Direction d : TransitData.directionsAt(r, s, true)) atStop.addAll(data.upcoming(d, s, now, zone));
            }
            if (atStop.isEmpty()) errors.add(bustimeError("stpid", s.stopId, "No arrival times"));
            calls.addAll(atStop);
        }
        calls.sort(Comparator.comparing(st -> st.time));
        if (calls.isEmpty()) return bustime(null, errors, 200);
        JsonArray prd = new JsonArray();
        for (StopTime st : calls) {
            Direction d = st.trip.direction;
            long mins = Math.max(0, (st.time.toEpochMilli() - now.toEpochMilli()) / 60000);
            JsonObject o = new JsonObject();
            o.addProperty("tmstmp", tmstmp);
            o.addProperty("typ", st.isFirst() ? "D" : "A");
            o.addProperty("stpnm", st.stop().title);
            o.addProperty("stpid", st.stop().stopId);
            o.addProperty("vid", st.trip.vehicle);
            // Distance to the stop is always 0 and dly is always false here. Real BusTime reports
            // the distance in feet and flags delayed predictions.
            o.addProperty("dstp", 0);
            o.addProperty("rt", d.route.tag);
            o.addProperty("rtdd", d.route.shortName);
            o.addProperty("rtdir", d.title);
            o.addProperty("des", d.headsign);
            o.addProperty("schdtm", BUSTIME.format(st.time));
            o.addProperty("prdtm", BUSTIME.format(st.time));
            o.addProperty("dly", false);
            o.addProperty("tablockid", st.trip.vehicle);
            o.addProperty("tatripid", st.trip.id);
            o.addProperty("prdctdn", mins < 2 ? "DUE" : String.valueOf(mins));
            prd.add(o);
        }
        return bustime(prd, errors, 200);
    }
}
