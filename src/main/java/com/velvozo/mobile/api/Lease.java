/*
 * Holds one booking parsed from server JSON and issues the lease-related API requests. Both
 * construction and fetch go through parseFromJson, which overwrites only the fields whose keys are
 * present, so a partial reply keeps the older values. The time checks compare beginDate and
 * endDate with the current clock. Each request method builds a relative path, pairs it with a
 * success listener and an error listener from this package, and queues it on the application's
 * request queue. Those listeners write success, errorCode, errorMessage and url back onto this
 * object before they call the caller's callback.
 */
package com.velvozo.mobile.api;

import android.text.format.Time;
import android.util.Log;

import com.android.volley.Request;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.network.JsonApiRequest;
import com.velvozo.mobile.widgets.CarState;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Lease {
    /**
     * Zero until a reply containing an id is parsed. The delete, fetch and cover paths are built
     * from it.
     */
    private long leaseId;
    /**
     * beginDate and endDate must be set by parsing before getStatus, the is... checks or
     * getDisplayTime run, because those methods read both dates directly.
     */
    private Date beginDate;
    private Date endDate;
    /**
     * isDeletable reaches the schedule through this car. It stays null when the JSON had no car
     * object.
     */
    private Car car;
    /**
     * Stays false when the key is missing or its value is JSON null.
     */
    private boolean tripStarted;
    private String address;
    private boolean toClean;
    private boolean cleaned;
    /**
     * The damage-report url, set only by parseDamageReport.
     */
    private String url;
    /**
     * These three fields are package-private so this package's error listeners can record the
     * outcome of the last failed request here.
     */
    boolean success;
    String errorCode;
    String errorMessage;
    private boolean cityCarCoverSubscribed;
    private boolean cityCoverByHourSubscribed;
    private boolean cityCoverMonthlySubscribed;

    public Lease(JSONObject leaseJson) {
        parseFromJson(leaseJson);
    }

    /**
     * Parses with a German locale and builds a new format on each call. If parsing fails, it
     * prints the stack trace and returns the Date created just before parsing, so a bad string
     * yields the current time rather than null.
     */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.GERMAN);
        Date parsedDate = new Date();
        try {
            parsedDate = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedDate;
    }

    /**
     * Compares year and day-of-year in the default time zone. The last day of one year and the
     * first day of the next therefore differ through the year check, even though they are adjacent
     * days.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * The body carries the old and new end of the range.
     */
    public static void extendLease(ExtendLeaseCallback callback, Object tag, long leaseId, Date extendFromDate, Date extendedToDate) {
        // This method is static and driven only by the given id, so it needs no parsed Lease
        // instance. The tag is handed to the queue unchanged.
        String url = "leases/extend/" + leaseId;
        JsonApiRequest req = new JsonApiRequest(Request.Method.POST, url, buildDateRangeJson(extendFromDate, extendedToDate),
                new ExtendLeaseSuccessListener(callback), new ExtendLeaseErrorListener(callback));
        // Add the request to the RequestQueue.
        VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
    }

    /**
     * Like the other paths this one has no leading slash; the request class joins it to the base.
     */
    public static void cleanCarWithoutImage(CleanCarCallback callback, Object tag, int leaseId) {
        // Sent with no body. The id here is an int, unlike the long leaseId used by the instance
        // methods.
        String url = "cars/clean/lease/withoutImage/" + String.valueOf(leaseId);
        JsonApiRequest req = new JsonApiRequest(Request.Method.POST, url, null,
                new CleanCarSuccessListener(callback), new CleanCarErrorListener(callback));
        // Add the request to the RequestQueue.
        VelvoZoApplication.getInstance().addToRequestQueue(req, tag);
    }

    /**
     * Builds the JSON body by joining strings. Each Date becomes a Time set in the default zone,
     * and format3339(false) writes a full date-time with its offset rather than a date only. The
     * result is a two-key object with from and to, spread over several lines.
     */
    private static String buildDateRangeJson(final Date extendFromDate, final Date extendedToDate) {
        Time timeFrom = new Time();
        Time timeTo = new Time();
        timeFrom.set(extendFromDate.getTime());
        timeTo.set(extendedToDate.getTime());
        String jsonString = "";
        jsonString = jsonString + "{\n";
        jsonString = jsonString + "\"from\" : \"" + timeFrom.format3339(false) + "\",\n";
        jsonString = jsonString + "\"to\" : \"" + timeTo.format3339(false) + "\"\n";
        jsonString = jsonString + "}";
        return jsonString;
    }

    /**
     * Each key is checked with has before it is read, so missing keys leave the current values in
     * place. A wrongly typed value throws at that key, which leaves earlier fields updated and
     * later ones untouched; the error is only logged.
     */
    private void parseFromJson(JSONObject leaseObject) {
        try {
            if (leaseObject.has("id")) {
                leaseId = leaseObject.getLong("id");
            }

            if (leaseObject.has("beginEntryDate")) {
                String beginDateString = leaseObject.getString("beginEntryDate");
                // The pattern expects a date, hours:minutes and a zone after a space. A string
                // that does not match falls back to the current time through parseDate.
                beginDate = parseDate(beginDateString, "yyyy-MM-dd HH:mm ZZZZ");
            }

            if (leaseObject.has("endEntryDate")) {
                String endDateString = leaseObject.getString("endEntryDate");
                endDate = parseDate(endDateString, "yyyy-MM-dd HH:mm ZZZZ");
            }

            if (leaseObject.has("car")) {
                JSONObject carObject = leaseObject.getJSONObject("car");
                // A new Car is built on every parse, so references that callers hold to the old
                // Car are not updated.
                car = new Car(carObject);
            }

            if (leaseObject.has("toClean")) {
                toClean = leaseObject.getBoolean("toClean");
            }

            if (leaseObject.has("hasBeenCleaned")) {
                cleaned = leaseObject.getBoolean("hasBeenCleaned");
            }

            if (leaseObject.has("address")) {
                address = leaseObject.getString("address");
            }

            if (leaseObject.has("isCityCarCoverSubscribed")) {
                cityCarCoverSubscribed = leaseObject.getBoolean("isCityCarCoverSubscribed");
            }

            if (leaseObject.has("isCityCoverByHourSubscribed")) {
                cityCoverByHourSubscribed = leaseObject.getBoolean("isCityCoverByHourSubscribed");
            }

            if (leaseObject.has("isCityCoverMonthlySubscribed")) {
                cityCoverMonthlySubscribed = leaseObject.getBoolean("isCityCoverMonthlySubscribed");
            }

            if (leaseObject.has("tripStarted")) {
                // org.json reads a JSON null as the string null. This check leaves tripStarted
                // unchanged, where getBoolean would throw on the null and end parsing.
                if (!leaseObject.getString("tripStarted").equals("null")) {
                    tripStarted = leaseObject.getBoolean("tripStarted");
                }
            }
        } catch (JSONException e) {
            Log.d("Lease", "Error from parsing ", e);
        }
    }

    /**
     * Used for the fetch reply, where the lease sits under a lease key. Without that key nothing
     * changes.
     */
    void parseNestedLease(JSONObject updateObject) {
        try {
            if (updateObject.has("lease")) {
                JSONObject leaseObject = updateObject.getJSONObject("lease");
                parseFromJson(leaseObject);
            }
        } catch (JSONException e) {
            Log.d("Lease", "Error from parsing ", e);
        }
    }

    /**
     * Reads only success and url. A reply without url keeps the previous one.
     */
    void parseDamageReport(JSONObject object) {
        try {
            if (object.has("success")) {
                success = object.getBoolean("success");
            }

            if (object.has("url")) {
                url = object.getString("url");
            }
        } catch (JSONException e) {
            Log.d("Lease", "Error from parsing ", e);
        }
    }

    /**
     * The comparison is strict, so a lease ending exactly at startDate returns false.
     */
    public boolean endsAfter(Date startDate) {
        return endDate.after(startDate);
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isCityCoverByHourSubscribed() {
        return cityCoverByHourSubscribed;
    }

    public boolean isCityCarCoverSubscribed() {
        return cityCarCoverSubscribed;
    }

    public boolean isCityCoverMonthlySubscribed() {
        return cityCoverMonthlySubscribed;
    }

    public boolean isTripStarted() {
        return tripStarted;
    }

    public Car getCar() {
        return car;
    }

    public long getId() {
        return leaseId;
    }

    /**
     * The checks run in order. After endDate the status is FINISHED. If now is past begin and the
     * trip has started, it is STARTED. If begin falls within the next 15 minutes, or has passed
     * without a started trip, it is STARTING_SOON. Otherwise it is BOOKED.
     */
    public CarState getStatus() {
        CarState status;
        Date now = new Date();

        if (now.after(endDate)) {
            status = CarState.FINISHED;
        } else {
            if (now.after(beginDate) && tripStarted) {
                status = CarState.STARTED;
            } else {
                // 15 * 60000 ms is 15 minutes. Moving now forward lets the begin check catch a
                // start up to that far ahead. Example: with begin at 10:00 and now at 9:50, the
                // shifted now of 10:05 is after begin, so the status is STARTING_SOON.
                now.setTime(now.getTime() + (15 * 60000));
                if (now.after(beginDate)) {
                    status = CarState.STARTING_SOON;
                } else {
                    status = CarState.BOOKED;
                }
            }
        }
        return status;
    }

    public String getUrl() {
        return url;
    }

    /**
     * On a single day the text is the date, a newline, then begin and end times followed by Uhr.
     * Across days it is begin date and time, a newline, then end date and time.
     */
    public String getDisplayTime() {
        if (isSameDay(beginDate, endDate)) {
            return String.format("%s\n %s - %s Uhr", formatDate(beginDate), formatTime(beginDate), formatTime(endDate));
        }
        else {
            return String.format("%s %s\n %s %s", formatDate(beginDate), formatTime(beginDate), formatDate(endDate), formatTime(endDate));
        }
    }

    /**
     * Hours are not padded but minutes are, giving 9:05 or 14:30.
     */
    private String formatTime(Date date) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(date);
        return String.valueOf(cal.get(Calendar.HOUR_OF_DAY)) + ":" +
                ((cal.get(Calendar.MINUTE) > 9) ? "" : "0") + String.valueOf(cal.get(Calendar.MINUTE));
    }

    private String formatDate(Date date) {
        // The leading space is part of the pattern, so every formatted date begins with a space
        // before the German weekday abbreviation and day.month.two-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat(" EEE dd.MM.yy", Locale.GERMAN);
        return sdf.format(date);
    }

    /**
     * True once now is strictly past begin; at the exact begin millisecond it is false.
     */
    public boolean isStarted() {
        Calendar cal = Calendar.getInstance();
        Date now = cal.getTime();

        long diff = now.getTime() - beginDate.getTime();

        return diff > 0;
    }

    /**
     * True at or after the end instant. getStatus, by contrast, needs now to be strictly after
     * endDate before it reports FINISHED.
     */
    public boolean isFinished() {
        Calendar cal = Calendar.getInstance();
        long diff = endDate.getTime() - cal.getTime().getTime();
        return diff <= 0;
    }

    /**
     * True from begin until one hour after end, so a lease ending at 12:00 counts as in progress
     * until 13:00. It uses the same one-hour window as LeaseList.getUpcomingLeases.
     */
    public boolean isInProgress() {
        final long FINISHING_THRESHOLD = 1000 * 60 * 60;
        Date now = Calendar.getInstance().getTime();
        long timeToStart = beginDate.getTime() - now.getTime();
        long timeFromEnd = now.getTime() - endDate.getTime();
        return (timeToStart <= 0) && (timeFromEnd <= FINISHING_THRESHOLD);
    }

    /**
     * Any non-positive timeToStart also passes, so leases that already began or ended return true.
     * 24 hours is 86,400,000 ms, which fits in int arithmetic.
     */
    public boolean isStartingWithinDay() {
        Date now = Calendar.getInstance().getTime();
        long timeToStart = beginDate.getTime() - now.getTime();
        final long BOOKING_SOON_THRESHOLD = 1000 * 60 * 60 * 24;
        return timeToStart <= BOOKING_SOON_THRESHOLD;
    }

    /**
     * Same shape as isStartingWithinDay with a 15-minute limit, so past begins also return true.
     */
    public boolean isStartingSoon() {
        Date now = Calendar.getInstance().getTime();
        long timeToStart = beginDate.getTime() - now.getTime();
        final long STARTING_SOON_THRESHOLD = 1000 * 60 * 15;
        return timeToStart <= STARTING_SOON_THRESHOLD;
    }

    public boolean isCleaned() {
        return cleaned;
    }

    public void setCleaned(boolean cleaned) {
        this.cleaned = cleaned;
    }

    public boolean isToClean() {
        return toClean;
    }

    /**
     * Delegates to the car's schedule and so requires car to have been parsed.
     */
    public boolean isDeletable() {
        return car.getSchedule().isFreeAround(this);
    }

    /**
     * Requests are tagged "Lease" so they can be cancelled as a group.
     */
    public void delete(LeaseActionCallback callback) {
        // Now issue and fire off the request.
        String uri = "leases/delete/" + String.valueOf(leaseId);
        // Sent as a GET with no body; the lease id in the path is all the server receives.
        JsonApiRequest req = new JsonApiRequest(Request.Method.GET, uri, null,
                new DeleteLeaseSuccessListener(this, callback), new DeleteLeaseErrorListener(this, callback));
        VelvoZoApplication.getInstance().addToRequestQueue(req, "Lease");
    }

    public void fetch(LeaseUpdateCallback callback) {
        // Now issue and fire off the request.
        String uri = "leases/" + String.valueOf(leaseId);
        // The success listener re-parses this same object in place and hands it back, so existing
        // references see the new values.
        JsonApiRequest req = new JsonApiRequest(Request.Method.GET, uri, null,
                new LeaseUpdateSuccessListener(this, callback), new LeaseUpdateErrorListener(this, callback));
        VelvoZoApplication.getInstance().addToRequestQueue(req, "Lease");
    }

    public void subscribeCiteeCover(LeaseActionCallback callback, boolean velvoZoCoverAllTrips) {
        // Now issue and fire off the request.
        String uri = "leases/subscribeCiteeCover/" + String.valueOf(leaseId) + "/" + velvoZoCoverAllTrips;
        // The flag is appended as true or false; lease 42 with the flag set gives
        // leases/subscribeCiteeCover/42/true.
        JsonApiRequest req = new JsonApiRequest(Request.Method.GET, uri, null,
                new SubscribeCoverSuccessListener(this, callback), new SubscribeCoverErrorListener(this, callback));
        VelvoZoApplication.getInstance().addToRequestQueue(req, "Lease");
    }

    public void getDamageReport(DamageReportCallback callback, String plateNumber) {
        // Spaces in the plate become underscores for the path segment, so AB 12 becomes AB_12, and
        // other characters are kept. leaseId plays no part in this request.
        String uri = "cars/getDamageReportUrl/" + plateNumber.replace(" ", "_");
        JsonApiRequest req = new JsonApiRequest(Request.Method.GET, uri, null,
                new DamageReportSuccessListener(this, callback), new DamageReportErrorListener(this, callback));
        VelvoZoApplication.getInstance().addToRequestQueue(req, "Lease");
    }

}
