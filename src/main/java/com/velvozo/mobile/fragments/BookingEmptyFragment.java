/*
 * Shows the empty bookings screen: a random image with a matching top line, a book button and,
 * when the session is not logged in as a user, anonymous texts plus a visible register button.
 * onCreateView inflates the layout, binds the views, wires listeners, fills the content and
 * records a screen view, in that order, because every later step needs the views bound. onDismiss
 * records the screen view again and draws a new random image.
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

public class BookingEmptyFragment extends Fragment implements LabeledItem, DismissListener {

    private LinearLayout container;

    private TextView topLine;
    private ImageView image;
    private TextView description;
    private Button bookButton;
    private Button registerButton;

    public static BookingEmptyFragment newInstance() {
        return new BookingEmptyFragment();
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
        // The this prefix is needed because the parameter named container is the parent group, not
        // the root; inflating with attach set to false leaves adding the root to the fragment
        // framework.
        this.container = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.fragment_booking_empty, container, false);
        bindViews();
        setupListeners();

        trackScreen();

        return this.container;
    }

    private void bindViews() {
        bookButton = (Button) container.findViewById(R.id.bookings_empty_button);
        topLine = (TextView) container.findViewById(R.id.bookings_empty_top_line);
        description = (TextView) container.findViewById(R.id.bookings_empty_description);
        image = (ImageView) container.findViewById(R.id.bookings_empty_image);
        registerButton = (Button) container.findViewById(R.id.register);
    }

    private void setupListeners()
    {
        // Posted every time the view is created, so subscribers on the bus see this screen's event
        // before any interaction.
        BusHolder.getBus().post(new BusEvent(31, 2));
        bookButton.setOnClickListener(new BookButtonClickListener(this));
        registerButton.setOnClickListener(new RegistrationClickListener(this));
        // Runs before the anonymous check, so anonymous users keep the random image and top line
        // while only the description and button texts change.
        updateEmptyImageAndText();

        if (!UserSession.getInstance().isLoggedInAsUser()) {
            showAnonymousState();
        }
    }

    private void showAnonymousState()
    {
        description.setText(R.string.booking_empty_anonymous_description);
        bookButton.setText(R.string.booking_empty_anonymous_button);
        registerButton.setVisibility(View.VISIBLE);
    }

    /**
     * The returned id picks both the image and the top line: if it is the baumarkt drawable, the
     * top line becomes booking_empty_baumarkt. Any other id, such as img_empty_booking, only logs
     * a warning and leaves whatever top line text is already shown.
     */
    private void updateEmptyImageAndText() {
        int randomImage = RandomResourceHelper.randomResourceId(getActivity(), R.array.bookings_images, R.drawable.img_empty_booking);
        image.setImageResource(randomImage);

        switch (randomImage) {
            case R.drawable.baumarkt:
                topLine.setText(R.string.booking_empty_baumarkt);
                break;
            case R.drawable.einkauf:
                topLine.setText(R.string.booking_empty_einkauf);
                break;
            case R.drawable.fussball:
                topLine.setText(R.string.booking_empty_fussball);
                break;
            default:
                Log.w("Booking_empty", "Incorrect empty bookings random text parameter");
                break;
        }
    }

    private void trackScreen()
    {
        Log.d("gtm", "empty bookings");
        GtmTracker.trackScreen(ScreenName.bookings);
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_my_bookings_empty);
    }

    @Override
    public int getIndex() {
        // Index 0, as on the favourites empty screen; both damage report screens return 1.
        return 0;
    }

    @Override
    public void onDismiss() {
        // Also draws a new random image, unlike the favourites empty screen, whose onDismiss only
        // tracks.
        trackScreen();
        updateEmptyImageAndText();
    }
}
