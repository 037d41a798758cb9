/*
 * Empty state of the favourites list: a book button that switches to the first tab for logged-in
 * users or opens login otherwise, and for anonymous sessions a register button, anonymous texts
 * and a random image. Views are created and wired in onCreateView, which also records a screen
 * view; onDismiss only records it again. Unlike the bookings empty screen, a random image is
 * chosen only in the anonymous state.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.RandomResourceHelper;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;

public class FavouritesEmptyFragment extends Fragment implements LabeledItem, DismissListener {

    private LinearLayout container;

    private TextView topLine;
    private ImageView image;
    private TextView description;
    private Button bookButton;
    private Button registerButton;

    public static FavouritesEmptyFragment newInstance() {
        return new FavouritesEmptyFragment();
    }

    private void setupArguments() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The this prefix separates the root field from the parent parameter of the same name.
        this.container = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_favourites_empty, container, false);
        bindViews();
        setupListeners();

        trackScreen();

        return this.container;
    }

    private void bindViews() {
        bookButton = (Button) container.findViewById(R.id.favourites_empty_button);
        image = (ImageView) container.findViewById(R.id.favourites_empty_image);
        topLine = (TextView) container.findViewById(R.id.favourites_empty_top_line);
        description = (TextView) container.findViewById(R.id.favourites_empty_description);
        registerButton = (Button) container.findViewById(R.id.register);
    }

    private void setupListeners() {
        // Event 31 with 1 here, while the booking empty screen posts 2.
        BusHolder.getBus().post(new BusEvent(31, 1));
        bookButton.setOnClickListener(new FavouritesLoginClickListener(this));
        registerButton.setOnClickListener(new FavouritesRegisterClickListener(this));

        // Checked once when the view is created, so a later login changes what the book button
        // does on its next tap but not the texts until the view is built again.
        if (!UserSession.getInstance().isLoggedInAsUser()) {
            showAnonymousState();
        }
    }

    private void showAnonymousState() {
        topLine.setText(R.string.favourite_empty_anonymous_top_line);
        description.setText(R.string.favourite_empty_anonymous_description);
        // Drawn once per view creation and only for anonymous sessions; logged-in users see the
        // image set in the layout.
        image.setImageResource(RandomResourceHelper.randomResourceId(getActivity(), R.array.favourites_images, R.drawable.img_empty_fav));

        // Reuses the anonymous button text of the bookings empty screen.
        bookButton.setText(R.string.booking_empty_anonymous_button);
        registerButton.setVisibility(View.VISIBLE);
    }

    private void trackScreen() {
        Log.d("gtm", "empty favourites");
        GtmTracker.trackScreen(ScreenName.favourites);
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_my_favorites_empty);
    }

    @Override
    public int getIndex() {
        // Index 0, like the bookings empty screen.
        return 0;
    }

    @Override
    public void onDismiss() {
        trackScreen();
    }
}
