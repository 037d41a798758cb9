/*
 * Damage report screen for one booking: a call button, disabled when the activity reports that
 * calls are unavailable, a web link button, and a report container that downloads and shows the
 * report PDF. The booking, the overlay and the stopwatch are package fields because the click
 * listeners and callbacks in this package read and change them directly. The fragment is
 * registered on the bus only between onResume and onPause.
 */
package com.velvozo.mobile.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.utils.Stopwatch;
import com.velvozo.mobile.widgets.Toaster;
import com.squareup.otto.Subscribe;

public class DamageReportFragment extends Fragment implements LabeledItem, DismissListener {

    private View view;

    private Button callButton;
    private Button linkButton;
    private LinearLayout reportContainer;
    LoadingLinearLayout loadingOverlay;

    /**
     * Set only by newInstance; the download chain reads its car identification and URL from it.
     */
    Lease bookingObject;

    public static DamageReportFragment newInstance(Lease bookingObject) {
        DamageReportFragment fragment = new DamageReportFragment();
        fragment.bookingObject = bookingObject;
        return fragment;
    }

    private void setupEmptyPlaceholder() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupEmptyPlaceholder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_damage_report, container, false);
        bindViews();
        setupListeners();

        trackScreen();

        return view;
    }

    private void bindViews() {
        reportContainer = (LinearLayout) view.findViewById(R.id.damage_report_open_report_button);
        callButton = (Button) view.findViewById(R.id.damage_report_service_button);
        linkButton = (Button) view.findViewById(R.id.damage_report_open_link_button);
        loadingOverlay = (LoadingLinearLayout) view.findViewById(R.id.overlay);
    }


    /**
     * Created in setupListeners, so it exists once the view is built; each report click starts it
     * and the download callback stops and reads it.
     */
    Stopwatch loadTimer;

    private void setupListeners() {
        BusHolder.getBus().post(new BusEvent(31, 2));

        // Only disables; when calls are available the button keeps the enabled state from the
        // layout.
        if (!MainActivity.isCallAvailable(getActivity())) {
            callButton.setEnabled(false);
        }

        loadTimer = new Stopwatch();
        callButton.setOnClickListener(new CallClickListener(this));
        linkButton.setOnClickListener(new DamageLinkClickListener(this));
        reportContainer.setOnClickListener(new DamageReportClickListener(this));
    }

    private void trackScreen() {
        Log.d("gtm", "damage report");
        GtmTracker.trackScreen(ScreenName.damageReport);
    }

    /**
     * Used by the link listener; catching ActivityNotFoundException turns a missing browser into a
     * toast instead of a crash.
     */
    protected void openIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toaster.getInstance().show(getResources().getString(R.string.error_browser_not_found));
        }
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause and registering after super.onResume means bus events
        // only reach this fragment while it is resumed.
        BusHolder.getBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
    }

    @Subscribe
    public void handleBusEvent(BusEvent event) {
        // Event types 0 and 1 both return to the booking, but only while tab 2 is current, so
        // events meant for other tabs are ignored.
        if (event.getType() == 0 && ((MainActivity) getActivity()).getCurrentTab() == 2) {
            ((MainActivity) getActivity()).showBookingFor(bookingObject);
        }

        if (event.getType() == 1 && ((MainActivity) getActivity()).getCurrentTab() == 2) {
            ((MainActivity) getActivity()).showBookingFor(bookingObject);
        }
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_damage_report);
    }

    @Override
    public int getIndex() {
        // Index 1, the same as the PDF screen.
        return 1;
    }

    @Override
    public void onDismiss() {
        // Only records the screen again; views and listeners are kept as they are.
        trackScreen();
    }
}
