/*
 * Shows the tutorial list under the more tab as eight rows whose text expands or collapses when
 * tapped. The fragment itself is the click listener for every row. Each tap finds the row's arrow
 * and text by tag and toggles between one line and the full text. The fragment also posts a bus
 * event each time its view is created, records a screen view and, while resumed, returns to the
 * more tab on type 0 or 1 events when tab 4 is current.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.squareup.otto.Subscribe;

public class TutorialFragment extends Fragment implements View.OnClickListener, LabeledItem {

    private View rootView;
    private LinearLayout registerLayout;
    private LinearLayout bookLayout;
    private LinearLayout locationLayout;
    private LinearLayout openingLayout;
    private LinearLayout carLayout;
    private LinearLayout washLayout;
    private LinearLayout damageLayout;
    private LinearLayout fuelLayout;

    public static TutorialFragment newInstance() {
        return new TutorialFragment();
    }

    public TutorialFragment() {
    }

    private void prepare() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_more_tutorial, container, false);
        bindViews();
        setupListeners();
        trackTutorialPage();
        return rootView;
    }

    private void bindViews() {
        registerLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_register);
        bookLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_book);
        locationLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_location);
        openingLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_opening);
        carLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_car);
        washLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_wash);
        damageLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_damage);
        fuelLayout = (LinearLayout) rootView.findViewById(R.id.more_tutorial_fuel);
    }

    private void setupListeners() {
        // Posts event type 31 with value 4 before wiring the rows, on every view creation.
        BusHolder.getInstance().post(new BusEvent(31, 4));

        // All eight rows share this fragment as listener, so onClick works only from the view it
        // is given and keeps no per-row state.
        registerLayout.setOnClickListener(this);
        bookLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        openingLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        washLayout.setOnClickListener(this);
        damageLayout.setOnClickListener(this);
        fuelLayout.setOnClickListener(this);
    }

    private void trackTutorialPage() {
        Log.d("gtm", "tutorial");
        GtmTracker.trackScreen(
            ScreenName.howDoesItWork);
    }

    // region Lifecycle & Events

    @Override
    public void onPause() {
        BusHolder.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed; onPause unregisters, so events posted while
        // another screen is in front are not handled here.
        BusHolder.getInstance().register(this);
    }

    @Subscribe
    public void handleBusEvent(BusEvent event) {
        // A type 0 or 1 event returns to the more tab only while tab 4 is current.
        if(event.getType() == 0 || event.getType() == 1) {
            // make sure we are in the current flow
            if (((MainActivity) getActivity()).getCurrentTab() == 4) {
                ((MainActivity) getActivity()).showMoreTab();
            }
        }
    }

    // endregion

    // region Labeled interface

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_more_tutorial);
    }

    @Override
    public int getIndex() {
        // This is the same index that the legal info screen reports.
        return 1;
    }
    // endregion

    @Override
    public void onClick(View v) {
        // Both tags come from string resources and are looked up only inside the tapped row. Each
        // row layout must therefore contain a view with each tag; a missing one gives null, and
        // the calls below then fail.
        ImageView arrow = (ImageView)v.findViewWithTag(VelvoZoApplication.getAppContext().getString(R.string.more_tutorial_arrow_tag));
        TextView content = (TextView)v.findViewWithTag(VelvoZoApplication.getAppContext().getString(R.string.more_tutorial_content_tag));

        // More than one line means the text is currently expanded, so it collapses to one line
        // with the arrow turned to 90 degrees. Otherwise it expands with the arrow at -90. Text
        // that fits on one line always takes the expand branch, and so does a row not yet laid
        // out, whose line count is 0.
        if(content.getLineCount() > 1) {
            // collapse
            content.setSingleLine(true);
            // Rotation is set as an absolute angle, not added, so repeated taps alternate between
            // the two angles.
            arrow.setRotation(90f);
        } else {
            // expand
            content.setSingleLine(false);
            arrow.setRotation(-90f);
        }

    }
}
