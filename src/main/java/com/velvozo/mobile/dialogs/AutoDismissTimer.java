/*
 * Counts down for the given time and then dismisses the full-screen ad.
 */
package com.velvozo.mobile.dialogs;

import android.os.CountDownTimer;

class AutoDismissTimer extends CountDownTimer {

	final FullScreenAdDialog dialog;
	
	AutoDismissTimer(FullScreenAdDialog dialog, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.dialog = dialog;
	}

	/**
	 * Ticks do nothing, so the interval only sets how often this empty hook runs.
	 */
	@Override	public void onTick(long millisUntilFinished) {}
	
	@Override	
	public void onFinish() {
		dialog.dismiss();
	}

}
