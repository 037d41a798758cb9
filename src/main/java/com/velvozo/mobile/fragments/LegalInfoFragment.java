package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.squareup.otto.Subscribe;

/**
 * Screen for the legal info entry of the more tab; its index within that tab's labeled items is 1.
 */
public class LegalInfoFragment extends Fragment implements LabeledItem {

    private View rootView;

    public static LegalInfoFragment newInstance() {
        return new LegalInfoFragment();
    }

    public LegalInfoFragment() {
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
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_more_legal_info, container, false);
        setupViews();
        // Posts a bus event with type 31 and value 4 on every view creation, so it fires again
        // each time the view is rebuilt.
        postScreenEvent();
        trackLegalInfoPage();
        return rootView;
    }

    private void setupViews() {
    }

    private void postScreenEvent() {
        BusHolder.getInstance().post(new BusEvent(31, 4));
    }

    private void trackLegalInfoPage() {
        Log.d("gtm", "legal info");
        GtmTracker.trackScreen(
            ScreenName.legalInfo);
    }

    // region Lifecycle & Events

    @Override
    public void onPause() {
        // Unregisters before super.onPause so the bus never delivers an event to this fragment
        // while it is paused.
        BusHolder.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so bus events posted during onCreateView reach other
        // subscribers but not this fragment.
        BusHolder.getInstance().register(this);
    }

    @Subscribe
    public void handleBusEvent(BusEvent event) {
        // Types 0 and 1 both lead back to the more tab, and only when tab 4 is the current tab,
        // so other tabs ignore these events.
        if(event.getType() == 0) {
            // make sure we are in the current flow
            if (((MainActivity) getActivity()).getCurrentTab() == 4) {
                ((MainActivity) getActivity()).showMoreTab();
            }
        }
        if(event.getType() == 1) {
            // make sure we are in the current flow
            if (((MainActivity)getActivity()).getCurrentTab() == 4) {
                ((MainActivity) getActivity()).showMoreTab();
            }
        }
    }

    // endregion

    // region Labeled interface

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_more_legal_info);
    }

    @Override
    public int getIndex() {
        return 1;
    }
    // endregion

}
