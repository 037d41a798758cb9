package com.velvozo.mobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import com.velvozo.mobile.StandInRule;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Instant;

/** The map's car search, against the backend stand-in (needs fragments.MapFragment, through CarList). */
@RunWith(RobolectricTestRunner.class)
public class CarListJobTest {
    @Rule
    public final StandInRule rule = new StandInRule();

    @Test
    public void carsForATimeWindowAndPlace() throws Exception {
        Field instance = CarList.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserSession.getInstance().autoLogin();
        rule.await(UserSession.getInstance()::isLoggedIn);
        Instant booked = rule.server.data.lease(502).from;
        Time from = new Time();
        from.set(booked.toEpochMilli());
        boolean[] done = {false};
        CarList cars = CarList.getInstance();
        // no "to": the body ends with a trailing comma
        cars.findCars(new CarListCallback() {
            public void onSuccess() { done[0] = true; }
            public void onError() { }
        }, "test", from.format3339(false), "", "", 0, new LatLng(52.506, 13.317));
        rule.await(() -> done[0]);
        assertEquals(4, cars.getCars().size());
        assertEquals(2, cars.getCars().get(0).getCarId());
        assertTrue(cars.getCarById(2).isAvailable());
        assertFalse(cars.getCarById(1).isAvailable());
    }
}
