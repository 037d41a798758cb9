/*
 * Lists the user's upcoming bookings from the session's cached reservations. They are shown at
 * once when the view is built, and again each time a reload through the session reports back
 * through onFound. Every resume starts a reload and a new CountdownPoller, whose first delay is
 * the time to the next full or half hour, and every pause cancels it. A tapped row is handed to
 * MainActivity to show that booking.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.adapters.BookingClickListener;
import com.velvozo.mobile.adapters.BookingsAdapter;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.api.LeasesFindCallback;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Bookings tab: the user's upcoming bookings, reloaded at every full and half hour, when their
 * states change.
 */
public class BookingsFragment extends Fragment implements LabeledItem, DismissListener, BookingClickListener, LeasesFindCallback {

    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    private final ArrayList<Lease> bookings = new ArrayList<>();
    private BookingsAdapter adapter;
    CountdownPoller poller;
    /**
     * A one-element holder shared with the poller, so both reach the same delay slot.
     */
    private final long[] nextDelay = new long[1];

    public static BookingsFragment newInstance() {
        return new BookingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_bookings, container, false);
        adapter = new BookingsAdapter(getActivity(), R.layout.bookings_list_item, bookings, this);
        list.setAdapter(adapter);
        showBookings();
        BusHolder.getBus().post(new BusEvent(31, 2));
        GtmTracker.trackScreen(ScreenName.bookings);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadBookings();
        nextDelay[0] = computeMillisToHalfHour();
        poller = new CountdownPoller(this, nextDelay[0], nextDelay[0], nextDelay);
        poller.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Covers a pause that comes before any resume has created a poller.
        if (poller != null) {
            poller.cancel();
        }
    }

    void loadBookings() {
        UserSession.getInstance().loadReservationsFor(this);
    }

    /** Milliseconds until the next full or half hour. */
    long computeMillisToHalfHour() {
        Calendar now = Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Minutes below 30 go to :30 and the rest go to 60, which the lenient default Calendar
        // rolls into the next hour. For example, 10:17:45.300 targets 10:30:00.000, which gives
        // 734700 ms. At exactly 10:30:00.000 the target is 11:00, so the result is always above
        // zero and at most 30 minutes.
        next.set(Calendar.MINUTE, now.get(Calendar.MINUTE) < 30 ? 30 : 60);
        return next.getTimeInMillis() - now.getTimeInMillis();
    }

    private void showBookings() {
        bookings.clear();
        bookings.addAll(UserSession.getInstance().getReservations().getUpcomingLeases());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFound() {
        // A reload can finish before onCreateView has built the adapter. Skipping it is harmless,
        // because building the view reads the session itself.
        if (adapter != null) {
            showBookings();
        }
    }

    @Override
    public void onFindError() {
    }

    @Override
    public void onBookingSelected(Lease booking) {
        ((MainActivity) getActivity()).showBookingFor(booking);
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_my_bookings);
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public void onDismiss() {
        GtmTracker.trackScreen(ScreenName.bookings);
    }
}
