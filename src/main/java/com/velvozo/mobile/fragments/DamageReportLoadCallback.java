/*
 * Middle step of the damage report chain: when the report request succeeds it downloads the PDF
 * from the booking's URL and hands the result to DamageReportDownloadCallback; on error it only
 * hides the overlay.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.utils.PdfDownloader;

class DamageReportLoadCallback implements com.velvozo.mobile.api.DamageReportCallback {

    final DamageReportClickListener clickListener;

    DamageReportLoadCallback(DamageReportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess() {
        PdfDownloader.downloadPdf(new DamageReportDownloadCallback(this), clickListener.fragment.bookingObject.getUrl());
    }

    @Override
    public void onError() {
        clickListener.fragment.loadingOverlay.hide();
    }
}
