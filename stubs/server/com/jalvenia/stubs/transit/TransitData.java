/*
 * Stand-in for the transit servers (Muni JSON API, the XML feed, MBTA v3, AC Transit): the made-up
 * network behind every answer of TransitStubServer, read from stubs/server/transit-data.json, and the
 * timetable arithmetic (upcoming stop times, vehicles in progress) all four APIs share. Times of day
 * are read in the JVM's default time zone.
 */
package com.jalvenia.stubs.transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds an in-memory network from the JSON file in load(), which fills stops first so that
 * readDirection can resolve each direction's stop tags against them. Each direction's trips come
 * from explicit per-stop times, a start time plus runTimes offsets (with optional skipped stops),
 * or a from/to/every headway. The trips are sorted by first time and given vehicle numbers from
 * vehicleBase. measurePath then records distances along the path and projects each stop onto it.
 * The query methods read these structures afterwards: upcoming and vehicles walk the trips of
 * yesterday's, today's and tomorrow's service dates through eachTrip.
 */
final class TransitData {

    static final class Stop {
        String tag, title, stopId;
        double lat, lon;
    }

    static final class Route {
        String tag, shortName, title, color, textColor;
        int type, vehicleBase, sortOrder;
        final List<Direction> directions = new ArrayList<>();

        /** Directions shown to riders (useForUI), in file order: id 0 (Outbound) then 1 (Inbound). */
        List<Direction> uiDirections() {
            List<Direction> out = new ArrayList<>();
            for (Direction d : directions) if (d.useForUI) out.add(d);
            return out;
        }

        /** Every stop of the route once, in order of first appearance along its directions. */
        List<Stop> stops() {
            Set<Stop> out = new LinkedHashSet<>();
            for (Direction d : directions) out.addAll(d.stops);
            return new ArrayList<>(out);
        }

        Direction direction(String tag) {
            for (Direction d : directions) if (d.tag.equals(tag)) return d;
            return null;
        }

        Direction uiDirectionById(int id) {
            for (Direction d : directions) if (d.useForUI && d.id == id) return d;
            return null;
        }

        boolean serves(Stop stop) {
            for (Direction d : directions) if (d.stops.contains(stop)) return true;
            return false;
        }
    }

    static final class Direction {
        Route route;
        String tag, name, title, headsign;
        int id;
        boolean useForUI;
        final List<Stop> stops = new ArrayList<>();
        final List<double[]> path = new ArrayList<>();
        /** Distance along the path of each path vertex and of each stop (flat units). */
        double[] pathDist, stopDist;
        /** Trips per service key (weekday/saturday/sunday), ordered by first time. */
        final Map<String, List<Trip>> trips = new LinkedHashMap<>();
    }

    static final class Trip {
        Direction direction;
        String id, serviceKey, vehicle;
        /** Minutes of the service day per stop of the direction; -1 = skipped. */
        int[] minutes;

        int first() {
            for (int m : minutes) if (m >= 0) return m;
            return -1;
        }

        int last() {
            for (int i = minutes.length - 1; i >= 0; i--) if (minutes[i] >= 0) return minutes[i];
            return -1;
        }

        int firstIndex() {
            for (int i = 0; i < minutes.length; i++) if (minutes[i] >= 0) return i;
            return -1;
        }

        int lastIndex() {
            for (int i = minutes.length - 1; i >= 0; i--) if (minutes[i] >= 0) return i;
            return -1;
        }
    }

    /** One scheduled call of a trip at a stop on a given service date. */
    static final class StopTime {
        Trip trip;
        int stopIndex;
        Instant time;

        Stop stop() {
            return trip.direction.stops.get(stopIndex);
        }

        boolean isFirst() {
            return stopIndex == trip.firstIndex();
        }

        boolean isLast() {
            return stopIndex == trip.lastIndex();
        }
    }

    /** A vehicle on a trip in progress, placed on the direction's path. */
    static final class Vehicle {
        Trip trip;
        double lat, lon;
        int heading;
        int secsSinceReport;
    }

    final Set<String> agencies = new LinkedHashSet<>();
    String agencyTitle, muniAgencyId, copyright, scheduleClass;
    int windowMinutes, maxPredictions;
    final Map<String, String> serviceClass = new LinkedHashMap<>();
    final Map<DayOfWeek, String> serviceByDay = new EnumMap<>(DayOfWeek.class);
    final Map<String, Stop> stops = new LinkedHashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();

