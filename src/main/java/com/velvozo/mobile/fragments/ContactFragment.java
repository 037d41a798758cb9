/*
 * Shows the contact screen of the more tab. Its call button opens the dialer with the service
 * number and is disabled where calls are unavailable. While resumed, the fragment listens on the
 * shared bus, and a back or up event while tab 4 is current returns to the root of the more tab.
 */
package com.velvozo.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

/**
 * "More" tab contact screen: calls the service line.
 */
public class ContactFragment extends Fragment implements LabeledItem, View.OnClickListener {

    static final String SERVICE_NUMBER = "+493000000000";

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    /** Opens the dialer with the service number. */
    public static void dialServiceNumber(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SERVICE_NUMBER)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        View callButton = rootView.findViewById(R.id.contact_call_button);
        callButton.setOnClickListener(this);
        // Off on devices that cannot place calls, as on the damage report.
        callButton.setEnabled(MainActivity.isCallAvailable(getActivity()));
        BusHolder.getBus().post(new BusEvent(31, 4));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        dialServiceNumber(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribed only between resume and pause, so events posted while this screen is hidden
        // are not handled here.
        BusHolder.getBus().register(this);
    }

    @Override
    public void onPause() {
        BusHolder.getBus().unregister(this);
        super.onPause();
    }

    /** Back (0) and up (1) lead to the root of the more tab, as from its other screens. */
    @Subscribe
    public void handleBusEvent(BusEvent event) {
        // The tab check stops back or up events from other tabs from switching to the more tab.
        if ((event.getType() == 0 || event.getType() == 1) && ((MainActivity) getActivity()).getCurrentTab() == 4) {
            ((MainActivity) getActivity()).showMoreTab();
        }
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_contact);
    }

    @Override
    public int getIndex() {
        return 1;
    }
}
