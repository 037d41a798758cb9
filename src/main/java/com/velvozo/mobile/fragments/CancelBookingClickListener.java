/*
 * Handles a tap on a booking's cancel button: it tracks that the cancel pop-up was viewed and
 * shows the cancel dialog for the fragment's booking, and the answer goes to a dialog listener.
 */
package com.velvozo.mobile.fragments;

import android.view.View;

import com.velvozo.mobile.utils.DialogHelper;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.EventLabel;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class CancelBookingClickListener implements View.OnClickListener {
	
	final CarDetailsFragment fragment;
	
	CancelBookingClickListener(CarDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		
		GtmTracker.trackEvent(ScreenName.bookingDetails, EventCategory.popUp,
                EventAction.cancelTrip, EventLabel.view);
		
		DialogHelper.showCancelBookingDialog(fragment.getActivity().getSupportFragmentManager(), fragment.getActivity(), new CancelBookingDialogListener(this), fragment.booking);
	}

}
