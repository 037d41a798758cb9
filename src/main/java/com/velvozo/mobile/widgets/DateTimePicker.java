/*
 * Shows a bottom popup for choosing a date and a half-hour time slot inside a DateRange, with one
 * wheel for days and one for times. The day labels and their start instants come from the range.
 * The hour labels are rebuilt for the selected day from the slots the range contains, and
 * applyTime turns the two wheel indexes back into selected. The wheel, button, dismiss and touch
 * helpers hold this picker, read and write its package fields directly, and report changes through
 * listener with the current mode. dateFixed, timeFixed and mode decide which minutes are offered
 * and whether dismiss may close the popup.
 */
package com.velvozo.mobile.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.DateRange;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

public class DateTimePicker {
    private boolean dateFixed = false;
    private boolean timeFixed = false;
    private Context context;
    View parent;
    PopupWindow popup;
    View contentView;
    private View pickerView;
    private Button nowButton;
    private Button doneButton;
    WheelView dateWheel;
    WheelView hourWheel;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    /**
     * Labels in the form "HH : mm" with one space either side of the colon; applyTime and
     * selectHour parse them by splitting on that exact text.
     */
    private String[] hours;
    /**
     * Start instant of each day label, in the same order as the date wheel.
     */
    long[] dayMillis;

    Time         selected;
    private TextView durationLabel;
    private DateRange range;

    DateTimeListener listener;

    /**
     * hourIndex and dayIndex point into hours and dayMillis and are kept up to date by the wheel
     * listeners.
     */
    int hourIndex;
    int dayIndex;

    /**
     * Mode 1 hides the now button and limits the time slots to the minute of the range start.
     */
    int mode;

    public DateTimePicker(Context context, View parent, boolean dateFixed, boolean timeFixed) {
        this.context   = context;
        this.parent    = parent;
        this.dateFixed = dateFixed;
        this.timeFixed = timeFixed;
        setUp();
    }

    private void setUp() {
        // Create the picker
        inflateViews();
        popup = new PopupWindow(pickerView, ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setContentView(pickerView);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupDismissListener(this));
        popup.setTouchInterceptor(new PopupTouchInterceptor(this));

        // Assign default value
        selected = new Time();
        // selected and range must exist before refreshDays, which resets selected from the range
        // start and builds both wheel adapters. The default range's start and end are the same
        // object as selected, so until setRange replaces it, changes to selected also move the
        // range.
        range = new DateRange();
        range.start = selected;
        range.end   = selected;
        refreshDays();

        // Date
        dateWheel.setWheelForeground(R.drawable.widget_wheel_center_item_background);
        dateWheel.setWheelBackground(R.drawable.widget_wheel_main_background);
        dateWheel.setDrawShadows(false);
        // The changing listeners are added after refreshDays, so building the first adapters does
        // not notify them.
        dateWheel.addChangingListener(new DateWheelListener(this));
        dateWheel.setCurrentItem(0);

        // Hour
        hourWheel.setWheelForeground(R.drawable.widget_wheel_center_item_background);
        hourWheel.setWheelBackground(R.drawable.widget_wheel_main_background);
        hourWheel.setDrawShadows(false);
        hourWheel.addChangingListener(new HourWheelListener(this));
        hourWheel.setCurrentItem(0);

        // Date now / done buttons

        doneButton.setOnClickListener(new DoneListener(this));
        leftArrow.setOnClickListener (new LeftArrowListener(this));
        rightArrow.setOnClickListener(new RightArrowListener(this));
        nowButton.setOnClickListener(new NowListener(this));
    }

