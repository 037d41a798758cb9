/*
 * Shows the profile tab to someone who is not logged in, with a login button and a register
 * button. When the view is created, it binds both buttons, posts a bus event, attaches listener
 * objects that hold this fragment and records a profile screen view. onDismiss records the screen
 * view again.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

public class ProfileEmptyFragment extends Fragment implements LabeledItem, DismissListener {

    private View rootView;
    private Button loginButton;
    private Button registerButton;

    public static ProfileEmptyFragment newInstance() {
        return new ProfileEmptyFragment();
    }

    public ProfileEmptyFragment() {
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
        // The view is inflated with attachToRoot set to false, because the fragment manager adds
        // the returned view to the container itself.
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_profile_empty, container, false);
        bindViews();
        setupListeners();
        trackProfilePage();
        return rootView;
    }

    private void bindViews() {
        loginButton = (Button) rootView.findViewById(R.id.profile_login_button);
        registerButton = (Button) rootView.findViewById(R.id.register);
    }

    private void setupListeners() {
        // Event type 31 with value 3 is the value the profile and promocode screens post, while
        // the more tab screens post 4.
        BusHolder.getInstance().post(new BusEvent(31, 3));

        // Each listener keeps a reference to this fragment so it can start activities and read
        // strings through it.
        loginButton.setOnClickListener(new ProfileEmptyLoginClickListener(this));

        registerButton.setOnClickListener(new ProfileEmptyRegisterClickListener(this));
    }

    private void trackProfilePage() {
        Log.d("gtm", "profile");
        GtmTracker.trackScreen(
            ScreenName.profile);
    }

    // region Labeled interface

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_profile_empty);
    }

    @Override
    public int getIndex() {
        return 0;
    }
    // endregion

    @Override
    public void onDismiss() {
        // Only the screen view is recorded again; the buttons keep the listeners attached when the
        // view was created.
        trackProfilePage();
    }
}
