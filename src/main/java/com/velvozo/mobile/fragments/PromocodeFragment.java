/*
 * Shows the promo code entry screen with an input field, a send button and a loading overlay.
 * onCreateView binds these, posts a bus event, gives the send button a PromoSubmitClick that holds
 * this fragment and records the screen view. While resumed, the fragment listens on the event bus.
 * For type 0 or 1 events while tab 3 is current, it hides the keyboard and returns to the profile
 * details.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.squareup.otto.Subscribe;

public class PromocodeFragment extends Fragment implements LabeledItem, DismissListener {

    /**
     * This field is package-private, like loadingOverlay, so classes in this package that hold the
     * fragment can read the input and drive the overlay.
     */
    EditText promocodeInput;
    private Button sendButton;
    private View rootView;
    LoadingLinearLayout loadingOverlay;

    public static PromocodeFragment newInstance() {
        return new PromocodeFragment();
    }

    public PromocodeFragment() {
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
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_promocode, container, false);
        bindViews();
        setupListeners();
        trackPromocodePage();
        return rootView;
    }

    private void bindViews() {
        promocodeInput = (EditText) rootView.findViewById(R.id.promocode_input);
        sendButton = (Button) rootView.findViewById(R.id.promocode_send_button);
        loadingOverlay = (LoadingLinearLayout) rootView.findViewById(R.id.overlay);
    }

    private void setupListeners() {
        // Posts event type 31 with value 3, as the profile screens do.
        BusHolder.getInstance().post(new BusEvent(31, 3));

        sendButton.setOnClickListener(new PromoSubmitClick(this));
    }


    private void trackPromocodePage() {
        Log.d("gtm", "promocode");
        GtmTracker.trackScreen(
            ScreenName.promocode);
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
        // The fragment is unregistered in onPause, so a paused promo screen does not react to type
        // 0 or 1 events.
        BusHolder.getInstance().register(this);
    }

    @Subscribe
    public void handleBusEvent(BusEvent event) {
        if(event.getType() == 0 || event.getType() == 1) {
            // The tab check stops this screen from navigating when the event arrives while another
            // tab is shown. The keyboard is hidden before leaving so it does not stay open over
            // the profile details.
            if (((MainActivity) getActivity()).getCurrentTab() == 3) {
                ((MainActivity) getActivity()).hideKeyboard();
                ((MainActivity) getActivity()).showProfileDetails();
            }
        }
    }

    // endregion


    // region Labeled interface

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_promocode);
    }

    @Override
    public int getIndex() {
        return 1;
    }
    // endregion

    @Override
    public void onDismiss() {
        // Only the screen view is recorded again; the input keeps whatever was typed.
        trackPromocodePage();
    }
}
