/*
 * Handles a tap on the terms label of the invite screen by switching MainActivity to tab 4 and
 * opening its contact section.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.Activities.MainActivity;

class OpenMainTabClickListener implements View.OnClickListener{
    final InviteFriendsFragment owner;

    OpenMainTabClickListener(InviteFriendsFragment owner){
        this.owner = owner;
    }
    @Override
    public void onClick(View v) {
        ((MainActivity) owner.getActivity()).selectTab(4);
        ((MainActivity) owner.getActivity()).showMoreContact();
    }
}