    private void inflateViews() {
        pickerView    = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.widget_date_time_picker, (ViewGroup) parent, false);
        contentView   = pickerView.findViewById(R.id.dateTimePickerContent);
        nowButton     = (Button)      pickerView.findViewById(R.id.dateTimePickerNowButton);
        doneButton    = (Button)      pickerView.findViewById(R.id.dateTimePickerDoneButton);
        dateWheel     = (WheelView)   pickerView.findViewById(R.id.widgetWheelDate);
        hourWheel     = (WheelView)   pickerView.findViewById(R.id.widgetWheelHour);
        leftArrow     = (ImageButton) pickerView.findViewById(R.id.leftArrowButton);
        rightArrow    = (ImageButton) pickerView.findViewById(R.id.rightArrowButton);
        durationLabel = (TextView)    pickerView.findViewById(R.id.duration_label);
    }

    /**
     * A null range is ignored; otherwise the days, the hours and the selection are rebuilt from
     * the new range's start.
     */
    public void setRange(DateRange range) {
        if (range != null) {
            this.range = range;
            refreshDays();
        }
    }

    /**
     * lockDate and lockTime only set the flag and hide the now button; the offered slots change at
     * the next refreshHours.
     */
    public void lockDate() {
        dateFixed = true;
        nowButton.setVisibility(View.GONE);
    }

    public void lockTime() {
        timeFixed = true;
        nowButton.setVisibility(View.GONE);
    }

    final void applyTime() {
        // Example: with the range starting Monday 14:00, dayIndex 2 and the label "09 : 30",
        // selected becomes Wednesday 09:30, and other fields such as seconds come from the range
        // start. hours must hold at least one label, since hourIndex falls back to 0.
        selected.set(range.start.toMillis(false) + (dayIndex * DateUtils.DAY_IN_MILLIS));

        String time = hours[hourIndex];
        String[] parts = time.split(" : ");

        selected.hour   = Integer.parseInt(parts[0]);
        selected.minute = Integer.parseInt(parts[1]);
    }

    public void setTime(Time time)
    {
        selected = new Time();
        selected.set(time);

        int hours   = selected.hour;
        int minutes = selected.minute;

        selectDay();

        // Get the date
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(selected.toMillis(false));
        cal.set(Calendar.MINUTE, minutes);
        cal.set(Calendar.HOUR_OF_DAY, hours);

        selected.set(cal.getTime().getTime());

        // The minute has to equal a slot's minute exactly; 10:15 matches no label, so the hour
        // wheel falls back to the first slot.
        selectHour();
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Any mode other than 1 shows the now button again, even after lockDate or lockTime hid
        // it; the mode's effect on the slots waits for the next refreshHours.
        if (mode == 1) {
            nowButton.setVisibility(View.GONE);

        } else {
            nowButton.setVisibility(View.VISIBLE);
        }
    }

    public void enableLeftArrow ()
    {
        leftArrow.setBackgroundResource(R.drawable.icn_arrow_pink_small);
        leftArrow.setEnabled(true);
    }

    public void disableLeftArrow ()
    {
        leftArrow.setBackgroundResource(R.drawable.icn_arrow_pink_small_inactive);
        leftArrow.setEnabled(false);
    }

    public void enableRightArrow ()
    {
        rightArrow.setBackgroundResource(R.drawable.icn_arrow_pink_small);
        rightArrow.setEnabled(true);
    }

    public void disableRightArrow ()
    {
        rightArrow.setBackgroundResource(R.drawable.icn_arrow_pink_small_inactive);
        rightArrow.setEnabled(false);
    }

    private void selectHour() {
        int i = 0;
        for (; i < hours.length; ++i) {
            String   hour  = hours[i];
            String[] parts = hour.split(" : ");

            int slotHour   = Integer.parseInt(parts[0]);
            int slotMinute = Integer.parseInt(parts[1]);

            if (slotHour == selected.hour && slotMinute == selected.minute) {
                break;
            }
        }

        if (i == hours.length) {
            i = 0; // default to first element
        }

        hourIndex = i;
        hourWheel.setCurrentItem(hourIndex);
    }

    /**
     * The day is matched on day of month and month only; if no day matches, dayIndex and the date
     * wheel stay as they were.
     */
    private void selectDay() {
        // Set the selected day in the wheel
        dateLoop: for (int i = 0; i < dayMillis.length; i++) {
            Time t = new Time();
            t.set(dayMillis[i]);
            if (selected.monthDay == t.monthDay && selected.month == t.month) {
                dayIndex = i;
                dateWheel.setCurrentItem(i);
                break dateLoop;
            }
        }
    }

    private void refreshDays() {
        // Resetting selected to the range start before selectDay makes the first day the chosen
        // one, and the hours are built for it.
        selected.set(range.start.toMillis(false));
        dateWheel.setViewAdapter(new WheelAdapter(this, context, buildDayLabels(), 0, 0));
        selectDay();
        refreshHours();
    }

    final void refreshHours () {
        // Example: in mode 1 with the range starting at 14:30, only the ":30" slots inside the
        // range are kept. Without a limit, the minute value is not used.
        boolean limitMinutes = mode == 1 || (dateFixed && !timeFixed);
        int minutes = mode == 1 ? range.start.minute : (dateFixed && !timeFixed) ? range.end.minute : 0;

        hours = buildHourLabels(range, new Date(selected.toMillis(false)), limitMinutes, minutes);
        hourWheel.setViewAdapter(new WheelAdapter(this, context, hours, 0, 1));
        selectHour();
    }

    private String[] buildDayLabels() {
        int dayCount = (int) range.getDayCount();

        String[] days = new String[dayCount];
        dayMillis = new long[dayCount];

        for (int i = 0; i < dayCount; i++) {
            Time start     = range.start;

            SimpleDateFormat ft = new SimpleDateFormat(" EEE dd.MM.yy", Locale.GERMAN);

            Date dateNew = new Date();
            // Each day is the range start plus i whole days, so it keeps the start's time of day.
            dateNew.setTime(start.toMillis(false) + (DateUtils.DAY_IN_MILLIS*i));

            dayMillis[i] = dateNew.getTime();

            days[i] = ft.format(dateNew);
        }

        return days;
    }

    private String[] buildHourLabels(DateRange restrictions, Date day, boolean limitMinutes, int minutes) {

        List<String> permittedList = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTime(day);

        // There are 48 half-hour slots: even i is hour i/2 at :00 and odd i is at :30, so i = 19
        // gives "09 : 30".
        for(int i=0; i<48; ++i) {

            int hour = i/2;
            int minute;
            if (i % 2 == 0) {
                minute = 0;
            } else {
                minute = 30;
            }
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minute);

            Time    dateCheck          = new Time();
            dateCheck.set(c.getTimeInMillis());

            String label = "";

            if (hour <= 9) {
                label += "0";
            }
            label += hour + " : ";

            if (minute   == 0) {
                label += "0" + minute;
            } else {
                label += minute;
            }

            if (restrictions.contains(dateCheck)) {
                if (limitMinutes) {
                    // With limitMinutes, a minutes value other than 0 or 30 matches no slot and
                    // leaves the list empty.
                    if (minutes == minute) {
                        permittedList.add(label);
                    }
                } else {
                    permittedList.add(label);
                }
            }
        }

        String[] labels = new String[permittedList.size()];

        for( int i = 0; i < labels.length; ++i) {
            labels[i] = permittedList.get(i);
        }
        return labels;
    }

    public void show () {
        if (!popup.isShowing()) {
            popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            if (listener != null) {
                // Posted to the content view's queue so it runs later on the UI thread, and only
                // when a listener is set.
                contentView.post(new PostShowTask(this));
            }
        }
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        // The popup stays open while the date is fixed and the time is not; any other pair of
        // flags lets it close.
        if (popup.isShowing() && (!dateFixed || timeFixed)) {
            popup.dismiss();
        }
    }

    /**
     * This must be set before a wheel moves or the popup closes, since the wheel and dismiss
     * listeners call it without a null check.
     */
    public void setListener(DateTimeListener listener) {
        this.listener = listener;
    }
}
