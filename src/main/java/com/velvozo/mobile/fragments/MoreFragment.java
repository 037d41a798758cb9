/*
 * Root screen of the More tab, made of three rows. Each row is routed through onClick to the host
 * MainActivity, which pushes the tutorial screen or the legal info screen, or shows the contact
 * screen. Each view creation posts BusEvent 31 with value 4, as the favourites tab posts 31 with
 * value 1.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;

/**
 * Root of the "More" tab: links to the tutorial, the legal info and the contact screen.
 */
public class MoreFragment extends Fragment implements LabeledItem, View.OnClickListener {

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        rootView.findViewById(R.id.more_tutorial).setOnClickListener(this);
        rootView.findViewById(R.id.more_legal_info).setOnClickListener(this);
        rootView.findViewById(R.id.more_contact).setOnClickListener(this);
        BusHolder.getBus().post(new BusEvent(31, 4));
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The cast throws unless the host activity is a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        if (view.getId() == R.id.more_tutorial) {
            activity.pushFragment(TutorialFragment.newInstance());
        } else if (view.getId() == R.id.more_legal_info) {
            activity.pushFragment(LegalInfoFragment.newInstance());
        } else {
            activity.showMoreContact();
        }
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_more);
    }

    @Override
    public int getIndex() {
        return 0;
    }
}
