/*
 * Shows a car's bookable time slots in a WeekView and turns a tapped slot into a start and end
 * time for booking. loadBookings splits each schedule slot into pieces that stay within one day
 * and groups them by month, and onMonthChange hands those pieces to the week view. Tapping a piece
 * fills the child TimeSelectionFragment, which runs in extended mode, and opens its picker. When
 * that picker confirms, onBookingConfirmed pops this screen and posts the chosen times on the bus.
 * While resumed, the fragment also pops itself on bus events of type 0 or 1 that match its mode.
 */
package com.velvozo.mobile.fragments;

import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.DateRange;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the week view's click, long-press and month listener, and as the TimeSelectionHost
 * that the child time selection reports back to.
 */
public class CalendarFragment extends Fragment implements WeekView.EventClickListener, WeekView.EventLongPressListener, MonthLoader.MonthChangeListener, TimeSelectionHost, LabeledItem, DismissListener {
    WeekView weekView;
    private View rootView;
    /**
     * Sent with the bus events this fragment posts, and compared with MainActivity's calendar mode
     * before popping; it is set only through setMode.
     */
    private int mode;
    /**
     * Where the calendar opens: setupCalendar turns it into a Calendar for CalendarHourUpdater, so
     * it must not be null.
     */
    private Time startTime;
    private TextView yearLabel;
    private TextView carInfoLabel;
    private List<WeekViewEvent> bookingEvents;
    private Car carData;
    /**
     * Day-sized events keyed by Time.month, which counts January as 0; loadBookings rebuilds the
     * map and onMonthChange reads it.
     */
    private HashMap<Integer, List<WeekViewEvent>> eventsByMonth = new HashMap();
    private TimeSelectionFragment timeSelection;
    private FrameLayout timeSelectionContainer;
    /**
     * Passed on unchanged in the event that onBookingConfirmed posts.
     */
    private boolean isEditing;

    public CalendarFragment() {
    }

    /**
     * The values are stored in fields, not in arguments; setupCalendar reads carData and
     * startTime, so both must be non-null.
     */
    public static CalendarFragment newInstance(int mode, Car carData, Time startTime, boolean isEditing) {
        CalendarFragment f = new CalendarFragment();
        f.setMode(mode);
        f.carData = carData;
        f.startTime = startTime;
        f.isEditing = isEditing;
        return f;
    }

