/*
 * Shows a logged-in user's profile: name, contact details, kilometre and credit balances with
 * their expiry notes, and the cover option switch, plus buttons for logout, promo code and
 * inviting friends. onCreateView binds the views, then setupListeners fills them from the
 * UserSession singleton and attaches listener objects. Those listeners reach back into this
 * fragment through its package-private fields and setCiteeCoverSwitch. While resumed, the fragment
 * is registered on the event bus and refreshes credits on type 11 events. onResume pulses the
 * credits border once when the credits manager reports redeemed promo credits.
 */
package com.velvozo.mobile.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.UserSession;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;
import com.velvozo.mobile.utils.LoadingLinearLayout;
import com.squareup.otto.Subscribe;

import java.util.Date;

public class ProfileFragment extends Fragment implements LabeledItem, DismissListener {

    private View rootView;
    private TextView userNameView;
    private TextView userEmailView;
    private TextView userPhoneView;
    /**
     * This field is package-private so the invite and logout listeners and callbacks can show and
     * hide the overlay around their requests.
     */
    LoadingLinearLayout loadingOverlay;
    private Button logoutButton;
    private TextView creditsKmValueView;
    private TextView creditsKmWarningView;
    private TextView creditsHoursValueView;
    private TextView creditsHoursWarningView;
    private LinearLayout creditsKmContainer;
    private LinearLayout creditsHoursContainer;
    private LinearLayout promocodeButton;
    private LinearLayout inviteFriendButton;
    private LinearLayout creditsBorder;

