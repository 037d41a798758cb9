/*
 * Lets the user pick a start and an end time in two TimeSelection fields through one shared
 * DateTimePicker popup, where mode 0 edits the start and mode 1 edits the end. The popup reports
 * back through the DateTimeListener methods, which update the fields, keep their allowed ranges in
 * step and pass the hours to the host. onAttach finds that host, a TimeSelectionHost. A dismissed
 * popup brings back the saved values, and a confirmed end time moves the saved values forward.
 * Without the restricted flag, a timer refreshes now about once a second and resets the defaults.
 * setRanges must be called before showFromPicker or showToPicker in restricted mode.
 */
package com.velvozo.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.DateRange;
import com.velvozo.mobile.utils.FragmentParentLocator;
import com.velvozo.mobile.widgets.DateTimeListener;
import com.velvozo.mobile.widgets.DateTimePicker;
import com.velvozo.mobile.widgets.TimeSelection;

import java.util.Calendar;
import java.util.Date;

public class TimeSelectionFragment extends Fragment implements DateTimeListener {
    /**
     * The last clock reading from updateNow; initDefaults, applyRanges and NowRefreshTimer round
     * it to the half hour.
     */
    Time now;
    protected TimeSelection fromSelection;
    protected TimeSelection toSelection;
    /**
     * Kept so that a setPickersEnabled call made before the views exist still takes effect in
     * initViews.
     */
    private boolean enabled = true;
    private DateTimePicker popup;
    /**
     * savedFrom and savedTo hold the times restored when the popup is dismissed. initDefaults
     * creates them, they are captured when the popup is built, and they are overwritten on
     * confirm.
     */
    private Time savedTo;
    private Date today;
    private CountDownTimer refreshTimer;
    /**
     * Set in onAttach, which throws if no host is found, so the picker methods can call it without
     * checks.
     */
    private TimeSelectionHost listener;
    private Time savedFrom;
    private View rootView;
    /**
     * Bounds given by setRanges; clampRange reads them as the outer limits.
     */
    private DateRange toRange;
    private DateRange fromRange;
    /**
     * When set, maxTime and minTime replace the computed end and start in initDefaults; onReset
     * clears both.
     */
    private Time maxTime;
    private Time minTime;
    /**
     * False while this fragment itself pushes a range or a time into the popup, so onTimeChanged
     * ignores the echo.
     */
    private boolean notifying = true;
    /**
     * restricted clamps ranges against each other and skips the refresh timer; extended, which
     * markExtended only ever sets together with restricted, also locks the time and snaps the
     * end's minute.
     */
    private boolean restricted;
    private boolean extended;
    private View anchorView;
    /**
     * 0 means not set yet, and initDefaults turns it into 1.
     */
    private int durationHours;

    public TimeSelectionFragment() {
    }

