/*
 * Reacts to the trip cover checkbox being ticked by opening the cover booking dialog, handing it
 * one callback for the dialog buttons and one for the dialog's result.
 */
package com.velvozo.mobile.fragments;

import android.widget.CompoundButton;

import com.velvozo.mobile.utils.DialogHelper;

class BookForTripCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final CarDetailsFragment fragment;
	
	BookForTripCheckedListener(CarDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking does nothing, so clearing the box from the dialog callback does not reopen
		// the dialog.
		if (isChecked) {
            DialogHelper.showCiteeCoverBookingDialog(fragment.getActivity().getSupportFragmentManager(), fragment.getActivity(),
                    new BookForTripDialogListener(this),
                    new UncheckOnResultListener(this));
		}
	}

}
