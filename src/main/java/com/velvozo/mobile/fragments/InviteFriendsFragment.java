/*
 * Shows the user's referral code and lets them share it through the system chooser or copy it to
 * the clipboard. Each of these actions records an analytics event. Click handling lives in
 * ShareClickListener, CopyLinkClickListener and OpenMainTabClickListener, which call back into
 * shareLink and copyLink or into the hosting MainActivity. The fragment listens on the event bus
 * only between onResume and onPause. Its screen view is logged on view creation and again on
 * onDismiss.
 */
package com.velvozo.mobile.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.interfaces.DismissListener;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;
import com.squareup.otto.Subscribe;

public class InviteFriendsFragment extends Fragment implements LabeledItem, DismissListener {

    /**
     * newInstance is the only place that sets referralCode. setupViews then writes it into the
     * link field.
     */
    public static InviteFriendsFragment newInstance(String referralCode) {
        InviteFriendsFragment inviteFriendsFragment = new InviteFriendsFragment();
        inviteFriendsFragment.referralCode = referralCode;
        return inviteFriendsFragment;
    }
    private View rootView;
    private Button shareButton;
    private TextView agbLabel;
    EditText inviteLinkField;
    String referralCode;
    /**
     * Filled in setupViews. ShareClickListener places it before the code in the shared message.
     */
    String shareText;

    public InviteFriendsFragment() {
        // Required empty public constructor
    }

    private void initState() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_invite_friends, container, false);
        findViews();
        setupViews();
        logScreenView();
        return rootView;
    }

    private void findViews(){
        shareButton = (Button) rootView.findViewById(R.id.invite_friend_share);
        inviteLinkField = (EditText) rootView.findViewById(R.id.invite_friend_copy);
        agbLabel = (TextView) rootView.findViewById(R.id.invite_friend_agb);
    }

    private void setupViews(){
        // This post happens on every view creation. At this point the fragment is not yet on the
        // bus, because registration happens in onResume.
        BusHolder.getBus().post(new BusEvent(31, 3));
        shareText = VelvoZoApplication.getGlobalContext().getResources().getString(R.string.invite_friends_static_text);
        inviteLinkField.setText(referralCode);
        shareButton.setOnClickListener(new ShareClickListener(this));
        // Tapping this label switches MainActivity to another tab, through
        // OpenMainTabClickListener.
        agbLabel.setOnClickListener(new OpenMainTabClickListener(this));
        inviteLinkField.setOnClickListener(new CopyLinkClickListener(this));
    }

    private void logScreenView(){
            Log.d("gtm", "invite friends");
            GtmTracker.trackScreen(ScreenName.inviteFriends);
    }

    final void shareLink(String link, String title){
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);
        sharingIntent.setType("text/plain");

        // Request code 120 lets onActivityResult recognise the result of this chooser.
        startActivityForResult(Intent.createChooser(sharingIntent, title), 120);
    }

    final void copyLink(String link) {
        ClipboardManager clipboard = (ClipboardManager)
                getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // "link" is the clip's description label. The link itself is the clip text.
        ClipData clip = ClipData.newPlainText("link", link);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled chooser is tracked. Other results of request 120 are ignored.
        if (requestCode == 120 && resultCode == Activity.RESULT_CANCELED){
            // The user cancelled the invite without choosing an option.
            GtmTracker.trackEvent(ScreenName.inviteFriends, EventCategory.uiAction, EventAction.sharingOptions, EventLabel.cancel);
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so the fragment receives bus
        // events only while resumed.
        BusHolder.getBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
    }

    @Subscribe
    public void handleBusEvent(BusEvent busEvent) {
        // Reacts to bus event types 0 and 1 only while MainActivity reports tab 3 as current. The
        // casts require the host activity to be MainActivity.
        if ((busEvent.getType() == 0 || busEvent.getType() == 1)
                && ((MainActivity) getActivity()).getCurrentTab() == 3) {
            ((MainActivity) getActivity()).hideKeyboard();
            ((MainActivity) getActivity()).showProfileDetails();
        }
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_invite_friends);
    }

    @Override
    public int getIndex() {
        return 1;
    }

    @Override
    public void onDismiss() {
        // Logs the screen view again when something dismissed over this screen closes.
        logScreenView();
    }
}
