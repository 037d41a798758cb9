/*
 * Last step of the damage report chain, reached from the load callback once the PDF download ends.
 * On success it hides the overlay, stops the stopwatch, records the load timing and a view event
 * carrying the car identification, then asks the main activity to show the file with the booking.
 * On failure it hides the overlay and posts a fixed error message on the bus.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.VelvoZoApplication;
import com.velvozo.mobile.R;
import com.velvozo.mobile.utils.AnalyticsKey;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.EventAction;
import com.velvozo.mobile.utils.EventCategory;
import com.velvozo.mobile.utils.GtmTracker;
import com.velvozo.mobile.utils.PdfDownloadListener;
import com.velvozo.mobile.utils.BusEvent;
import com.velvozo.mobile.utils.ScreenName;

import java.io.File;

class DamageReportDownloadCallback implements PdfDownloadListener {

    final DamageReportLoadCallback callback;

    DamageReportDownloadCallback(DamageReportLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDownloaded(File file) {
        callback.clickListener.fragment.loadingOverlay.hide();
        // Stopped before getElapsed so the recorded time runs from the report click to the end of
        // the download.
        callback.clickListener.fragment.loadTimer.stop();
        GtmTracker.trackTiming(AnalyticsKey.categoryDRPdf, AnalyticsKey.onLoad, callback.clickListener.fragment.loadTimer.getElapsed());
        GtmTracker.trackEventText(ScreenName.damageReport, EventCategory.uiAction, EventAction.viewDamageReportPdf, callback.clickListener.fragment.bookingObject.getCar().getCarIdentification());
        ((MainActivity) callback.clickListener.fragment.getActivity()).showDamageReportPdf(file, callback.clickListener.fragment.bookingObject);
    }

    @Override
    public void onError(String error) {
        callback.clickListener.fragment.loadingOverlay.hide();
        // The message shown is a fixed resource string posted as event 46, read through the
        // application context rather than the fragment.
        BusHolder.getBus().post(new BusEvent(46, VelvoZoApplication.getAppContext().getResources().getString(R.string.damage_report_download_error)));
    }
}