    static TransitData load(Path file) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
        TransitData data = new TransitData();
        for (JsonElement a : root.getAsJsonArray("agencies")) data.agencies.add(a.getAsString());
        data.agencyTitle = root.get("agencyTitle").getAsString();
        data.muniAgencyId = root.get("muniAgencyId").getAsString();
        data.copyright = root.get("copyright").getAsString();
        data.scheduleClass = root.get("scheduleClass").getAsString();
        data.windowMinutes = root.get("predictionWindowMinutes").getAsInt();
        data.maxPredictions = root.get("maxPredictions").getAsInt();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("serviceDays").entrySet()) {
            JsonObject sd = e.getValue().getAsJsonObject();
            data.serviceClass.put(e.getKey(), sd.get("serviceClass").getAsString());
            for (JsonElement day : sd.getAsJsonArray("days")) data.serviceByDay.put(DayOfWeek.valueOf(day.getAsString()), e.getKey());
        }
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("stops").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            Stop stop = new Stop();
            stop.tag = e.getKey();
            stop.title = s.get("title").getAsString();
            stop.stopId = s.get("stopId").getAsString();
            stop.lat = s.get("lat").getAsDouble();
            stop.lon = s.get("lon").getAsDouble();
            data.stops.put(stop.tag, stop);
        }
        int sortOrder = 0;
        for (JsonElement re : root.getAsJsonArray("routes")) {
            JsonObject r = re.getAsJsonObject();
            Route route = new Route();
            route.tag = r.get("tag").getAsString();
            route.shortName = r.get("shortName").getAsString();
            route.title = r.get("title").getAsString();
            route.color = r.get("color").getAsString();
            route.textColor = r.get("textColor").getAsString();
            route.type = r.get("type").getAsInt();
            route.vehicleBase = r.get("vehicleBase").getAsInt();
            route.sortOrder = sortOrder++;
            for (JsonElement de : r.getAsJsonArray("directions")) {
                route.directions.add(data.readDirection(route, de.getAsJsonObject()));
            }
            data.routes.put(route.tag, route);
        }
        return data;
    }

    private Direction readDirection(Route route, JsonObject o) {
        Direction d = new Direction();
        d.route = route;
        d.tag = o.get("tag").getAsString();
        d.id = o.get("id").getAsInt();
        d.name = o.get("name").getAsString();
        d.title = o.get("title").getAsString();
        d.headsign = o.get("headsign").getAsString();
        d.useForUI = o.get("useForUI").getAsBoolean();
        for (JsonElement s : o.getAsJsonArray("stops")) {
            Stop stop = stops.get(s.getAsString());
            if (stop == null) throw new IllegalArgumentException("Unknown stop " + s + " in direction " + d.tag);
            d.stops.add(stop);
        }
        if (o.has("path")) {
            for (JsonElement p : o.getAsJsonArray("path")) {
                JsonArray pt = p.getAsJsonArray();
                d.path.add(new double[]{pt.get(0).getAsDouble(), pt.get(1).getAsDouble()});
            }
        } else {
            for (Stop s : d.stops) d.path.add(new double[]{s.lat, s.lon});
        }
        measurePath(d);

        int[] runTimes = null;
        if (o.has("runTimes")) {
            JsonArray rt = o.getAsJsonArray("runTimes");
            runTimes = new int[rt.size()];
            for (int i = 0; i < runTimes.length; i++) runTimes[i] = rt.get(i).getAsInt();
        }
        int vehicleOffset = route.vehicleBase + Math.max(d.id, 0) * 100;
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("trips").entrySet()) {
            List<int[]> rows = new ArrayList<>();
            for (JsonElement te : e.getValue().getAsJsonArray()) {
                JsonObject t = te.getAsJsonObject();
                if (t.has("times")) {
                    JsonArray times = t.getAsJsonArray("times");
                    int[] row = new int[d.stops.size()];
                    for (int i = 0; i < row.length; i++) row[i] = times.get(i).isJsonNull() ? -1 : minutes(times.get(i).getAsString());
                    rows.add(row);
                } else if (t.has("start")) {
                    int[] row = fromRunTimes(minutes(t.get("start").getAsString()), runTimes);
                    if (t.has("skip")) {
                        for (JsonElement sk : t.getAsJsonArray("skip")) row[d.stops.indexOf(stops.get(sk.getAsString()))] = -1;
                    }
                    rows.add(row);
                } else {
                    int to = minutes(t.get("to").getAsString());
                    int every = t.get("every").getAsInt();
                    for (int m = minutes(t.get("from").getAsString()); m <= to; m += every) rows.add(fromRunTimes(m, runTimes));
                }
            }
            rows.sort(Comparator.comparingInt(row -> {
                for (int m : row) if (m >= 0) return m;
                return 0;
            }));
            List<Trip> trips = new ArrayList<>();
            for (int[] row : rows) {
                Trip trip = new Trip();
                trip.direction = d;
                trip.serviceKey = e.getKey();
                trip.minutes = row;
                trip.vehicle = String.valueOf(vehicleOffset + trips.size());
                trip.id = d.tag + "-" + serviceClass.getOrDefault(e.getKey(), e.getKey()) + "-" + hhmm(trip.first()).replace(":", "");
                trips.add(trip);
            }
            d.trips.put(e.getKey(), trips);
        }
        return d;
    }

    private static int[] fromRunTimes(int start, int[] runTimes) {
        int[] row = new int[runTimes.length];
        for (int i = 0; i < row.length; i++) row[i] = start + runTimes[i];
        return row;
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    // ---- geometry: flat projection around the path, good enough for a few kilometres

    private static double dx(double[] a, double[] b) {
        return (b[1] - a[1]) * Math.cos(Math.toRadians(a[0]));
    }

    private static double dy(double[] a, double[] b) {
        return b[0] - a[0];
    }

    private static void measurePath(Direction d) {
        int n = d.path.size();
        d.pathDist = new double[n];
        for (int i = 1; i < n; i++) {
            double[] a = d.path.get(i - 1), b = d.path.get(i);
            d.pathDist[i] = d.pathDist[i - 1] + Math.hypot(dx(a, b), dy(a, b));
        }
        // Each stop is projected on the path, searching forward from the previous stop's segment.
        d.stopDist = new double[d.stops.size()];
        int fromSeg = 0;
        for (int k = 0; k < d.stops.size(); k++) {
            Stop s = d.stops.get(k);
            double[] p = {s.lat, s.lon};
            double best = Double.MAX_VALUE, bestDist = d.pathDist[Math.min(fromSeg, n - 1)];
            int bestSeg = fromSeg;
            for (int i = fromSeg; i < n - 1; i++) {
                double[] a = d.path.get(i), b = d.path.get(i + 1);
                double sx = dx(a, b), sy = dy(a, b), px = dx(a, p), py = dy(a, p);
                double len2 = sx * sx + sy * sy;
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * sx + py * sy) / len2));
                double off = Math.hypot(px - t * sx, py - t * sy);
                if (off < best) {
                    best = off;
                    bestSeg = i;
                    bestDist = d.pathDist[i] + t * Math.sqrt(len2);
                }
            }
            d.stopDist[k] = bestDist;
            fromSeg = bestSeg;
        }
    }

    /** Position {lat, lon, heading} at a distance along the direction's path. */
    private static double[] pointAt(Direction d, double dist) {
        int n = d.path.size();
        if (n == 1) return new double[]{d.path.get(0)[0], d.path.get(0)[1], 0};
        int i = 0;
        while (i < n - 2 && d.pathDist[i + 1] < dist) i++;
        double[] a = d.path.get(i), b = d.path.get(i + 1);
        double segLen = d.pathDist[i + 1] - d.pathDist[i];
        double t = segLen == 0 ? 0 : Math.max(0, Math.min(1, (dist - d.pathDist[i]) / segLen));
        double heading = (Math.toDegrees(Math.atan2(dx(a, b), dy(a, b))) + 360) % 360;
        return new double[]{a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), heading};
    }

    // ---- timetable

    /** The service key (weekday/saturday/sunday) running on a date, or null. */
    String serviceOn(LocalDate date) {
        return serviceByDay.get(date.getDayOfWeek());
    }

    static Instant at(LocalDate serviceDate, int minutes, ZoneId zone) {
        ZonedDateTime start = serviceDate.atStartOfDay(zone);
        return start.plusMinutes(minutes).toInstant();
    }

    /** Trips of the direction running on the service dates around now (yesterday's late trips included). */
    private interface TripVisitor {
        void visit(Trip trip, LocalDate serviceDate);
    }

    private void eachTrip(Direction d, Instant now, ZoneId zone, TripVisitor visitor) {
        LocalDate today = now.atZone(zone).toLocalDate();
        for (int offset = -1; offset <= 1; offset++) {
            LocalDate date = today.plusDays(offset);
            String key = serviceOn(date);
            List<Trip> trips = key == null ? null : d.trips.get(key);
            if (trips == null) continue;
            for (Trip t : trips) visitor.visit(t, date);
        }
    }

    /**
     * Calls at the stop within the prediction window from now (a call exactly now included),
     * earliest first, at most maxPredictions. The stop's last call of a trip counts too.
     */
    List<StopTime> upcoming(Direction d, Stop stop, Instant now, ZoneId zone) {
        // Predictions here are scheduled times read from the timetable and nothing else, while the
        // real prediction APIs build them from live vehicle tracking, so an early or late vehicle
        // never shows up in these answers.
        int idx = d.stops.indexOf(stop);
        List<StopTime> out = new ArrayList<>();
        if (idx < 0) return out;
        Instant until = now.plusSeconds(windowMinutes * 60L);
        eachTrip(d, now, zone, (trip, date) -> {
            int m = trip.minutes[idx];
            if (m < 0) return;
            Instant t = at(date, m, zone);
            if (t.isBefore(now) || t.isAfter(until)) return;
            StopTime st = new StopTime();
            st.trip = trip;
            st.stopIndex = idx;
            st.time = t;
            out.add(st);
        });
        out.sort(Comparator.comparing(st -> st.time));
        return out.size() > maxPredictions ? new ArrayList<>(out.subList(0, maxPredictions)) : out;
    }

    /**
     * Vehicles on trips in progress at the last 10-second report instant: each is placed along the
     * path between the two served stops whose scheduled times surround that instant.
     */
    List<Vehicle> vehicles(Direction d, Instant now, ZoneId zone) {
        // Positions come from the schedule alone, not from reports sent by vehicles: a vehicle is
        // placed on the path by interpolating between its two surrounding scheduled calls, at the
        // last multiple of 10 seconds. secsSinceReport is the number of seconds since that grid
        // point, for example 7 at 12:00:17.
        long reportMillis = now.toEpochMilli() - now.toEpochMilli() % 10000;
        Instant report = Instant.ofEpochMilli(reportMillis);
        int secsSince = (int) ((now.toEpochMilli() - reportMillis) / 1000);
        List<Vehicle> out = new ArrayList<>();
        eachTrip(d, report, zone, (trip, date) -> {
            Instant start = at(date, trip.first(), zone), end = at(date, trip.last(), zone);
            if (report.isBefore(start) || !report.isBefore(end)) return;
            int prev = -1;
            for (int i = 0; i < trip.minutes.length; i++) {
                if (trip.minutes[i] < 0) continue;
                Instant t = at(date, trip.minutes[i], zone);
                if (prev >= 0 && !report.isBefore(at(date, trip.minutes[prev], zone)) && report.isBefore(t)) {
                    Instant t0 = at(date, trip.minutes[prev], zone);
                    double f = (double) (report.toEpochMilli() - t0.toEpochMilli()) / (t.toEpochMilli() - t0.toEpochMilli());
                    double dist = d.stopDist[prev] + f * (d.stopDist[i] - d.stopDist[prev]);
                    double[] p = pointAt(d, dist);
                    Vehicle v = new Vehicle();
                    v.trip = trip;
                    v.lat = p[0];
                    v.lon = p[1];
                    v.heading = (int) Math.round(p[2]) % 360;
                    v.secsSinceReport = secsSince;
                    out.add(v);
                    return;
                }
                prev = i;
            }
        });
        return out;
    }

    /** Directions of the route (all, or only useForUI ones) that call at the stop. */
    static List<Direction> directionsAt(Route route, Stop stop, boolean uiOnly) {
        List<Direction> out = new ArrayList<>();
        for (Direction d : route.directions) {
            if ((!uiOnly || d.useForUI) && d.stops.contains(stop)) out.add(d);
        }
        return out;
    }

    /** Routes serving the stop, in file order. */
    List<Route> routesAt(Stop stop) {
        List<Route> out = new ArrayList<>();
        for (Route r : routes.values()) if (r.serves(stop)) out.add(r);
        return out;
    }

    Stop stopById(String stopId) {
        for (Stop s : stops.values()) if (s.stopId.equals(stopId)) return s;
        return null;
    }
}
