/*
 * Keeps one car's upcoming leases and the free time slots derived from them. loadSchedule queues a
 * GET to "cars/schedule/<id>". On success the handler calls parse, then rebuild, which sorts the
 * leases by start and recomputes timeSlots. The slots run from now, rounded to the half hour, up
 * to three months ahead, with each lease padded by 30 minutes on both sides. isAvailable and
 * isFreeAround query the leases, while getSlotBefore and getSlotAfter reflect only the last
 * rebuild.
 */
package com.velvozo.mobile.api;

import android.text.format.Time;
import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;
import com.velvozo.mobile.utils.DateRange;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarSchedule {

    /**
     * Filled by parse; rebuild puts it into ascending start order.
     */
    private List<UpcomingLease> upcomingLeases = new ArrayList<UpcomingLease>();
    private boolean bookable;
    boolean success;
    String code;
    String message;
    /**
     * Empty until the first rebuild.
     */
    private List<DateRange> timeSlots = new ArrayList<DateRange>();

    /**
     * Leases are cleared only when "upcomingLeases" is present, so otherwise the previous leases
     * stay. A JSONException leaves a partly filled list.
     */
    void parse(JSONObject json) {

        try {
            if (json.has("success")) {
                success = json.getBoolean("success");
            }
            // parse car schedule data
            if (json.has("carAvailability")) {

                JSONObject carAvailability = json.getJSONObject("carAvailability");

                if (carAvailability.has("bookable")) {
                    bookable = carAvailability.getBoolean("bookable");
                }

                if (carAvailability.has("upcomingLeases")) {

                    // add upcoming leases
                    upcomingLeases.clear();
                    JSONArray jsonArray = carAvailability.getJSONArray("upcomingLeases");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonLease = jsonArray.getJSONObject(i);
                        upcomingLeases.add(new UpcomingLease(jsonLease));
                    }
                }
            }

        } catch (JSONException e) {
            Log.d("CarSchedule", "Error from parsing ", e);
        }
    }

    /**
     * The order matters: computeTimeSlots walks the leases assuming ascending start and carries
     * the slot start forward from each one.
     */
    final void rebuild() {

        sortLeases();
        computeTimeSlots();
    }

    public void loadSchedule(ScheduleCallback callback, Object requestTag, long carId) {

        JsonApiRequest r = new JsonApiRequest(
                Request.Method.GET,
                "cars/schedule/" + carId,
                null,
                new ScheduleSuccessHandler(this, callback),
                new ScheduleErrorHandler(this, callback)
        );
        VelvoZoApplication.getInstance().addToRequestQueue(r, requestTag);
    }

    /**
     * Returns false as soon as any lease overlaps, as UpcomingLease.overlaps decides, and returns
     * true when there are no leases.
     */
    public Boolean isAvailable(Date from, Date to) {

        for (UpcomingLease upcomingLease : upcomingLeases) {

            if (upcomingLease.overlaps(from, to)) {

                return false;
            }
        }
        return true;
    }

    public List<DateRange> getTimeSlots() {
        return timeSlots;
    }

    private void computeTimeSlots() {

        // A new list is assigned rather than clearing the old one, so a list returned earlier by
        // getTimeSlots keeps its old slots.
        timeSlots = new ArrayList<DateRange>();
        Time now = new Time();
        Time start = new Time();
        DateRange slot = new DateRange();

        now.setToNow();
        start = roundTime(now);
        Time horizon = roundTime(getHorizon());

        // Handle case: No leases for car at all:
        if (upcomingLeases.size() == 0) {
            slot = new DateRange();
            slot.start.set(start);
            slot.end.set(horizon);
            timeSlots.add(slot);
        } else {
            // Create DateRanges from start of slot to start of lease minus 0.5 hours
            for (UpcomingLease lease : upcomingLeases) {

                // Example: now 10:07 rounds to 10:00. A lease from 14:00 to 16:00 gives the slot
                // 10:00 to 13:30, and start moves to 16:30. The final slot then runs from 16:30 to
                // the horizon.
                slot = new DateRange();
                slot.start.set(start);
                slot.end.set(lease.getFrom().getTime() - 1000 * 60 * 30);
                // The slot must be strictly longer than 30 minutes. A shorter or negative slot is
                // dropped, but start still advances past the lease.
                if (slot.end.toMillis(false) - slot.start.toMillis(false) > 1000 * 60 * 30) {
                    timeSlots.add(slot);
                }
                start.set(lease.getTo().getTime() + 1000 * 60 * 30);
            }
            slot = new DateRange();
            slot.start.set(start);
            slot.end.set(horizon);
            timeSlots.add(slot);
        }
    }

    /**
     * Three calendar months from the current moment, taken in the device's default time zone.
     */
    private Time getHorizon() {

        // three months ahead
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 3);
        Time horizon = new Time();
        horizon.set(cal.getTime().getTime());
        return horizon;
    }

    /**
     * Seconds are dropped, 0 to 20 minutes becomes :00, 21 to 50 becomes :30, and 51 to 59 becomes
     * the next full hour. Examples: 10:20 gives 10:00, 10:21 gives 10:30, 10:51 gives 11:00, and
     * 23:55 gives hour 24 of the same day.
     */
    private Time roundTime(Time time) {
        Time result = new Time();
        int h = time.hour;
        int min = time.minute;
        int sec = 0;
        boolean addDay = false;
        // Round to half hour:
        if (min > 50) {
            h += 1;
            if (h > 23) {
                addDay = true;
            }
            min = 0;
        } else if (min > 20) {
            min = 30;
        } else {
            min = 0;
            // hour remains
        }
        // The argument order is second, minute, hour, day of month, month, year.
        result.set(sec, min, h, time.monthDay, time.month, time.year);

        // h is 24 here; offsetTime carries it into the next day
        if (addDay) {
            result = offsetTime(result, 0, 0);
        }

        // Normalize: convert to milliseconds and back to set weekday etc.
        result.set(result.toMillis(false));
        return result;
    }

    /**
     * Rebuilds the time through a lenient Calendar, which carries out-of-range fields such as hour
     * 24 into the next unit, then adds h hours and m minutes.
     */
    private Time offsetTime(Time time, int h, int m) {

        Calendar cal = Calendar.getInstance();
        // Time.month and Calendar.MONTH are both zero-based, so the month passes through
        // unchanged.
        cal.set(time.year, time.month, time.monthDay, time.hour, time.minute, time.second);
        cal.add(Calendar.HOUR, h);
        cal.add(Calendar.MINUTE, m);
        Date offset = cal.getTime();
        Time result = new Time();
        result.set(offset.getTime());
        return result;
    }

    /**
     * Widens the lease by 30 minutes on each side, the same padding computeTimeSlots leaves around
     * leases.
     */
    private DateRange toSlot(UpcomingLease lease) {

        DateRange result = new DateRange();
        Time start = new Time();
        Time end = new Time();
        start.set(lease.getFrom().getTime() - 1000 * 60 * 30);
        end.set(lease.getTo().getTime() + 1000 * 60 * 30);
        result.start = start;
        result.end = end;
        return result;
    }

    /**
     * True if either the hour before the lease's begin or the hour after its end is clear of other
     * padded leases. Example: now 12:00 and begin 13:30 gives an hourBefore start of 12:30, which
     * is earlier than 13:00, so only the hour after is checked.
     */
    public boolean isFreeAround(Lease lease) {

        boolean before = false;
        boolean after = false;

        DateRange hourBefore = new DateRange();
        DateRange hourAfter = new DateRange();

        hourBefore.start = new Time();
        hourBefore.start.set(lease.getBeginDate().getTime() - 1000 * 60 * 60);
        hourBefore.end = new Time();
        hourBefore.end.set(lease.getBeginDate().getTime());

        hourAfter.start = new Time();
        hourAfter.start.set(lease.getEndDate().getTime());
        hourAfter.end = new Time();
        hourAfter.end.set(lease.getEndDate().getTime() + 1000 * 60 * 60);

        Time now = new Time();
        now.setToNow();

        if (now.toMillis(false) + 1000 * 60 * 60 <= hourBefore.start.toMillis(false))
            before = isFree(hourBefore, lease.getId());
        after = isFree(hourAfter, lease.getId());

        return before || after;
    }

    private boolean isFree(DateRange slot, long leaseId) {

        for (UpcomingLease lease : upcomingLeases) {
            // if it is the reservation just made, don't stop!
            if (lease.getId() != leaseId && overlaps(lease, slot)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: another lease ending at 16:00 pads to 16:30, so a window starting at 16:30 does not
     * overlap because the comparison is strict.
     */
    private boolean overlaps(UpcomingLease lease, DateRange slot) {

        DateRange thisSlot = toSlot(lease);
        return thisSlot.start.toMillis(false) < slot.end.toMillis(false) && thisSlot.end.toMillis(false) > slot.start.toMillis(false);
    }

    /**
     * Sorts by repeatedly removing the earliest lease, so n leases take n scans. Leases with equal
     * starts keep their list order.
     */
    private void sortLeases() {
        List<UpcomingLease> sorted = new ArrayList<UpcomingLease>();
        int qty = upcomingLeases.size();
        for (int i = 0; i < qty; i++) {
            UpcomingLease earliest = findEarliestLease();
            upcomingLeases.remove(earliest);
            sorted.add(earliest);
        }
        upcomingLeases = sorted;
    }

    /**
     * The placeholder lease is returned only if no lease starts before Long.MAX_VALUE, which
     * includes an empty list.
     */
    private UpcomingLease findEarliestLease() {
        long earliest = Long.MAX_VALUE;
        UpcomingLease earliestLease = new UpcomingLease();
        for (UpcomingLease lease : upcomingLeases)
            if (lease.getFrom().getTime() < earliest) {
                earliest = lease.getFrom().getTime();
                earliestLease = lease;
            }
        return earliestLease;
    }

    /**
     * Finds the slot computeTimeSlots ended exactly 30 minutes before this lease's begin and
     * returns a copy stretched to the begin. Example: begin 14:00 matches a slot ending 13:30,
     * giving 10:00 to 14:00. Without an exact millisecond match it returns a zero-length range at
     * the begin.
     */
    public DateRange getSlotBefore(Lease lease) {
        for (DateRange slot : timeSlots) {
            if (slot.end.toMillis(false) == lease.getBeginDate().getTime() - 1000 * 60 * 30) {
                DateRange slotBefore = new DateRange();
                slotBefore.start.set(slot.start);
                slotBefore.end.set(slot.end.toMillis(false) + 1000 * 60 * 30);
                return slotBefore;
            }
        }
        DateRange none = new DateRange();
        none.start.set(lease.getBeginDate().getTime());
        none.end.set(lease.getBeginDate().getTime());
        return none;
    }

    /**
     * Mirror of getSlotBefore: it matches the slot starting 30 minutes after the lease's end and
     * returns it pulled back to the end, or a zero-length range at the end.
     */
    public DateRange getSlotAfter(Lease lease) {
        for (DateRange slot : timeSlots) {
            if (slot.start.toMillis(false) == lease.getEndDate().getTime() + 1000 * 60 * 30) {
                DateRange slotAfter = new DateRange();
                slotAfter.start.set(slot.start.toMillis(false) - 1000 * 60 * 30);
                slotAfter.end.set(slot.end);
                return slotAfter;
            }
        }
        DateRange none = new DateRange();
        none.start.set(lease.getEndDate().getTime());
        none.end.set(lease.getEndDate().getTime());
        return none;
    }
}