    public static TimeSelectionFragment newInstance() {
        return new TimeSelectionFragment();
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
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_time_selection, container, false);
        initViews();
        return rootView;
    }

    /**
     * findViews must run before initDefaults, which writes into both fields.
     */
    public void initViews() {
        findViews();
        initDefaults();
        fromSelection.setOnClickListener(new FromClickListener(this));
        toSelection.setOnClickListener(new ToClickListener(this));
        setPickersEnabled(enabled);
        if (!restricted) {
            startTimer();
        }
    }

    public void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Opens the popup on the start field with the left arrow disabled; selectToTab does the same
     * for the end field with the right arrow disabled.
     */
    final void selectFromTab() {
        fromSelection.setSelected(true);
        toSelection.setSelected(false);
        listener.onPickerOpened();
        Time fromTime = fromSelection.getTime();
        toSelection.setSelected(false);
        fromSelection.setSelected(true);
        // The popup is built on first use only, and the saved values are captured at that moment;
        // onDismissed clears the popup so that the next opening captures them again.
        if (popup == null) {
            popup = new DateTimePicker(getActivity(), rootView, restricted, extended);
            savedFrom.set(fromSelection.getTime());
            savedTo.set(toSelection.getTime());
            popup.setListener(this);
        }
        popup.setMode(0);
        notifying = false;
        popup.setRange(fromSelection.getRange());
        popup.setTime(fromTime);
        notifying = true;
        popup.disableLeftArrow();
        popup.enableRightArrow();
        // Extended mode also sets restricted, so the popup gets both lockTime and lockDate.
        if (extended) {
            popup.lockTime();
        }
        if (restricted) {
            popup.lockDate();
        }
        hideKeyboard();
        popup.show();
    }

    final void selectToTab() {
        listener.onPickerRaised();
        Time toTime = toSelection.getTime();
        toSelection.setSelected(true);
        fromSelection.setSelected(false);
        if (popup == null) {
            popup = new DateTimePicker(getActivity(), rootView, restricted, extended);
            savedFrom.set(fromSelection.getTime());
            savedTo.set(toSelection.getTime());
            popup.setListener(this);
        }
        popup.setMode(1);
        notifying = false;
        popup.setRange(toSelection.getRange());
        popup.setTime(toTime);
        notifying = true;
        popup.disableRightArrow();
        popup.enableLeftArrow();
        if (extended) {
            popup.lockTime();
        }
        if (restricted) {
            popup.lockDate();
        }
        hideKeyboard();
        popup.show();
    }

    /**
     * Clamping reads fromRange and toRange, so setRanges must have been called first. The range of
     * the start is limited by the end first, then the range of the end by the start; showToPicker
     * uses the opposite order.
     */
    public void showFromPicker() {
        if (restricted) {
            clampRange(0);
            clampRange(1);
        }
        selectFromTab();
    }

    public void showToPicker() {
        if (restricted) {
            clampRange(1);
            clampRange(0);
        }
        selectToTab();
    }

    public void findViews() {
        fromSelection = (TimeSelection) rootView.findViewById(R.id.timeSelectionFrom);
        toSelection = (TimeSelection) rootView.findViewById(R.id.timeSelectionTo);
    }

    public TimeSelection getFromSelection() {
        return fromSelection;
    }

    public void setMinTime(Time minTime) {
        this.minTime = minTime;
    }

    public TimeSelection getToSelection() {
        return toSelection;
    }

    public void setMaxTime(Time maxTime) {
        this.maxTime = maxTime;
    }

    final void updateNow() {
        Calendar c = Calendar.getInstance();
        now = new Time();
        now.setToNow();
        today = c.getTime();
    }

    public void setPickersEnabled(boolean enabled) {
        this.enabled = enabled;
        if (fromSelection != null) {
            fromSelection.setEnabled(enabled);
        }
        if (toSelection != null) {
            toSelection.setEnabled(enabled);
        }
    }

    /**
     * For example, at 14:37 with a duration of 2 hours, the start becomes 14:30 and the end
     * becomes 16:30 (16:37 rounded). In restricted mode without extended, both fields keep their
     * values.
     */
    final void initDefaults() {
        if (durationHours == 0) {
            durationHours = 1;
        }
        updateNow();
        if (!restricted || this.extended) {
            Time fromReal = roundToHalfHour(now);
            Date fromDate = new Date();
            fromDate.setTime(fromReal.toMillis(false));
            fromSelection.setTime(fromReal);
            fromSelection.setDate(fromDate);
            Time toReal = roundToHalfHour(addHoursMinutes(now, durationHours, 0));
            Date toDate = new Date();
            toDate.setTime(toReal.toMillis(false));
            toSelection.setTime(toReal);
            toSelection.setDate(toDate);
        }
        if (minTime != null) {
            fromSelection.setTime(minTime);
        }
        if (maxTime != null) {
            toSelection.setTime(maxTime);
        }
        if (!restricted || this.extended) {
            applyRanges();
        }
        // Made once, so a reset or a timer refresh keeps the values captured when the picker
        // opened.
        if (savedFrom == null) {
            savedFrom = new Time();
            savedTo = new Time();
        }
    }

    public void markRestricted() {
        restricted = true;
    }

    public void markExtended() {
        extended = true;
        restricted = true;
    }

    /**
     * Recomputed from the fields whenever they exist, so the value is the whole hours between
     * them.
     */
    public int getDurationHours() {
        if (toSelection != null && fromSelection != null) {
            durationHours = hoursBetween(fromSelection.getTime(), toSelection.getTime());
        }
        return durationHours;
    }

    /**
     * The start may be chosen from the rounded current time up to three months later; the end from
     * 1 h to 72 h after the current start. For example, a start of Mon 10:00 gives an end range
     * from Mon 11:00 to Thu 10:00.
     */
    private void applyRanges() {
        DateRange fromRange = new DateRange();
        fromRange.start = roundToHalfHour(now);
        fromRange.end = addMonths(fromRange.start, 3);
        fromSelection.setRange(fromRange);
        DateRange toRange = new DateRange();
        toRange.start = addHoursMinutes(fromSelection.getTime(), 1, 0);
        toRange.end = addHoursMinutes(fromSelection.getTime(), 72, 0);
        toSelection.setRange(toRange);
    }

    // 1: the end changed, so the start range is limited; 0: the start changed, so the end range is limited
    private void clampRange(int mode) {
        // For example, an end of Fri 12:00 gives a start no earlier than Tue 12:00 (72 h before)
        // and, in extended mode, no later than Fri 11:00.
        DateRange clampedRange = new DateRange();
        if (mode == 1) {
            Time start = fromRange.start;
            Time end = addHoursMinutes(toSelection.getTime(), -72, 0);
            if (start.toMillis(false) < end.toMillis(false)) {
                start = end;
            }
            clampedRange.start = start;
            if (extended) {
                clampedRange.end = addHoursMinutes(toSelection.getTime(), -1, 0);
            } else {
                clampedRange.end = fromSelection.getRange().end;
            }
            fromSelection.setRange(clampedRange);
        } else if (mode == 0) {
            Time end = toRange.end;
            // For example, a start of Mon 10:00 and a toRange end of Fri 12:00 give an end no
            // later than Thu 10:00 and, in extended mode, no earlier than Mon 11:00.
            Time start = addHoursMinutes(fromSelection.getTime(), 72, 0);
            if (extended) {
                clampedRange.start = addHoursMinutes(fromSelection.getTime(), 1, 0);
            } else {
                clampedRange.start = toSelection.getRange().start;
            }
            if (end.toMillis(false) >= start.toMillis(false)) {
                end = start;
            }
            clampedRange.end = end;
            toSelection.setRange(clampedRange);
        }
    }

    public void setRanges(DateRange fromRange, DateRange toRange) {
        this.fromRange = fromRange;
        this.toRange = toRange;
        fromSelection.setRange(fromRange);
        toSelection.setRange(toRange);
    }

    // Rounds to the full or half hour; past minute 50 it moves on to the next hour
    final Time roundToHalfHour(Time raw) {
        Time rounded = new Time();
        int hour = raw.hour;
        int minute = raw.minute;
        boolean nextDay = false;
        // Minutes 0 to 20 round down to :00, 21 to 50 go to :30, and 51 to 59 go to the next full
        // hour; the seconds are dropped. For example, 09:51 becomes 10:00 and 09:21 becomes 09:30.
        if (minute > 50) {
            ++hour;
            minute = 0;
            // At 23:51 the hour would be 24, which set() does not roll over, so it is rolled over
            // into the next day.
            if (hour > 23) {
                nextDay = true;
            }
        } else if (minute > 20) {
            minute = 30;
        } else {
            minute = 0;
        }
        rounded.set(0, minute, hour, raw.monthDay, raw.month, raw.year);
        if (nextDay) {
            // Calendar is lenient by default, so an hour of 24 passed through addHoursMinutes
            // comes back as 00:00 of the next day.
            rounded = addHoursMinutes(rounded, 0, 0);
        }
        return rounded;
    }

    /**
     * Rebuilds the time through Calendar, so negative values subtract and day, month and year
     * boundaries roll over. The result keeps whole seconds only, because Time holds no
     * milliseconds.
     */
    private Time addHoursMinutes(Time time, int hours, int minutes) {
        Calendar c = Calendar.getInstance();
        c.set(time.year, time.month, time.monthDay, time.hour, time.minute, time.second);
        c.add(Calendar.HOUR, hours);
        c.add(Calendar.MINUTE, minutes);
        Date d = c.getTime();
        Time result = new Time();
        result.set(d.getTime());
        return result;
    }

    /**
     * Calendar keeps the day within the new month. For example, Jan 31 plus 3 months gives Apr 30.
     */
    private Time addMonths(Time time, int months) {
        Calendar c = Calendar.getInstance();
        c.set(time.year, time.month, time.monthDay, time.hour, time.minute, time.second);
        c.add(Calendar.MONTH, months);
        Date d = c.getTime();
        Time result = new Time();
        result.set(d.getTime());
        return result;
    }

    private void startTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        // A one-second countdown that NowRefreshTimer restarts after each finish, which makes it
        // repeat.
        refreshTimer = new NowRefreshTimer(this, 1000, 1000);
        refreshTimer.start();
    }

    /**
     * Integer division truncates, so 1 h 59 min gives 1, and an end before the start gives a
     * negative or zero count.
     */
    public int hoursBetween(Time from, Time to) {
        return (int) ((to.toMillis(false) - from.toMillis(false)) / DateUtils.HOUR_IN_MILLIS);
    }

    public String formatTimeRange() {
        return fromSelection.getTimeAsString() + " - " + toSelection.getTimeAsString() + " Uhr";
    }

    public String formatDateRange() {
        return fromSelection.getFormattedDate() + " - " + toSelection.getFormattedDate();
    }

    /**
     * Uses the root view's window token, so it needs the fragment to be attached and its view to
     * exist.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
    }

    /**
     * Keeps the duration when the start moves. For example, a start of 10:00 with 3 hours gives an
     * end of 13:00, and applyRanges then shifts the end's range to 11:00 through 10:00 three days
     * on.
     */
    private void resetEndTime() {
        Time time = roundToHalfHour(addHoursMinutes(fromSelection.getTime(), durationHours, 0));
        Date date = new Date(time.toMillis(false));
        toSelection.setDate(date);
        toSelection.setTime(time);
        applyRanges();
    }

    /**
     * Moves the end 30 min forward when the start is at :30, and 30 min back otherwise. For
     * example, 10:30 to 12:00 becomes 10:30 to 12:30, and 10:00 to 11:30 becomes 10:00 to 11:00.
     */
    private void snapEndTime() {
        if (toSelection.getTime().minute != fromSelection.getTime().minute) {
            int minutesOffset = 30;
            if (fromSelection.getTime().minute != 30) {
                minutesOffset = -30;
            }
            Time time = toSelection.getTime();
            time = roundToHalfHour(addHoursMinutes(time, 0, minutesOffset));
            Date date = new Date(time.toMillis(false));
            toSelection.setDate(date);
            toSelection.setTime(time);
        }
    }

    @Override
    public void onTimeChanged(Time time, int mode) {
        if (notifying) {
            if (mode == 0) {
                fromSelection.setTime(time);
                if (!restricted) {
                    resetEndTime();
                }
                if (extended) {
                    snapEndTime();
                }
            } else {
                toSelection.setTime(time);
                durationHours = hoursBetween(fromSelection.getTime(), toSelection.getTime());
            }
            if (restricted) {
                clampRange(mode);
            }
            listener.onHoursChanged(getDurationHours());
        }
    }

    @Override
    public void onTimeConfirmed(Time time, int mode) {
        // Confirming the end time stores both times as the saved values, so the dismissal that
        // follows keeps them instead of going back. Confirming the start only moves on to the end
        // picker.
        if (mode == 1) {
            savedFrom.set(fromSelection.getTime());
            fromSelection.setTime(savedFrom);
            savedTo.set(toSelection.getTime());
            toSelection.setTime(savedTo);
            durationHours = hoursBetween(fromSelection.getTime(), toSelection.getTime());
            listener.onBookingConfirmed();
        } else {
            showToPicker();
        }
    }

    @Override
    public void onReset() {
        // Clears the bounds before initDefaults, so the reset falls back to a start at the current
        // time and a 1-hour duration.
        durationHours = 1;
        minTime = null;
        maxTime = null;
        initDefaults();
        showToPicker();
    }

    @Override
    public void onDismissed(int mode) {
        // Unconfirmed edits are dropped, because both fields go back to the saved values, and the
        // anchor moves back to where it was.
        this.popup = null;
        fromSelection.setTime(savedFrom);
        toSelection.setTime(savedTo);
        durationHours = hoursBetween(fromSelection.getTime(), toSelection.getTime());
        if (anchorView != null) {
            anchorView.setTranslationY(0);
        }
        toSelection.setSelected(false);
        fromSelection.setSelected(false);
        listener.onPickerClosed();
    }

    @Override
    public boolean onFromSelected() {
        selectFromTab();
        return false;
    }

    @Override
    public boolean onToSelected() {
        selectToTab();
        return false;
    }

    @Override
    public void onLayoutChanged(int left, int top, int right, int bottom) {
        // If the fragment's bottom edge on screen lies below the given bottom, the anchor moves up
        // by the difference. For example, a bottom edge at 1800 with a bottom of 1500 gives a
        // translation of -300.
        if (anchorView != null) {
            int[] pos = new int[2];
            rootView.getLocationOnScreen(pos);
            int height = rootView.getHeight();
            pos[1] += height;
            int extra = pos[1] - bottom;
            if (extra > 0) {
                anchorView.setTranslationY(-extra);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is looked up through FragmentParentLocator, which lets a parent fragment such
        // as CalendarFragment serve as the host.
        listener = FragmentParentLocator.findParent(this, TimeSelectionHost.class);
        if (listener == null) {
            throw new NullPointerException(activity.toString() + " must implement timeSelectionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closes an open popup so that it does not outlive the fragment.
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void setAnchorView(View anchorView) {
        // The old anchor's translation is cleared before the anchor is replaced, so no old anchor
        // stays moved.
        if (this.anchorView != null) {
            this.anchorView.setTranslationY(0);
        }
        this.anchorView = anchorView;
    }

    public boolean isPopupShowing() {
        if (popup != null) {
            return popup.isShowing();
        }
        return false;
    }
}