    /**
     * This field is package-private so CiteeCoverSwitchCallback can detach, reset and reattach the
     * switch's listener on failure.
     */
    Switch citeeCoverSwitch;
    private LinearLayout citeeCoverSwitchContainer;
    private ImageView citeeCoverInfoButton;
    private TextView  citeeCoverText1;
    private TextView  citeeCoverText2;
    private TextView  citeeCoverInfoText;
    private TextView  citeeCoverStatusText;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    public ProfileFragment() {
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
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_profile, container, false);
        bindViews();
        // This call must run after bindViews, because setupListeners writes into the bound views.
        setupListeners();
        trackProfilePage();
        return rootView;
    }

    private void bindViews() {
        userNameView = (TextView) rootView.findViewById(R.id.userName);
        userEmailView = (TextView) rootView.findViewById(R.id.userEmail);
        userPhoneView = (TextView) rootView.findViewById(R.id.userPhoneNumber);
        logoutButton = (Button) rootView.findViewById(R.id.profile_logout_button);
        loadingOverlay = (LoadingLinearLayout) rootView.findViewById(R.id.overlay);
        creditsKmValueView = (TextView) rootView.findViewById(R.id.profile_credits_km_value);
        creditsKmWarningView = (TextView) rootView.findViewById(R.id.profile_credits_km_warning);
        creditsHoursValueView = (TextView) rootView.findViewById(R.id.profile_credits_hours_value);
        creditsHoursWarningView = (TextView) rootView.findViewById(R.id.profile_credits_hours_warning);
        creditsKmContainer = (LinearLayout) rootView.findViewById(R.id.profile_credits_km_container);
        creditsHoursContainer = (LinearLayout) rootView.findViewById(R.id.profile_credits_hours_container);
        promocodeButton = (LinearLayout) rootView.findViewById(R.id.profile_promocode_button);
        inviteFriendButton = (LinearLayout) rootView.findViewById(R.id.profile_invite_friend_button);
        creditsBorder = (LinearLayout) rootView.findViewById(R.id.profile_credits_border);

        citeeCoverInfoButton = (ImageView) rootView.findViewById(R.id.profileCiteeCoverInfoButton);
        citeeCoverText1 = (TextView)       rootView.findViewById(R.id.profileCiteeCover1);
        citeeCoverText2 = (TextView)       rootView.findViewById(R.id.profileCiteeCover2);
        citeeCoverInfoText = (TextView)    rootView.findViewById(R.id.profileCiteeCoverInfo);
        citeeCoverStatusText = (TextView)  rootView.findViewById(R.id.profileCiteeCoverStatus);
        citeeCoverSwitch = (Switch)        rootView.findViewById(R.id.citeeCoverSwitch);
        citeeCoverSwitchContainer = (LinearLayout) rootView.findViewById(R.id.profileSwitchContainer);
    }

    // region Lifecycle & Events

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is registered only while resumed, so type 11 events posted while it is
        // paused are missed and the credits stay as last drawn until the next refresh.
        BusHolder.getInstance().register(this);

        // The credits manager flags new credit data; the flag is cleared after one refresh and
        // border pulse, so the animation runs once per update.
        if (UserSession.getInstance().getCreditsManager().isPromoRedeemed()) {
            updateCreditsDisplay();
            animateCreditsBorder();
            UserSession.getInstance().getCreditsManager().setPromoRedeemed(false);
        }
    }

    @Override
    public void onPause() {
        BusHolder.getInstance().unregister(this);
        super.onPause();
    }

    // endregion

    private void setupListeners() {
        // The event is posted on every call, including each onDismiss, with the same type and
        // value that the empty profile and promo code screens post.
        BusHolder.getInstance().post(new BusEvent(31, 3));

        UserSession session = UserSession.getInstance();
        // Name, contact and credit views are filled, and logout is wired, only for a logged-in
        // user; otherwise these views keep whatever they showed before.
        if (session.isLoggedInAsUser()) {
            userNameView.setText(String.format("%s %s", session.getFirstName(), session.getLastName()));
            userEmailView.setText(session.getLastLogin());
            userPhoneView.setText(session.getMobilePhone());
            logoutButton.setOnClickListener(new ProfileLogoutClickListener(this));
            updateCreditsDisplay();
        }

        // The listener is detached while the switch is set from the session. Otherwise setChecked
        // would fire CiteeCoverSwitchListener and send a cover option request for a value the user
        // never chose.
        citeeCoverSwitch.setOnCheckedChangeListener(null);
        // A monthly cover shows the active status and hides the switch row, so the hourly option
        // cannot be changed from this screen.
        if (UserSession.getInstance().hasMonthlyCiteeCover()) {
            updateCiteeCoverStatus(0);
            citeeCoverSwitchContainer.setVisibility(View.GONE);
        } else {
            citeeCoverSwitchContainer.setVisibility(View.VISIBLE);
            setCiteeCoverSwitch(UserSession.getInstance().isHourlyAllTrips());
        }
        // A new listener is created and attached on each call, replacing the previous one.
        citeeCoverSwitch.setOnCheckedChangeListener(new CiteeCoverSwitchListener(this));

        citeeCoverInfoButton.setOnClickListener(new CiteeCoverInfoClickListener(this));

        promocodeButton.setOnClickListener(new ProfilePromocodeClickListener(this));

        inviteFriendButton.setOnClickListener(new ProfileInviteFriendClickListener(this));
        // The invite button is hidden for B2B sessions.
        if (UserSession.getInstance().isB2B()) {
            inviteFriendButton.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the status texts before the switch, mapping true to status 0 and false to status 1.
     */
    void setCiteeCoverSwitch(boolean checked) {
        if (checked) {
            updateCiteeCoverStatus(0);
        } else {
            updateCiteeCoverStatus(1);
        }
        // This fires an attached listener only if the state actually changes, which is why
        // setupListeners detaches the listener first.
        citeeCoverSwitch.setChecked(checked);
    }

    /**
     * Status 0 clears the info line and shows the active text. Status 1 shows the booking prompt
     * and the booking status. Any other value changes no text. The three text colours are reset in
     * every case.
     */
    public void updateCiteeCoverStatus(int status) {
        if (status == 0) {
            citeeCoverInfoText.setText("");
            String subscriptionText = getResources().getString(R.string.car_details_citee_cover_status_active);
            citeeCoverStatusText.setText(subscriptionText);
        }
        if (status == 1) {
            citeeCoverInfoText.setText(getResources().getString(R.string.car_details_citee_cover_book_now_profile));
            citeeCoverStatusText.setText(getResources().getString(R.string.car_details_citee_cover_status_booking_profile));
        }
        citeeCoverText1.setTextColor(getResources().getColor(R.color.main));
        citeeCoverText2.setTextColor(getResources().getColor(R.color.interact_1));
        citeeCoverStatusText.setTextColor(getResources().getColor(R.color.font));
    }

    private void updateCreditsDisplay() {
        // The cast truncates rather than rounds, so 12.9 remaining shows as "12 KM".
        creditsKmValueView.setText(String.valueOf((int) UserSession.getInstance().getCcmTotalRemaining()) + " KM");
        creditsHoursValueView.setText(String.valueOf((int) UserSession.getInstance().getCccTotalRemaining()) + " CC");

        String kmNote = getResources().getString(R.string.profile_free_km_note);
        // "date" and "value" are literal placeholders in the resource string. Every "date" becomes
        // the expiry date as dd.MM.yy, and every "value" becomes the expiring amount truncated to
        // int. A null date is replaced by an empty string.
        kmNote = kmNote.replace("date", formatDate(
            UserSession.getInstance().getCcmExpirationDate()
        )).replace("value", String.valueOf((int) UserSession.getInstance().getCcmExpirationRemaining()));
        creditsKmWarningView.setText(kmNote);


        String creditsNote = getResources().getString(R.string.profile_citee_credits_note);
        creditsNote = creditsNote.replace("date", formatDate(
            UserSession.getInstance().getCccExpirationDate()
        )).replace("value", String.valueOf((int) UserSession.getInstance().getCccExpirationRemaining()));
        creditsHoursWarningView.setText(creditsNote);


        // Zero or negative kilometres hide only the expiry note, while zero or negative credits
        // hide the whole credits row. For example, 0.0 kilometres hides the km note but keeps the
        // km value visible.
        if (UserSession.getInstance().getCcmTotalRemaining() > 0.0) {
            creditsKmWarningView.setVisibility(View.VISIBLE);
        } else {
            creditsKmWarningView.setVisibility(View.GONE);
        }

        if (UserSession.getInstance().getCccTotalRemaining() > 0.0) {
            creditsHoursContainer.setVisibility(View.VISIBLE);
        } else {
            creditsHoursContainer.setVisibility(View.GONE);
        }
    }

    private void animateCreditsBorder() {
        // Animates the border's backgroundColor property, calling setBackgroundColor with each
        // frame's value between transparent and interact_1.
        ValueAnimator colorAnim = ObjectAnimator.ofInt(creditsBorder, "backgroundColor", getActivity().getResources().getColor(R.color.transparent), getActivity().getResources().getColor(R.color.interact_1));
        colorAnim.setDuration(1000);
        // ArgbEvaluator blends each colour channel separately. Plain integer interpolation of the
        // packed colour values would pass through unrelated colours.
        colorAnim.setEvaluator(new ArgbEvaluator());
        // Three repeats in reverse mode give four passes of 1000 ms each: transparent to colour,
        // back, to colour again, and back. The pulse lasts about 4 seconds and ends transparent.
        colorAnim.setRepeatCount(3);
        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
        colorAnim.start();
    }

    private String formatDate(Date date) {
        // A null date gives an empty string, so the placeholder replacement always has text to
        // insert. Otherwise the result is a zero-padded day and month and a two-digit year.
        return (date == null) ? "" : DateFormat.format("dd.MM.yy", date).toString();
    }

    private void trackProfilePage() {
        Log.d("gtm", "profile");
        GtmTracker.trackScreen(
            ScreenName.profile);
    }

    // region Events

    @Subscribe
    public void handleEvent(BusEvent event) {
        // Only type 11 is handled; every other event type is ignored.
        switch (event.getType()) {
            case 11:
                updateCreditsDisplay();
                break;
        }
    }

    // endregion

    // region Labeled interface

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_profile);
    }

    @Override
    public int getIndex() {
        // This is the same index that ProfileEmptyFragment reports.
        return 0;
    }
    // endregion

    @Override
    public void onDismiss() {
        trackProfilePage();
        // Rereads the session into the views, posts the bus event again and replaces all the
        // listeners.
        setupListeners();
    }
}
