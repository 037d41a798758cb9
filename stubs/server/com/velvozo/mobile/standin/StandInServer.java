/*
 * Stand-in of the app's backend (https://api.fleet.example/v2/, here under /v2/) and of the Google
 * Places autocomplete/details and Directions answers (under /maps/api/): a JDK HttpServer on
 * 127.0.0.1, port 0. Every reply is computed from the request and the in-memory StandInData;
 * tokens from the login are checked on each call. Errors come as non-2xx
 * {success:false, errorCode, errorMessage}. It also serves the parking-area KML, the damage-report
 * PDF (on GET, as a file host serves it) and plain one-colour PNG images (promotion, car photos).
 */
package com.velvozo.mobile.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velvozo.mobile.standin.StandInData.Address;
import com.velvozo.mobile.standin.StandInData.Car;
import com.velvozo.mobile.standin.StandInData.City;
import com.velvozo.mobile.standin.StandInData.Credit;
import com.velvozo.mobile.standin.StandInData.Favourite;
import com.velvozo.mobile.standin.StandInData.Lease;
import com.velvozo.mobile.standin.StandInData.Promotion;
import com.velvozo.mobile.standin.StandInData.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    public final StandInData data = new StandInData();
    private HttpServer http;
    private String host;

    /** An error answer. */
    static class Fail extends RuntimeException {
        final int status;
        final String code;

        Fail(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm 'GMT'xxx").withZone(ZoneOffset.UTC);

    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    /** http://127.0.0.1:port; the backend is under /v2/, Google under /maps/api/. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            host = "http://" + ex.getRequestHeaders().getFirst("Host");
            Object reply;
            if (path.startsWith("/v2/"))
                reply = api(ex.getRequestMethod() + " " + path.substring(4), body, query, ex.getRequestHeaders().getFirst("Authorization"));
            else if (path.startsWith("/maps/api/"))
                reply = google(path.substring(10), query);
            else
                throw new Fail(404, "NOT_FOUND", "No such path: " + path);
            if (reply instanceof Object[]) {
                type = (String) ((Object[]) reply)[0];
                out = (byte[]) ((Object[]) reply)[1];
            } else {
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = o("success", false, "errorCode", f.code, "errorMessage", f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException | JSONException | IOException e) {
            status = 400;
            out = o("success", false, "errorCode", "BAD_REQUEST", "errorMessage", String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private Object api(String req, String body, Map<String, String> q, String auth) throws JSONException, IOException {
        Matcher m;
        // calls that need no login
        if (on(req, "POST login") != null) return login(json(body));
        if ((m = on(req, "GET users/resetPassword/(.*)")) != null) {
            User u = byEmail(m.group(1));
            if (u == null || u.service) throw new Fail(404, "UNKNOWN_EMAIL", "No account with this e-mail address");
            data.passwordResets.add(u.email);
            return o("success", true);
        }
        if ((m = on(req, "GET api/outdated/(.*)")) != null)
            return o("success", true, "response", Integer.parseInt(m.group(1)) < data.minApiVersion);
        if (on(req, "POST users/unregisterPush") != null) {
            // no token needed: the app sends this while logging out; a device registered to a profile leaves with that profile's id
            JSONObject b = json(body);
            String profileId = data.push.get(b.getString("regId"));
            if (profileId != null && !profileId.equals(b.getString("userId")))
                throw new Fail(403, "FORBIDDEN", "This device is registered to another profile");
            return o("success", true, "removed", data.push.remove(b.getString("regId")) != null);
        }
        if ((m = on(req, "GET addresses/(\\d+)/area\\.kml")) != null)
            return new Object[]{"application/vnd.google-earth.kml+xml", kml(address(m.group(1)))};
        if ((m = on(req, "GET cars/damageReport/(\\d+)\\.pdf")) != null)
            return new Object[]{"application/pdf", damageReport(car(m.group(1)))};
        if ((m = on(req, "GET images/(\\w+)\\.png")) != null)
            return new Object[]{"image/png", png(120, 80, m.group(1).hashCode() & 0xFFFFFF)};

        String token = auth == null ? "" : auth.replaceFirst("^CTC ", "");
        User u = data.tokens.get(token);
        if (u == null) throw new Fail(401, "UNAUTHORIZED", "Please log in again");
        if (on(req, "GET logout") != null) {
            data.tokens.remove(token);
            return o("success", true);
        }
        if ((m = on(req, "GET users/setCiteeCoverOption/(\\d+)/(true|false)/(true|false)")) != null) {
            own(u, m.group(1)).hourlyAllTrips = Boolean.parseBoolean(m.group(2));
            return o("success", true, "hourlyAllTrips", u.hourlyAllTrips);
        }
        if (on(req, "GET users/url/invitation") != null) {
            own(u, String.valueOf(u.profileId));
            return o("success", true, "url", host + "/v2/invite/" + u.firstName.toUpperCase(Locale.ROOT) + u.userId);
        }
        if (on(req, "POST users/registerPush") != null) {
            JSONObject b = json(body);
            String regId = b.getString("regId");
            if (regId.isEmpty() || regId.equals("null")) throw new Fail(400, "NO_REGISTRATION_ID", "The device has no push registration id");
            data.push.put(regId, String.valueOf(own(u, b.getString("userId")).profileId));
            return o("success", true);
        }
        if ((m = on(req, "POST promotions/getPromotionUrl/(\\d+)")) != null) {
            Promotion p = data.promotionFor(m.group(1).equals("0") ? null : own(u, m.group(1)));
            if (p == null) throw new Fail(404, "NO_PROMOTION", "There is no promotion at the moment");
            return o("success", true, "url", host + "/v2/images/promotion" + p.id + ".png",
                    "targetUrl", host + "/v2/promotions/" + p.id, "title", p.title);
        }
        if ((m = on(req, "GET cars/favorites/(\\d+)")) != null) return favourites(own(u, m.group(1)));
        if ((m = on(req, "GET cars/favorites/new/(\\d+)/(\\d+)/(true|false)")) != null) {
            own(u, m.group(1));
            Car c = car(m.group(2));
            if (data.favourite(u.profileId, c.id, false) != null) throw new Fail(409, "ALREADY_FAVOURITE", "This car is already a favourite");
            data.favourite(u.profileId, c.id).ghost = Boolean.parseBoolean(m.group(3));
            return favourites(u);
        }
        if ((m = on(req, "GET cars/favorites/delete/(\\d+)/(\\d+)/(true|false)")) != null) {
            own(u, m.group(1));
            Favourite f = data.favourite(u.profileId, Long.parseLong(m.group(2)), false);
            if (f == null) throw new Fail(404, "NOT_FAVOURITE", "This car is not a favourite");
            data.favourites.remove(f);
            return favourites(u);
        }
        if ((m = on(req, "GET cars/favorites/(sortDown|sortUp)/(\\d+)/(true|false)")) != null) {
            Favourite f = data.favourite(u.profileId, Long.parseLong(m.group(2)), true);
            if (f == null) throw new Fail(404, "NOT_FAVOURITE", "This car is not a favourite");
            int by = Integer.parseInt(q.getOrDefault("nbSort", "1"));
            data.move(f, m.group(1).equals("sortDown") ? by : -by);
            return favourites(u);
        }
        if (on(req, "POST cars/find") != null) return findCars(u, json(body));
        if (on(req, "GET cities") != null) {
            JSONArray a = new JSONArray();
            for (City c : data.cities)
                a.put(o("cityId", c.id, "cityName", c.name, "code", c.code, "cityPosition", position(c.lat, c.lng)));
            return o("success", true, "cities", a);
        }
        if ((m = on(req, "GET cars/schedule/(\\d+)")) != null) {
            Car c = car(m.group(1));
            JSONArray a = new JSONArray();
            for (Lease l : data.leasesOfCar(c.id))
                if (l.to.isAfter(Instant.now()))
                    a.put(o("id", l.id, "from", DATE.format(l.from), "to", DATE.format(l.to),
                            "isCurrentUser", !u.service && l.profileId == u.profileId));
            return o("success", true, "carAvailability", o("bookable", c.bookable, "upcomingLeases", a));
        }
        if ((m = on(req, "GET addresses/(\\d+)")) != null) {
            Address a = address(m.group(1));
            return o("success", true, "detail", o("resultStatus", "OK", "description", a.text,
                    "urlKML", host + "/v2/addresses/" + a.id + "/area.kml"));
        }
        if (on(req, "POST leases/find") != null) {
            JSONObject b = json(body);
            own(u, b.getString("profileId"));
            Instant after = b.has("refDateStr") ? time(b.getString("refDateStr"))
                    : b.optBoolean("upcoming") ? Instant.now().minus(Duration.ofHours(1)) : Instant.EPOCH;
            JSONArray a = new JSONArray();
            for (Lease l : data.leases)
                if (l.profileId == u.profileId && l.to.isAfter(after)) a.put(lease(l));
            return o("success", true, "leases", a);
        }
        if (on(req, "POST leases") != null) return createLease(u, json(body));
        if ((m = on(req, "POST leases/extend/(\\d+)")) != null) {
            Lease l = myLease(u, m.group(1));
            JSONObject b = json(body);
            Instant from = min(l.from, time(b.getString("from"))), to = max(l.to, time(b.getString("to")));
            if (l.to.isBefore(Instant.now())) throw new Fail(409, "LEASE_FINISHED", "This booking has ended");
            if (from.equals(l.from) && to.equals(l.to)) throw new Fail(400, "NOTHING_TO_EXTEND", "The new time lies within the booking");
            if (data.conflict(l.carId, from, to, l) != null) throw new Fail(409, "CAR_NOT_AVAILABLE", "The car is booked at that time");
            l.from = from;
            l.to = to;
            return o("success", true, "lease", lease(l));
        }
        if ((m = on(req, "POST cars/clean/lease/withoutImage/(\\d+)")) != null) {
            myLease(u, m.group(1)).cleaned = true;
            return o("success", true);
        }
        if ((m = on(req, "GET leases/delete/(\\d+)")) != null) {
            Lease l = myLease(u, m.group(1));
            if (l.from.isBefore(Instant.now())) throw new Fail(409, "LEASE_STARTED", "A started booking cannot be cancelled");
            data.leases.remove(l);
            return o("success", true);
        }
        if ((m = on(req, "GET leases/(\\d+)")) != null) return o("success", true, "lease", lease(myLease(u, m.group(1))));
        if ((m = on(req, "GET leases/subscribeCiteeCover/(\\d+)/(true|false)")) != null) {
            Lease l = myLease(u, m.group(1));
            if (l.to.isBefore(Instant.now())) throw new Fail(409, "LEASE_FINISHED", "This booking has ended");
            l.cover = true;
            if (Boolean.parseBoolean(m.group(2))) u.hourlyAllTrips = true;
            return o("success", true);
        }
        if ((m = on(req, "GET cars/getDamageReportUrl/(.+)")) != null) {
            for (Car c : data.cars)
                if (c.plate.equals(m.group(1).replace('_', ' ')))
                    return o("success", true, "url", host + "/v2/cars/damageReport/" + c.id + ".pdf");
            throw new Fail(404, "UNKNOWN_CAR", "No car with this licence plate");
        }
        if ((m = on(req, "GET credits/(\\d+)")) != null) {
            own(u, m.group(1));
            JSONObject credits = new JSONObject();
            for (String kind : new String[]{"ccc", "ccm"}) {
                double amount = 0, remaining = 0;
                Credit first = null;
                for (Credit c : data.creditsOf(u.profileId, kind)) {
                    if (c.expires.isBefore(Instant.now())) continue;
                    amount += c.amount;
                    remaining += c.remaining;
                    if (first == null && c.remaining > 0) first = c;
                }
                credits.put(kind + "TotalAmount", amount).put(kind + "TotalRemaining", remaining);
                if (first != null) credits.put(kind + "Expiration", o("date", DATE.format(first.expires), "remaining", first.remaining));
            }
            return o("success", true, "credits", credits);
        }
        if ((m = on(req, "GET credits/subscribeUserToPromoCode/(\\d+)/(.+)")) != null) {
            own(u, m.group(1));
            String benefit = data.redeem(u.profileId, m.group(2));
            if (benefit == null)
                return o("success", false, "results", o("benefitsGranted", ""), "errorCode", "INVALID_PROMO_CODE",
                        "errorMessage", "This code is unknown or was already used");
            return o("success", true, "results", o("benefitsGranted", benefit));
        }
        throw new Fail(404, "NOT_FOUND", "No such call: " + req);
    }

    private JSONObject login(JSONObject b) throws JSONException {
        User u = byEmail(b.getString("login"));
        String pw = b.getString("password");
        if (u == null || !pw.equals(u.service ? u.password : md5(u.password) + "@"))
            throw new Fail(401, "LOGIN_FAILED", "Wrong e-mail address or password");
        String token = UUID.randomUUID().toString();
        data.tokens.put(token, u);
        JSONArray profiles = new JSONArray();
        if (!u.service) {
            City c = data.city(u.cityId);
            profiles.put(o("profileId", String.valueOf(u.profileId), "profileName", u.isB2B ? "Business" : "Private",
                    "cityId", c.id, "cityName", c.name, "code", c.code, "cityPosition", position(c.lat, c.lng),
                    "homeAddress", u.homeAddress, "homePosition", position(c.lat + 0.01, c.lng + 0.01),
                    "mobilePhone", u.mobilePhone, "hourlyAllTrips", u.hourlyAllTrips,
                    "hasMonthlyCiteeCover", u.monthlyCover, "isHost", false, "isB2B", u.isB2B));
        }
        return o("success", true, "token", token, "userId", u.userId, "firstName", u.firstName, "lastName", u.lastName,
                "profiles", profiles);
    }

    private JSONObject findCars(User u, JSONObject b) throws JSONException {
        Instant from = b.has("from") ? time(b.getString("from")) : Instant.now();
        Instant to = b.has("to") ? time(b.getString("to")) : from.plus(Duration.ofHours(1));
        if (!to.isAfter(from)) throw new Fail(400, "BAD_TIME_WINDOW", "The end must come after the start");
        boolean favouritesOnly = b.optString("favoritesOnly").equals("true");
        if (favouritesOnly) own(u, String.valueOf(u.profileId));
        double[] ref = null;
        if (b.has("position")) {
            JSONObject p = b.getJSONObject("position");
            ref = new double[]{p.getDouble("latitude"), p.getDouble("longitude")};
        } else if (b.has("location")) {
            ref = place(b.getString("location"));
            if (ref == null) throw new Fail(404, "UNKNOWN_LOCATION", "This place is unknown");
        } else if (!u.service) {
            City c = data.city(u.cityId);
            ref = new double[]{c.lat, c.lng};
        }
        double max = b.optDouble("distance", Double.MAX_VALUE);
        List<JSONObject> found = new ArrayList<>();
        for (Car c : data.cars) {
            JSONObject j = car(c, u, from, to, ref);
            if ((!favouritesOnly || j.has("favoriteId")) && j.getDouble("distance") <= max) found.add(j);
        }
        found.sort((x, y) -> Double.compare(x.optDouble("distance"), y.optDouble("distance")));
        return o("success", true, "cars", new JSONArray(found));
    }

    private JSONObject createLease(User u, JSONObject b) throws JSONException {
        own(u, b.getString("profileId"));
        Instant from = time(b.getString("from")), to = time(b.getString("to"));
        if (!to.isAfter(from)) throw new Fail(400, "BAD_TIME_WINDOW", "The end must come after the start");
        if (from.isBefore(Instant.now().minus(Duration.ofMinutes(30)))) throw new Fail(400, "DATE_IN_PAST", "A booking cannot start in the past");
        Address a = address(b.getString("addressId"));
        for (Car c : data.cars) {
            if (c.addressId != a.id || !c.bookable || data.conflict(c.id, from, to, null) != null) continue;
            Lease l = data.lease(data.nextId++, c.id, u.profileId, from, to);
            l.cover = b.optBoolean("citeeCover");
            l.coverHourly = b.optBoolean("citeeCoverHourly");
            l.coverMonthly = u.monthlyCover;
            if (b.optBoolean("citeeCoverHourlyAllTrips")) u.hourlyAllTrips = true;
            return o("success", true, "response", o("objectId", l.id));
        }
        throw new Fail(409, "CAR_NOT_AVAILABLE", "No car is free at this address at that time");
    }

    private JSONObject favourites(User u) throws JSONException {
        JSONArray a = new JSONArray();
        List<Favourite> mine = data.favouritesOf(u.profileId);
        Instant now = Instant.now();
        for (Favourite f : mine)
            a.put(o("id", f.id, "sort", mine.indexOf(f), "car", car(data.car(f.carId), u, now, now.plus(Duration.ofHours(1)), null)));
        return o("success", true, "favoriteCars", a);
    }

    /** A car as the app reads it, for the time window [from, to) and seen from ref (lat, lng) if given. */
    private JSONObject car(Car c, User u, Instant from, Instant to, double[] ref) throws JSONException {
        Address a = data.address(c.addressId);
        double d = ref == null ? 0 : StandInData.metres(ref[0], ref[1], a.lat, a.lng);
        JSONObject j = o("carId", c.id, "nextAvailability", data.nextFree(c.id, from).toEpochMilli(), "address", a.text,
                "available", c.bookable && data.conflict(c.id, from, to, null) == null, "bookable", c.bookable,
                "addressId", a.id, "carIdentification", c.plate, "distance", Math.round(d), "time", Math.round(d / 80),
                "position", position(a.lat, a.lng), "cityName", data.city(a.cityId).name,
                "type", o("id", c.id, "modelName", c.model, "brandName", c.brand, "type", c.kind,
                        "photoUrl", host + "/v2/images/car" + c.id + ".png"));
        Favourite f = u.service ? null : data.favourite(u.profileId, c.id, false);
        if (f != null) j.put("favoriteId", f.id).put("favoriteSort", data.favouritesOf(u.profileId).indexOf(f));
        return j;
    }

    private JSONObject lease(Lease l) throws JSONException {
        Car c = data.car(l.carId);
        Instant now = Instant.now();
        return o("id", l.id, "beginEntryDate", DATE.format(l.from), "endEntryDate", DATE.format(l.to),
                "car", car(c, data.userByProfile(l.profileId), now, now.plus(Duration.ofHours(1)), null),
                "address", data.address(c.addressId).text, "toClean", l.toClean, "hasBeenCleaned", l.cleaned,
                "isCityCarCoverSubscribed", l.cover, "isCityCoverByHourSubscribed", l.coverHourly,
                "isCityCoverMonthlySubscribed", l.coverMonthly,
                "tripStarted", l.from.isBefore(now) ? (Object) true : JSONObject.NULL);
    }

    // ---- Google Places and Directions, from the address list

    private JSONObject google(String call, Map<String, String> q) throws JSONException {
        // Any non-empty key is accepted, unlike Google, which also answers REQUEST_DENIED for keys
        // that are invalid or not enabled for the API.
        if (q.getOrDefault("key", "").isEmpty()) return o("status", "REQUEST_DENIED", "error_message", "The key is missing");
        if (call.equals("place/autocomplete/json")) {
            JSONArray a = new JSONArray();
            String input = q.getOrDefault("input", "").toLowerCase(Locale.ROOT).trim();
            for (Address ad : data.addresses)
                if (!input.isEmpty() && matches(ad.text, input)) a.put(o("description", ad.text, "place_id", "addr" + ad.id));
            return o("status", a.length() > 0 ? "OK" : "ZERO_RESULTS", "predictions", a);
        }
        if (call.equals("place/details/json")) {
            Address ad = byPlaceId(q.get("placeid"));
            if (ad == null) return o("status", "NOT_FOUND");
            return o("status", "OK", "result", o("place_id", "addr" + ad.id, "formatted_address", ad.text,
                    "geometry", o("location", o("lat", ad.lat, "lng", ad.lng))));
        }
        if (call.equals("directions/json")) {
            double[] from = place(q.getOrDefault("origin", "")), to = place(q.getOrDefault("destination", ""));
            if (from == null || to == null) return o("status", "NOT_FOUND", "routes", new JSONArray());
            // along the streets as an L: first north/south, then east/west
            double[][] points = {from, {to[0], from[1]}, to};
            double metres = StandInData.metres(from[0], from[1], to[0], from[1]) + StandInData.metres(to[0], from[1], to[0], to[1]);
            String mode = q.getOrDefault("mode", "driving");
            // Each mode has a fixed speed in m/s. Duration is the L-route length divided by that
            // speed, unlike Google, which uses road and transit data. For example, 1000 m driving
            // gives 1000 / 8.3, rounded to 120 s, shown as "2 mins".
            double speed = mode.equals("walking") ? 1.4 : mode.equals("bicycling") ? 4.2 : mode.equals("transit") ? 6 : 8.3;
            long seconds = Math.round(metres / speed);
            // The duration text always counts whole minutes rounded up, so 3700 s gives "62 mins"
            // where Google would switch to hours. The leg also has no steps array, which Google's
            // legs include.
            JSONObject leg = o("distance", o("value", Math.round(metres), "text", String.format(Locale.US, "%.1f km", metres / 1000)),
                    "duration", o("value", seconds, "text", (seconds + 59) / 60 + " mins"),
                    "start_location", o("lat", from[0], "lng", from[1]), "end_location", o("lat", to[0], "lng", to[1]),
                    "start_address", nearest(from).text, "end_address", nearest(to).text);
            // summary holds the travel mode, while Google puts a short description of the route
            // there, such as the main road names.
            return o("status", "OK", "routes", new JSONArray().put(o("summary", mode,
                    "overview_polyline", o("points", polyline(points)), "legs", new JSONArray().put(leg))));
        }
        throw new Fail(404, "NOT_FOUND", "No such call: " + call);
    }

    private static boolean matches(String text, String input) {
        for (String word : input.split("[\\s,]+"))
            if (!text.toLowerCase(Locale.ROOT).contains(word)) return false;
        return true;
    }

    private Address byPlaceId(String placeId) {
        return placeId != null && placeId.matches("addr\\d+") ? data.address(Long.parseLong(placeId.substring(4))) : null;
    }

    /** "lat,lng", "place_id:addrN", or the text of an address or a city name. */
    private double[] place(String text) {
        String[] ll = text.split(",");
        if (ll.length == 2 && text.matches("[-0-9., ]+")) return new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
        Address a = byPlaceId(text.replaceFirst("^place_id:", ""));
        if (a != null) return new double[]{a.lat, a.lng};
        // Free text resolves only against the stored address texts and then exact city names.
        // Google would geocode any place, but any other text gives null here, and so NOT_FOUND for
        // directions.
        for (Address ad : data.addresses)
            if (!text.isBlank() && matches(ad.text, text.toLowerCase(Locale.ROOT))) return new double[]{ad.lat, ad.lng};
        for (City c : data.cities)
            if (c.name.equalsIgnoreCase(text.trim())) return new double[]{c.lat, c.lng};
        return null;
    }

    private Address nearest(double[] p) {
        Address best = null;
        for (Address a : data.addresses)
            if (best == null || StandInData.metres(p[0], p[1], a.lat, a.lng) < StandInData.metres(p[0], p[1], best.lat, best.lng)) best = a;
        return best;
    }

    /** Google's encoded polyline format. */
    static String polyline(double[][] points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long v : new long[]{lat - lastLat, lng - lastLng}) {
                v = v < 0 ? ~(v << 1) : v << 1;
                for (; v >= 0x20; v >>= 5) sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    // ---- files

    /** The parking area: a square of about 300 m around the address. */
    private static byte[] kml(Address a) {
        double d = 0.0015;
        double[][] corners = {{a.lng - d, a.lat - d}, {a.lng + d, a.lat - d}, {a.lng + d, a.lat + d}, {a.lng - d, a.lat + d}, {a.lng - d, a.lat - d}};
        StringBuilder coords = new StringBuilder();
        for (double[] c : corners) coords.append(String.format(Locale.US, "%.6f,%.6f,0 ", c[0], c[1]));
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Placemark>\n<name>"
                + a.text + "</name>\n<Polygon><outerBoundaryIs><LinearRing>\n<coordinates>\n" + coords.toString().trim()
                + "\n</coordinates>\n</LinearRing></outerBoundaryIs></Polygon>\n</Placemark>\n</kml>\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A one-page PDF listing the car's known damages. */
    private byte[] damageReport(Car c) {
        String[] lines = {"Damage report", "Car: " + c.plate + " (" + c.brand + " " + c.model + ")",
                "Known damages: " + (c.damage.isEmpty() ? "none" : c.damage), "Date: " + DATE.format(Instant.now())};
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String l : lines) text.append(" (").append(l.replaceAll("([()\\\\])", "\\\\$1")).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A plain one-colour PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).writeInt(w);
        new DataOutputStream(header).writeInt(h);
        header.write(new byte[]{8, 2, 0, 0, 0});
        for (Object[] chunk : new Object[][]{{"IHDR", header.toByteArray()}, {"IDAT", raw.toByteArray()}, {"IEND", new byte[0]}}) {
            byte[] type = ((String) chunk[0]).getBytes(StandardCharsets.US_ASCII), body = (byte[]) chunk[1];
            CRC32 crc = new CRC32();
            crc.update(type);
            crc.update(body);
            d.writeInt(body.length);
            d.write(type);
            d.write(body);
            d.writeInt((int) crc.getValue());
        }
        return out.toByteArray();
    }

    // ---- helpers

    private static Matcher on(String request, String pattern) {
        Matcher m = Pattern.compile(pattern).matcher(request);
        return m.matches() ? m : null;
    }

    /** The app builds some bodies by hand and may leave a trailing comma. */
    private static JSONObject json(String body) throws JSONException {
        return new JSONObject(body.replaceAll(",\\s*}", "}"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
        return q;
    }

    static JSONObject o(Object... kv) {
        try {
            JSONObject j = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
            return j;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject position(double lat, double lng) {
        return o("latitude", lat, "longitude", lng);
    }

    /** The app sends RFC 3339 times, e.g. 2024-05-01T10:00:00.000+02:00. */
    private static Instant time(String s) {
        return OffsetDateTime.parse(s.trim()).toInstant();
    }

    private static Instant min(Instant a, Instant b) {
        return a.isBefore(b) ? a : b;
    }

    private static Instant max(Instant a, Instant b) {
        return a.isAfter(b) ? a : b;
    }

    private User byEmail(String email) {
        for (User u : data.users) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** The user's own profile, or a refusal. */
    private static User own(User u, String profileId) {
        if (u.service || !String.valueOf(u.profileId).equals(profileId))
            throw new Fail(403, "FORBIDDEN", "This profile does not belong to the logged-in user");
        return u;
    }

    private Lease myLease(User u, String id) {
        Lease l = data.lease(Long.parseLong(id));
        if (l == null) throw new Fail(404, "UNKNOWN_LEASE", "This booking does not exist");
        if (u.service || l.profileId != u.profileId) throw new Fail(403, "FORBIDDEN", "This booking belongs to someone else");
        return l;
    }

    private Car car(String id) {
        Car c = data.car(Long.parseLong(id));
        if (c == null) throw new Fail(404, "UNKNOWN_CAR", "This car does not exist");
        return c;
    }

    private Address address(String id) {
        Address a = data.address(Long.parseLong(id));
        if (a == null) throw new Fail(404, "UNKNOWN_ADDRESS", "This address does not exist");
        return a;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
