/*
 * Stand-in of the backend's data (used by StandInServer): users, cities, parking addresses, cars,
 * leases, favourites, credits, promo codes, promotions and push registrations, all in memory.
 * The starting data is below in the constructor; everything else is computed from it.
 */
package com.velvozo.mobile.standin;

import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StandInData {

    public static class User {
        public String email, password, userId, firstName, lastName;
        public boolean service;
        // the one profile (none for the service account)
        public int profileId, cityId;
        public String homeAddress, mobilePhone;
        public boolean isB2B, hourlyAllTrips, monthlyCover;
    }

    public static class City {
        public int id;
        public String name, code;
        public double lat, lng;
    }

    public static class Address {
        public long id;
        public int cityId;
        public String text;
        public double lat, lng;
    }

    public static class Car {
        public int id;
        public long addressId;
        public String plate, brand, model, kind, damage;
        public boolean bookable;
    }

    public static class Lease {
        public long id;
        public int carId, profileId;
        public Instant from, to;
        public boolean toClean, cleaned, cover, coverHourly, coverMonthly;
    }

    public static class Favourite {
        public long id;
        public int profileId, carId;
        public boolean ghost;
    }

    public static class Credit {
        public int profileId;
        public String kind; // "ccc" credits in EUR, "ccm" free kilometres
        public double amount, remaining;
        public Instant expires;
    }

    public static class Promotion {
        public int id, cityId; // cityId 0: everywhere
        public String title;
    }

    /** A lease blocks its car for this long before and after it (the app uses the same buffer). */
    static final Duration BUFFER = Duration.ofMinutes(30);

    public final List<User> users = new ArrayList<>();
    public final List<City> cities = new ArrayList<>();
    public final List<Address> addresses = new ArrayList<>();
    public final List<Car> cars = new ArrayList<>();
    public final List<Lease> leases = new ArrayList<>();
    public final List<Favourite> favourites = new ArrayList<>();
    public final List<Credit> credits = new ArrayList<>();
    public final List<Promotion> promotions = new ArrayList<>();
    /** promo code -> {kind, amount}; each profile can redeem a code once */
    public final Map<String, Object[]> promoCodes = new HashMap<>();
    public final Set<String> redeemed = new HashSet<>();
    /** push registration id -> profile id */
    public final Map<String, String> push = new HashMap<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final List<String> passwordResets = new ArrayList<>();
    /** API versions below this one are outdated */
    public int minApiVersion = 2;
    long nextId = 1000;

    public StandInData() {
        Instant hour = Instant.now().truncatedTo(ChronoUnit.HOURS);
        user("anna@mail.example", "secret", "7", "Anna", "Berg", 12, 1, false);
        user("ben@mail.example", "hunter2", "8", "Ben", "Roth", 13, 2, true);
        User service = user("appservice@mail.example", "SERVICE_PASSWORD_PLACEHOLDER", "1", "App", "Service", 0, 0, false);
        service.service = true;
        city(1, "Berlin", "BER", 52.5200, 13.4050);
        city(2, "Hamburg", "HAM", 53.5511, 9.9937);
        address(101, 1, "Torstrasse 1, Berlin", 52.5290, 13.4010);
        address(102, 1, "Kantstrasse 20, Berlin", 52.5060, 13.3170);
        address(201, 2, "Jungfernstieg 5, Hamburg", 53.5530, 9.9930);
        car(1, 101, "B-VZ 101", "VW", "Golf", "compact", true, "scratch on the rear bumper");
        car(2, 102, "B-VZ 102", "Renault", "Zoe", "electric", true, "");
        car(3, 201, "HH-VZ 201", "Ford", "Transit", "van", true, "dent in the left door");
        car(4, 101, "B-VZ 104", "Fiat", "500", "small", false, "");
        lease(501, 2, 12, hour.plus(Duration.ofHours(26)), hour.plus(Duration.ofHours(28))).toClean = true;
        lease(502, 1, 13, hour.plus(Duration.ofHours(3)), hour.plus(Duration.ofHours(5)));
        favourite(12, 1);
        favourite(12, 3);
        credit(12, "ccc", 20, 15, hour.plus(Duration.ofDays(30)));
        credit(12, "ccm", 100, 100, hour.plus(Duration.ofDays(60)));
        promoCodes.put("WELCOME10", new Object[]{"ccc", 10.0});
        promoCodes.put("KM50", new Object[]{"ccm", 50.0});
        promotion(1, 0, "Drive into spring");
        promotion(2, 1, "Berlin weekend");
    }

    User user(String email, String pw, String userId, String first, String last, int profileId, int cityId, boolean b2b) {
        User u = new User();
        u.email = email; u.password = pw; u.userId = userId; u.firstName = first; u.lastName = last;
        u.profileId = profileId; u.cityId = cityId; u.isB2B = b2b;
        u.homeAddress = profileId == 0 ? "" : "Home street " + profileId;
        u.mobilePhone = profileId == 0 ? "" : "+49 30 5550" + profileId;
        users.add(u);
        return u;
    }

    void city(int id, String name, String code, double lat, double lng) {
        City c = new City();
        c.id = id; c.name = name; c.code = code; c.lat = lat; c.lng = lng;
        cities.add(c);
    }

    void address(long id, int cityId, String text, double lat, double lng) {
        Address a = new Address();
        a.id = id; a.cityId = cityId; a.text = text; a.lat = lat; a.lng = lng;
        addresses.add(a);
    }

    void car(int id, long addressId, String plate, String brand, String model, String kind, boolean bookable, String damage) {
        Car c = new Car();
        c.id = id; c.addressId = addressId; c.plate = plate; c.brand = brand; c.model = model; c.kind = kind;
        c.bookable = bookable; c.damage = damage;
        cars.add(c);
    }

    public Lease lease(long id, int carId, int profileId, Instant from, Instant to) {
        Lease l = new Lease();
        l.id = id; l.carId = carId; l.profileId = profileId; l.from = from; l.to = to;
        leases.add(l);
        return l;
    }

    public Favourite favourite(int profileId, int carId) {
        Favourite f = new Favourite();
        f.id = nextId++; f.profileId = profileId; f.carId = carId; f.ghost = true;
        favourites.add(f);
        return f;
    }

    void credit(int profileId, String kind, double amount, double remaining, Instant expires) {
        Credit c = new Credit();
        c.profileId = profileId; c.kind = kind; c.amount = amount; c.remaining = remaining; c.expires = expires;
        credits.add(c);
    }

    void promotion(int id, int cityId, String title) {
        Promotion p = new Promotion();
        p.id = id; p.cityId = cityId; p.title = title;
        promotions.add(p);
    }

    // ---- look-ups and rules

    public User userByProfile(int profileId) {
        for (User u : users) if (!u.service && u.profileId == profileId) return u;
        return null;
    }

    public City city(int id) {
        for (City c : cities) if (c.id == id) return c;
        return null;
    }

    public Address address(long id) {
        for (Address a : addresses) if (a.id == id) return a;
        return null;
    }

    public Car car(long id) {
        for (Car c : cars) if (c.id == id) return c;
        return null;
    }

    public Lease lease(long id) {
        for (Lease l : leases) if (l.id == id) return l;
        return null;
    }

    public List<Lease> leasesOfCar(int carId) {
        List<Lease> r = new ArrayList<>();
        for (Lease l : leases) if (l.carId == carId) r.add(l);
        r.sort((a, b) -> a.from.compareTo(b.from));
        return r;
    }

    /** The lease (other than {@code except}) that keeps the car from being taken in [from, to), or null. */
    public Lease conflict(int carId, Instant from, Instant to, Lease except) {
        for (Lease l : leasesOfCar(carId))
            if (l != except && l.from.minus(BUFFER).isBefore(to) && from.isBefore(l.to.plus(BUFFER))) return l;
        return null;
    }

    /** When the car can next be taken, from {@code at} on. */
    public Instant nextFree(int carId, Instant at) {
        Lease l;
        while ((l = conflict(carId, at, at.plus(Duration.ofMinutes(1)), null)) != null) at = l.to.plus(BUFFER);
        return at;
    }

    /** The profile's favourites, in their order. */
    public List<Favourite> favouritesOf(int profileId) {
        List<Favourite> r = new ArrayList<>();
        for (Favourite f : favourites) if (f.profileId == profileId) r.add(f);
        return r;
    }

    public Favourite favourite(int profileId, long carId, boolean byFavouriteId) {
        for (Favourite f : favouritesOf(profileId)) if ((byFavouriteId ? f.id : f.carId) == carId) return f;
        return null;
    }

    /** Moves the favourite by {@code by} places within its profile's list (positive: towards the end). */
    public void move(Favourite f, int by) {
        List<Favourite> mine = favouritesOf(f.profileId);
        int to = Math.max(0, Math.min(mine.size() - 1, mine.indexOf(f) + by));
        mine.remove(f);
        mine.add(to, f);
        favourites.removeAll(mine);
        favourites.addAll(mine);
    }

    public List<Credit> creditsOf(int profileId, String kind) {
        List<Credit> r = new ArrayList<>();
        for (Credit c : credits) if (c.profileId == profileId && c.kind.equals(kind)) r.add(c);
        r.sort((a, b) -> a.expires.compareTo(b.expires));
        return r;
    }

    /** Redeems the code for the profile; returns the benefit text, or null if the code is unknown or used. */
    public String redeem(int profileId, String code) {
        Object[] benefit = promoCodes.get(code.toUpperCase());
        if (benefit == null || !redeemed.add(profileId + "/" + code.toUpperCase())) return null;
        double amount = (Double) benefit[1];
        credit(profileId, (String) benefit[0], amount, amount, Instant.now().plus(Duration.ofDays(90)));
        return benefit[0].equals("ccc") ? String.format(java.util.Locale.US, "%.2f EUR credit", amount)
                : String.format(java.util.Locale.US, "%.0f free km", amount);
    }

    public Promotion promotionFor(User u) {
        Promotion general = null;
        for (Promotion p : promotions) {
            if (u != null && p.cityId == u.cityId && !u.service) return p;
            if (p.cityId == 0 && general == null) general = p;
        }
        return general;
    }

    /** Distance in metres between two points (haversine). */
    public static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
