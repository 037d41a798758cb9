/*
 * Handles a tap on the invite link field. It logs the tap, puts the field's current text on the
 * clipboard through the fragment, and shows a short confirmation toast.
 */
package com.velvozo.mobile.fragments;

import android.view.View;
import android.widget.Toast;

import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class CopyLinkClickListener implements View.OnClickListener{
    final InviteFriendsFragment owner;

    CopyLinkClickListener(InviteFriendsFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View view) {
        GtmTracker.trackEvent(ScreenName.inviteFriends, EventCategory.uiAction, EventAction.copyLink, EventLabel.emptyLabel);
        // The field's current text is copied, not referralCode. setupViews fills the field with
        // the code, but it is an EditText, so its text can differ.
        owner.copyLink(owner.inviteLinkField.getText().toString());
        // The toast is shown on the application context, while its message string is read through
        // the fragment's activity.
        Toast.makeText(VelvoZoApplication.getGlobalContext(),
                owner.getActivity().getString(R.string.invite_friends_copy_feedback),
                Toast.LENGTH_SHORT).show();
    }
}
