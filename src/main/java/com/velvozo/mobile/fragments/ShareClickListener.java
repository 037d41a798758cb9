/*
 * Handles the share button on the invite screen. It logs the tap and opens a chooser with a
 * message built from the fragment's shareText and referralCode.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class ShareClickListener implements View.OnClickListener{
    final InviteFriendsFragment owner;

    ShareClickListener(InviteFriendsFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        GtmTracker.trackEvent(ScreenName.inviteFriends, EventCategory.uiAction, EventAction.inviteFriendsNow, EventLabel.viewSharingOption);
        // The message is shareText, a newline, then the code. For example, text "T" and code "C"
        // give "T\nC". The string resource is used as the chooser's title.
        owner.shareLink(owner.shareText + "\n" + owner.referralCode, owner.getActivity().getString(R.string.invite_friends_share_choser));
    }
}
