/*
 * Calls each job of the api layer from its entry point, lets the request reach the StandInServer,
 * and checks both the client objects and the server's StandInData. Most tests begin with anna,
 * which logs in as profile 12, waits for the favourites, reservations and credits that arrive with
 * the login, then clears the shared Calls record so each test waits only on its own callbacks.
 * rule.await runs the main looper until a callback name is recorded or a value appears. Changing
 * data() before a call changes the server's next answer, for example a booking that has already
 * started or a higher minimum API version.
 */
package com.velvozo.mobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.format.Time;
import android.util.JsonReader;

import com.velvozo.mobile.StandInRule;
import com.velvozo.mobile.standin.StandInData;
import com.velvozo.mobile.utils.DateRange;
import com.velvozo.mobile.utils.PdfDownloadListener;
import com.velvozo.mobile.utils.PdfDownloader;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Each job of the api layer, from its entry point, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    @Rule
    public final StandInRule rule = new StandInRule();
    /**
     * One Calls object is passed as the callback to every job; its names list is cleared between
     * phases so has() sees only later calls.
     */
    private final Calls calls = new Calls();

    /** Logs in as Anna (profile 12) and waits until what the login starts has loaded. */
    private UserSession anna() {
        UserSession s = UserSession.getInstance();
        s.login(calls, "test", "anna@mail.example", UserSession.md5("secret"));
        // Login success alone is not enough: tests read the favourites, reservation 501 and
        // credits, so the wait covers all four.
        rule.await(() -> calls.has("onSuccess") && s.getFavouriteCars().size() == 2
                && s.getReservations().findById(501) != null && s.getCccTotalAmount() > 0);
        // Without the clear, a later has("onSuccess") would match the login's own success.
        calls.names.clear();
        return s;
    }

    /**
     * The server's live data; a change here shows in its next answer.
     */
    private StandInData data() {
        return rule.server.data;
    }

    /**
     * Turns an Instant into android.text.format.Time, the type several api calls take.
     */
    private static Time time(Instant t) {
        Time time = new Time();
        time.set(t.toEpochMilli());
        return time;
    }

    @Test
    public void logInAsUser() {
        UserSession s = anna();
        assertTrue(s.isLoggedInAsUser());
        assertEquals("12", s.getProfileId());
        assertEquals("Anna", s.getFirstName());
        assertEquals("Berlin", s.getCityName());
        // The login must post a bus event of type 3.
        assertNotNull(rule.posted(3));
    }

    @Test
    public void failedLoginClearsThePassword() {
        UserSession s = UserSession.getInstance();
        // A stored password is set first so the failed login can be seen resetting it to the empty
        // string.
        s.password = "stored";
        s.login(calls, "test", "anna@mail.example", UserSession.md5("wrong"));
        rule.await(() -> calls.has("onFailure"));
        assertEquals("", s.password);
        assertEquals("LOGIN_FAILED", s.errorCode);
        assertFalse(s.isLoggedIn());
    }

    @Test
    public void autoLoginWithoutStoredUserLogsInAsServiceAccount() {
        UserSession s = UserSession.getInstance();
        s.autoLogin();
        rule.await(s::isLoggedIn);
        assertFalse(s.isLoggedInAsUser());
        assertEquals("0", s.getProfileId());
        // The server's record for the new token is flagged as a service token, not a user one.
        assertTrue(data().tokens.get(s.getToken()).service);
    }

    @Test
    public void logOutFallsBackToServiceAccount() {
        UserSession s = anna();
        // Kept so the test can check afterwards that the server dropped it.
        String annasToken = s.getToken();
        s.logout(calls, "test");
        // Logout reports success and then a new session logs in, so both are awaited.
        rule.await(() -> calls.has("onSuccess") && s.isLoggedIn());
        assertFalse(s.isLoggedInAsUser());
        assertNull(data().tokens.get(annasToken));
        // The logout must post a bus event of type 5.
        assertNotNull(rule.posted(5));
    }

    @Test
    public void passwordReset() {
        // No login comes first; resetPassword works from a fresh session.
        UserSession.getInstance().resetPassword(calls, "test", "anna@mail.example");
        rule.await(() -> calls.has("onSuccess"));
        assertEquals(List.of("anna@mail.example"), data().passwordResets);
    }

    @Test
    public void coverOptionForAllTrips() {
        UserSession s = anna();
        // With the first flag true, both the session and the server's user for profile 12 must
        // show cover for all trips.
        s.setCiteeCoverOption(calls, "test", true, false);
        rule.await(() -> calls.has("onSuccess"));
        assertTrue(s.isHourlyAllTrips());
        assertTrue(data().userByProfile(12).hourlyAllTrips);
    }

    @Test
    public void invitationUrl() {
        UserSession s = anna();
        s.requestInvitationUrl(calls, "test");
        rule.await(() -> calls.has("onSuccess"));
        // The invite link comes back on the server's own base URL.
        assertEquals(rule.server.base() + "/v2/invite/ANNA7", s.getUrl());
    }

    @Test
    public void cityList() {
        // A service-account session is set up before cities are loaded.
        UserSession.getInstance().autoLogin();
        rule.await(UserSession.getInstance()::isLoggedIn);
        CityList cities = new CityList();
        cities.loadCities(calls, "test");
        rule.await(() -> calls.has("onSuccess"));
        assertEquals(2, cities.getCities().size());
        assertEquals("Hamburg", cities.getCities().get(1).getCityName());
        // The second city's longitude comes from the server; the 1e-9 delta absorbs floating-point
        // rounding.
        assertEquals(9.9937, cities.getCities().get(1).getPosition().longitude, 1e-9);
    }

    /** The map's car search (needs fragments.MapFragment, through CarList). */
    @Test
    public void carsForATimeWindowAndPlace() throws Exception {
        // StandInRule does not reset CarList's singleton, so the test clears its instance field
        // itself.
        Field instance = CarList.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserSession.getInstance().autoLogin();
        rule.await(UserSession.getInstance()::isLoggedIn);
        // The start of lease 502 is a moment when a car is booked.
        Instant booked = rule.server.data.lease(502).from;
        Time from = new Time();
        from.set(booked.toEpochMilli());
        boolean[] done = {false};
        CarList cars = CarList.getInstance();
        // no "to": the body is still well-formed JSON (a strict reader takes no trailing comma)
        cars.findCars(new CarListCallback() {
            public void onSuccess() { done[0] = true; }
            public void onError() { }
        }, "test", from.format3339(false), "", "", 0, new LatLng(52.506, 13.317));
        // cancelAll is only used to visit the queued requests. The predicate parses the cars/find
        // body with a strict JsonReader, which throws on malformed JSON, and it returns false so
        // nothing is cancelled.
        rule.app.getRequestQueue().cancelAll(r -> {
            try {
                if (r.getUrl().endsWith("cars/find")) new JsonReader(new StringReader(new String(r.getBody(), "UTF-8"))).skipValue();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return false;
        });
        rule.await(() -> done[0]);
        // Four cars come back with car 2 first; car 1 is not available at the start of lease 502.
        assertEquals(4, cars.getCars().size());
        assertEquals(2, cars.getCars().get(0).getCarId());
        assertTrue(cars.getCarById(2).isAvailable());
        assertFalse(cars.getCarById(1).isAvailable());
    }

    @Test
    public void carScheduleAndFreeSlots() throws Exception {
        anna();
        // A Car built from JSON with nothing but carId is enough to fetch its schedule.
        Car car = new Car(new JSONObject().put("carId", 1));
        car.fetchSchedule(calls);
        rule.await(() -> calls.has("onSuccess"));
        Instant booked = data().lease(502).from;
        List<DateRange> slots = car.getSchedule().getTimeSlots();
        assertEquals(2, slots.size());
        // The first free slot ends 30 minutes before the booking: a booking from 10:00 closes the
        // slot at 9:30.
        assertEquals(booked.minus(Duration.ofMinutes(30)).toEpochMilli(), slots.get(0).end.toMillis(false));
        // The hour that starts with the booking is not free.
        assertFalse(car.isFreeBetween(Date.from(booked), Date.from(booked.plus(Duration.ofHours(1)))));
    }

    @Test
    public void parkingAreaOfACar() throws Exception {
        anna();
        // Only an addressId is given; the car fetches that address and then the KML of its parking
        // area.
        Car car = new Car(new JSONObject().put("addressId", 101));
        boolean[] changed = {false};
        // Idling first delivers answers that have already arrived before the listener is attached.
        shadowOf(Looper.getMainLooper()).idle();
        car.setListener(() -> changed[0] = true);
        // the address is in; while the server is slow with the KML, the main thread does not wait
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) Thread.sleep(5);
        // A helper thread holds rule.server's monitor so the KML answer is held back; held signals
        // that it has the lock, and release, or a 3-second timeout, lets it go.
        CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (rule.server) {
                held.countDown();
                try {
                    release.await(3, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        }).start();
        held.await();
        // Idling the main looper while the answer is held back must return without the listener
        // firing, showing the main thread does not wait on the download.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(changed[0]);
        release.countDown();
        // After the release the area arrives and the listener runs.
        rule.await(() -> changed[0]);
        List<LatLng> area = car.getParkingAreaCoordinates();
        // The KML yields five coordinates; the first is compared with a 1e-9 tolerance.
        assertEquals(5, area.size());
        assertEquals(52.5275, area.get(0).latitude, 1e-9);
        assertEquals(13.3995, area.get(0).longitude, 1e-9);
    }

    @Test
    public void leasesFind() {
        UserSession s = anna();
        // Marked as cleaned on the server before the reload, so the client's copy must pick up the
        // change.
        data().lease(501).cleaned = true;
        s.loadReservationsFor(calls);
        rule.await(() -> calls.has("onFound"));
        Lease lease = s.getReservations().findById(501);
        assertEquals("B-VZ 102", lease.getCar().getCarIdentification());
        assertTrue(lease.isToClean());
        assertTrue(lease.isCleaned());
        assertEquals(data().lease(501).from, lease.getBeginDate().toInstant());
        // Lease 502 must not be in the list loaded for this user.
        assertNull(s.getReservations().findById(502));
    }

    @Test
    public void leaseCreateIsFoundOnceReported() {
        UserSession s = anna();
        // A whole hour two days ahead; the final assertion compares it exactly with the created
        // lease's start.
        Instant from = Instant.now().truncatedTo(ChronoUnit.HOURS).plus(Duration.ofDays(2));
        s.getReservations().createLease(calls, "test", time(from).format3339(false),
                time(from.plus(Duration.ofHours(2))).format3339(false), 101, "12", true, false, false);
        rule.await(() -> calls.has("onCreated"));
        // The lease the server reported as created must be found in the session.
        Lease created = s.findMatchingReservation();
        assertNotNull(created);
        assertEquals(1, created.getCar().getCarId());
        assertTrue(created.isCityCarCoverSubscribed());
        assertEquals(from, created.getBeginDate().toInstant());
    }

    @Test
    public void leaseFetch() {
        Lease lease = anna().getReservations().findById(501);
        data().lease(501).cleaned = true;
        // fetch must update this same Lease object, as assertSame checks, not hand back a new one.
        lease.fetch(calls);
        rule.await(() -> calls.fetched != null);
        assertSame(lease, calls.fetched);
        assertTrue(lease.isCleaned());
    }

    @Test
    public void leaseExtend() {
        Lease lease = anna().getReservations().findById(501);
        // 3600000 ms is one hour past the lease's current end.
        Date later = new Date(lease.getEndDate().getTime() + 3600000);
        Lease.extendLease(calls, "test", 501, lease.getEndDate(), later);
        rule.await(() -> calls.has("onSuccess"));
        assertEquals(later.toInstant(), data().lease(501).to);
    }

    @Test
    public void leaseDelete() {
        anna().getReservations().findById(501).delete(calls);
        rule.await(() -> calls.has("onDeleted"));
        assertNull(data().lease(501));
    }

    @Test
    public void refusedDeleteMessageIsPosted() {
        Lease lease = anna().getReservations().findById(501);
        // A start five minutes in the past makes the booking already started, and the server
        // refuses the delete.
        data().lease(501).from = Instant.now().minus(Duration.ofMinutes(5));
        lease.delete(calls);
        rule.await(() -> calls.has("onDeleteError"));
        // The server's refusal text reaches the bus as an event of type 46.
        assertEquals("A started booking cannot be cancelled", rule.posted(46).getMessage());
        // The refused lease must still exist on the server.
        assertNotNull(data().lease(501));
    }

    @Test
    public void leaseClean() {
        anna();
        Lease.cleanCarWithoutImage(calls, "test", 501);
        rule.await(() -> calls.has("onCleaned"));
        assertTrue(data().lease(501).cleaned);
    }

    @Test
    public void leaseSubscribeCover() {
        anna().getReservations().findById(501).subscribeCiteeCover(calls, true);
        rule.await(() -> calls.has("onSubscribed"));
        // Subscribing cover for this one lease with true also switches the user's cover on for all
        // trips.
        assertTrue(data().lease(501).cover);
        assertTrue(data().userByProfile(12).hourlyAllTrips);
    }

    @Test
    public void damageReportUrlAndPdf() throws Exception {
        Lease lease = anna().getReservations().findById(501);
        // getDamageReport stores the report URL on the lease, which the download then reads.
        lease.getDamageReport(calls, lease.getCar().getCarIdentification());
        rule.await(() -> calls.has("onSuccess"));
        File[] pdf = {null};
        PdfDownloader.downloadPdf(new PdfDownloadListener() {
            public void onDownloaded(File file) { pdf[0] = file; }
            public void onError(String message) { }
        }, lease.getUrl());
        // pdf[0] is read right after downloadPdf returns, so the file must be written by then.
        // ISO-8859-1 maps each byte to one char, so the PDF bytes can be searched as text.
        String text = new String(Files.readAllBytes(pdf[0].toPath()), "ISO-8859-1");
        assertTrue(text.startsWith("%PDF-"));
        assertTrue(text.contains("Car: B-VZ 102"));
    }

    @Test
    public void favouritesLoad() {
        UserSession s = anna();
        // The server adds car 2 to profile 12's favourites; after the reload there are three, with
        // the new one last.
        data().favourite(12, 2);
        s.loadFavourites();
        rule.await(() -> s.getFavouriteCars().size() == 3);
        assertEquals(2, s.getFavouriteCars().get(2).getCarId());
        // The favourites load must post a bus event of type 15.
        assertNotNull(rule.posted(15));
    }

    @Test
    public void favouriteAdd() {
        UserSession s = anna();
        s.addFavourite(2, calls);
        rule.await(() -> calls.has("onAddSuccess"));
        assertTrue(s.isFavourite(2));
        // The added car is recorded first among the changed favourites.
        assertEquals(2, s.getChangedFavourites().get(0).getCar().getCarId());
        assertEquals("Car added to your favourites", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteRemove() {
        UserSession s = anna();
        s.removeFavourite(1, calls);
        rule.await(() -> calls.has("onRemoveSuccess"));
        assertFalse(s.isFavourite(1));
        assertEquals(1, data().favouritesOf(12).size());
    }

    @Test
    public void favouritesReorder() {
        UserSession s = anna();
        long first = s.getFavouriteCars().get(0).getFavoriteId();
        // sortDown, called with true and 1, moves the first favourite down one place, so the
        // server now has it at index 1; sortUp with the same arguments moves it back to index 0.
        s.getFavouriteCarList().sortDown(calls, "test", first, true, 1);
        rule.await(() -> calls.has("onSortSuccess"));
        assertEquals(first, data().favouritesOf(12).get(1).id);
        // Cleared so the second wait needs a new onSortSuccess.
        calls.names.clear();
        s.getFavouriteCarList().sortUp(calls, "test", first, true, 1);
        rule.await(() -> calls.has("onSortSuccess"));
        assertEquals(first, data().favouritesOf(12).get(0).id);
    }

    @Test
    public void favouritesFreeInATimeWindow() {
        UserSession s = anna();
        Instant booked = data().lease(502).from;
        s.findFavouriteCars(calls, time(booked), time(booked.plus(Duration.ofHours(1))));
        rule.await(() -> calls.has("onCarsFound"));
        List<Car> cars = s.getFoundFavouriteCars();
        assertEquals(2, cars.size());
        // In the hour from lease 502's start, every car except car 1 is free.
        for (Car car : cars) assertEquals(car.getCarId() != 1, car.isAvailable());
    }

    @Test
    public void credits() {
        UserSession s = anna();
        // The first credit's remainder is lowered to 5 so the reloaded value can be told apart
        // from what the login loaded.
        data().credits.get(0).remaining = 5;
        s.loadCredits();
        rule.await(() -> s.getCccTotalRemaining() == 5);
        // A delta of 0 requires the exact amounts: 20 in total, and 100 remaining on the other
        // credit kind.
        assertEquals(20, s.getCccTotalAmount(), 0);
        assertEquals(data().credits.get(0).expires, s.getCccExpirationDate().toInstant());
        assertEquals(100, s.getCcmTotalRemaining(), 0);
        assertNotNull(rule.posted(11));
    }

    @Test
    public void promoCodeValidThenUsedUp() {
        CreditsManager credits = anna().getCreditsManager();
        credits.subscribeToPromoCode(calls, "test", "12", "WELCOME10");
        rule.await(() -> calls.has("onSuccess"));
        assertEquals("10.00 EUR credit", ShadowToast.getTextOfLatestToast());
        // The code adds 10 to the existing ccc credits of profile 12: 20 + 10 = 30.
        assertEquals(30, data().creditsOf(12, "ccc").stream().mapToDouble(c -> c.amount).sum(), 0);
        credits.subscribeToPromoCode(calls, "test", "12", "WELCOME10");
        // The same code a second time must fail.
        rule.await(() -> calls.has("onFailure"));
    }

    @Test
    public void promotions() {
        UserSession s = anna();
        s.getPromotions().fetchPromotionUrl(calls);
        rule.await(() -> calls.has("onSuccess"));
        assertEquals(rule.server.base() + "/v2/images/promotion2.png", s.getPromotions().getPromotionUrl());
        assertEquals(rule.server.base() + "/v2/promotions/2", s.getPromotions().getTargetPromotionUrl());
    }

    @Test
    public void placeDetails() {
        GooglePlace place = new GooglePlace();
        // A fresh GooglePlace fetches the details of place id addr102, with no login.
        place.fetchDetails(calls, "test", "addr102");
        rule.await(() -> calls.has("onSuccess"));
        assertEquals("Kantstrasse 20, Berlin", place.getAddress());
        assertEquals(13.317, place.getLocation().longitude, 1e-9);
    }

    @Test
    public void apiVersionCurrentThenOutdated() {
        // The same singleton checks twice; names are cleared in between so the second wait needs a
        // new onFinished.
        ApiVersionCheck check = ApiVersionCheck.getInstance();
        check.checkVersion(calls);
        rule.await(() -> calls.has("onFinished"));
        assertFalse(check.isOutdated());
        calls.names.clear();
        // A minimum of 3 is more than the app's version meets, so the second check reports the app
        // as outdated.
        data().minApiVersion = 3;
        check.checkVersion(calls);
        rule.await(() -> calls.has("onFinished"));
        assertTrue(check.isOutdated());
    }
}
