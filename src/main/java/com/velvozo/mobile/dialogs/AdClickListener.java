/*
 * Handles a tap on the full-screen ad's image: it closes the ad, logs the click with the ad URL as
 * event text, then opens that URL in a browser from the dialog's activity.
 */
package com.velvozo.mobile.dialogs;

import android.view.View;

import com.velvozo.mobile.utils.BrowserLauncher;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.ScreenName;

class AdClickListener implements View.OnClickListener {
	
	final FullScreenAdDialog dialog;
	
	AdClickListener(FullScreenAdDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		GtmTracker.trackEventText(ScreenName.advertisement, EventCategory.uiAction, EventAction.clickedAdvertisement, dialog.adUrl);
		// adUrl is whatever setAdUrl stored, or null if it was never called.
		BrowserLauncher.openUrl(dialog.getActivity(), dialog.adUrl);
	}
	
}