    private void initState() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it (false), because the fragment manager adds the
        // returned view to the container itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_calendar, container, false);
        // bindViews must run first, because setupCalendar writes to the labels and the week view
        // it looks up.
        bindViews();
        setupCalendar();
        logUpdate();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // handleBusEvent only receives events between this registration and the matching
        // unregister in onPause.
        BusHolder.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusHolder.getInstance().unregister(this);
        super.onPause();
    }

    private void bindViews() {
        this.weekView = (WeekView) this.rootView.findViewById(R.id.weekView);
        this.timeSelectionContainer = (FrameLayout) this.rootView.findViewById(R.id.timeSelectionContainer);
        this.yearLabel = (TextView) this.rootView.findViewById(R.id.calendarYear);
        this.carInfoLabel = (TextView) this.rootView.findViewById(R.id.calendarCarInfo);
    }

    private void setupCalendar() {
        carInfoLabel.setText(carData.getFullName() + ", " + carData.getCarIdentification());
        Calendar cal = Calendar.getInstance();
        // The year comes from the device clock, not from startTime.
        yearLabel.setText(String.valueOf(cal.get(Calendar.YEAR)));

        // This is posted from onCreateView, before onResume registers the fragment, so this
        // fragment's own handleBusEvent does not receive it.
        BusHolder.getInstance().post(new BusEvent(31, mode));
        this.weekView.setOnEventClickListener(this);
        this.weekView.setMonthChangeListener(this);
        this.weekView.setEventLongPressListener(this);
        this.weekView.setEventTextColor(getResources().getColor(R.color.white));
        // Fills eventsByMonth, which onMonthChange reads.
        loadBookings();
        this.timeSelection = TimeSelectionFragment.newInstance();
        this.timeSelection.setAnchorView(timeSelectionContainer);
        // markExtended also sets the child's restricted flag, so the child starts no refresh
        // timer, and showFromPicker clamps its ranges.
        this.timeSelection.markExtended();
        // commit() only schedules the add; the child's selection views, which onEventClick uses,
        // exist once that transaction has run.
        getChildFragmentManager().beginTransaction().add(R.id.timeSelectionContainer, timeSelection).commit();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(this.startTime.toMillis(false));
        // Posted to the root view, so CalendarHourUpdater runs later on the UI thread, after
        // onCreateView has returned the view.
        rootView.post(new CalendarHourUpdater(this, c));
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Time startTime = new Time();
        Time endTime = new Time();
        startTime.set(event.getStartTime().getTime().getTime());
        // A start that is not on a whole minute moves on by 1 s, as an end does below.
        if (startTime.toMillis(false) % DateUtils.MINUTE_IN_MILLIS != 0) {
            startTime.set(event.getStartTime().getTime().getTime() + 1000);
        }

        // A day piece that splitRange cut off ends at 23:59:59, because Time keeps whole seconds;
        // adding 1 s makes it 00:00:00 of the next day.
        endTime.set(event.getEndTime().getTime().getTime());
        if (endTime.toMillis(false) % DateUtils.MINUTE_IN_MILLIS != 0) {
            endTime.set(event.getEndTime().getTime().getTime() + 1000);
        }
        // Looks up the whole schedule slot that holds the rounded start, not just the tapped day
        // piece, and gives it as both the from range and the to range; showFromPicker then narrows
        // the two ranges with clampRange.
        DateRange dateRange = findRangeAt(startTime);
        timeSelection.setRanges(dateRange, dateRange);
        // Slots of half an hour or less are widened by half an hour at the day boundary
        if (endTime.toMillis(false) - startTime.toMillis(false) <= 1801000) {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTimeInMillis(startTime.toMillis(false));
            if (calendarStart.get(Calendar.HOUR_OF_DAY) == 0) {
                startTime.set(startTime.toMillis(false) - 1800000);
            } else {
                calendarStart.setTimeInMillis(endTime.toMillis(false));
                if (calendarStart.get(Calendar.HOUR_OF_DAY) == 0) {
                    endTime.set(endTime.toMillis(false) + 1800000);
                }
            }
        }
        Calendar calendarStart = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();
        calendarStart.setTimeInMillis(startTime.toMillis(false));
        calendarEnd.setTimeInMillis(endTime.toMillis(false));
        // Keeps the start and end on the same minute. For example, a start of 10:30 and an end of
        // 12:00 give an end of 11:30.
        if (calendarStart.get(Calendar.MINUTE) != calendarEnd.get(Calendar.MINUTE)) {
            endTime.set(endTime.toMillis(false) - 1800000);
        }
        // Both times are set before showFromPicker, which clamps against them and then passes the
        // from time to the popup.
        timeSelection.getFromSelection().setTime(startTime);
        timeSelection.getToSelection().setTime(endTime);
        timeSelection.showFromPicker();
        timeSelectionContainer.setVisibility(View.VISIBLE);
        GtmTracker.trackEvent(ScreenName.calendar, EventCategory.modalView, EventAction.selectTime, EventLabel.emptyLabel);
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Each call returns a new list that holds the same event objects as the map.
        List<WeekViewEvent> events = new ArrayList();
        // Subtracting 1 maps the loader's month, which counts from 1, onto the Time.month key. For
        // example, 3 for March reads key 2.
        if (this.eventsByMonth.containsKey(newMonth - 1)) {
            for (WeekViewEvent event : this.eventsByMonth.get(newMonth - 1)) {
                events.add(event);
            }
        }

        return events;
    }

    /**
     * Ranges that start and end on the same yearDay are kept as they are; any other range is
     * replaced by its day pieces, in the same order.
     */
    private List<DateRange> splitByDay(List<DateRange> ranges) {
        List<DateRange> chunks = new ArrayList();
        for (DateRange range : ranges) {
            if (range.start.yearDay == range.end.yearDay) {
                chunks.add(range);
            } else {
                chunks.addAll(splitRange(range));
            }
        }

        return chunks;
    }

    /**
     * Cuts a range at each midnight, with recursion. For example, Mon 22:00 to Wed 02:00 gives Mon
     * 22:00 to 23:59:59, Tue 00:00 to 23:59:59, and Wed 00:00 to 02:00.
     */
    private List<DateRange> splitRange(DateRange chunk) {
        List<DateRange> result = new ArrayList();
        if (chunk.start.yearDay == chunk.end.yearDay) {
            result.add(chunk);
        } else {
            DateRange startRange = new DateRange();

            startRange.start.set(chunk.start);
            Calendar cal = Calendar.getInstance();
            // Midnight of the start's date, plus one day, minus 1 ms, gives the last moment of
            // that day.
            cal.setTimeInMillis(startOfDay(chunk.start).toMillis(false));
            cal.add(Calendar.DAY_OF_YEAR, 1);
            cal.add(Calendar.MILLISECOND, -1);
            startRange.end.set(cal.getTimeInMillis());
            result.add(startRange);
            DateRange endRange = new DateRange();
            endRange.end.set(chunk.end);
            // Adding 1 ms brings the calendar back to the next midnight, where the rest of the
            // range starts; the recursion ends once start and end share a yearDay.
            cal.add(Calendar.MILLISECOND, 1);
            endRange.start.set(cal.getTimeInMillis());
            result.addAll(splitRange(endRange));
        }

        return result;
    }

    /**
     * Gives midnight, in local time, of the same calendar date; the hour, minute and second of
     * timeSlot are dropped.
     */
    private Time startOfDay(Time timeSlot) {
        Time result = new Time();
        result.set(0, 0, 0, timeSlot.monthDay, timeSlot.month, timeSlot.year);
        return result;
    }

    private String loadString(int resourceId) {
        Resources res = getResources();
        return res.getString(resourceId);
    }

    /**
     * bookingEvents holds one event per whole slot, while eventsByMonth holds one event per day
     * piece; both are rebuilt from scratch on every call.
     */
    private void loadBookings() {
        this.bookingEvents = new ArrayList();
        this.eventsByMonth.clear();
        List<DateRange> slots = this.carData.getSchedule().getTimeSlots();
        if (slots != null && slots.size() != 0) {
            // Ids in bookingEvents start at 1 and follow the order of the schedule.
            int idx = 1;
            for (DateRange range : slots) {
                this.bookingEvents.add(this.buildEvent(idx, range.start, range.end));
                ++idx;
            }
        }

        // This runs even when the slots are null; the map was cleared above, so a view made
        // again shows each slot once.
        for (DateRange chunk : splitByDay(slots)) {
            // A piece never crosses midnight, so the month of its start is the month of the whole
            // piece.
            List<WeekViewEvent> monthList = this.eventsByMonth.get(chunk.start.month);
            if (monthList == null) {
                monthList = new ArrayList();
                this.eventsByMonth.put(chunk.start.month, monthList);
            }
            // The id is the piece's position in its month list, so ids start again at 0 in each
            // month.
            monthList.add(this.buildEvent(monthList.size(), chunk.start, chunk.end));
        }
    }

    /**
     * Returns the first slot whose bounds hold the time, with both ends included, or null if no
     * slot holds it.
     */
    private DateRange findRangeAt(Time timeSlot) {
        for (DateRange range : carData.getSchedule().getTimeSlots()) {
            if (timeSlot.toMillis(false) >= range.start.toMillis(false) && timeSlot.toMillis(false) <= range.end.toMillis(false)) {
                return range;
            }
        }

        return null;
    }

    private WeekViewEvent buildEvent(int id, Time start, Time end) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(start.toMillis(false));
        // Cloning keeps the start calendar's time zone and settings; only the instant is replaced.
        Calendar endTime = (Calendar) startTime.clone();
        endTime.setTimeInMillis(end.toMillis(false));
        String eventTitle = loadString(R.string.calendar_book_now);
        WeekViewEvent calEvent = new WeekViewEvent(id, eventTitle, startTime, endTime);
        calEvent.setColor(this.getResources().getColor(R.color.interact_1));
        return calEvent;
    }

    /**
     * Runs when the view is created and again from onDismiss.
     */
    private void logUpdate() {
        Log.d("update", "calendar");
        GtmTracker.trackScreen(ScreenName.calendar);
    }

    @Subscribe
    public void handleBusEvent(BusEvent event) {
        // Types 0 and 1 both close this calendar, but only when its mode is the calendar mode
        // MainActivity has.
        if (event.getType() == 0 && ((MainActivity) getActivity()).getCalendarMode() == mode) {
            ((MainActivity) getActivity()).popBackStack();
        }
        if (event.getType() == 1 && ((MainActivity) getActivity()).getCalendarMode() == mode) {
            ((MainActivity) getActivity()).popBackStack();
        }
    }

    @Override
    public String getLabel() {
        Resources res = getResources();
        return res.getString(R.string.navigation_title_calendar);
    }

    @Override
    public int getIndex() {
        // This screen's position as a LabeledItem is fixed at 1.
        return 1;
    }

    @Override
    public void onBookingConfirmed() {
        // The times are read before the pop, while the child time selection still exists.
        BusEvent times = new BusEvent(50, mode, timeSelection.getFromSelection().getTime(), timeSelection.getToSelection().getTime(), carData.getCarId(), isEditing);
        // The manager is taken before the pop, because running the pending pop can detach this
        // fragment and leave getActivity() returning null.
        android.support.v4.app.FragmentManager manager = getActivity().getSupportFragmentManager();
        ((MainActivity) getActivity()).popBackStack();
        // Posted once the screen underneath is shown again and back on the bus.
        manager.executePendingTransactions();
        BusHolder.getInstance().post(times);
    }

    @Override
    public void onPickerOpened() {
        // Opening the picker and raising it both show the container; onPickerClosed hides it again
        // with GONE.
        timeSelectionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPickerRaised() {
        timeSelectionContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPickerClosed() {
        timeSelectionContainer.setVisibility(View.GONE);
    }

    @Override
    public void onHoursChanged(int hours) {

    }

    /**
     * Logs the screen view again when something in front of this screen is dismissed.
     */
    @Override
    public void onDismiss() {
        logUpdate();
    }

    /**
     * newInstance is the only shown caller.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
}
