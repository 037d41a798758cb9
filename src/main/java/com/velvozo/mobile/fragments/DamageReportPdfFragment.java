/*
 * Displays the file passed to newInstance in a PDFView, loaded once when the view is created. The
 * file and booking are held in plain fields, and the booking serves only the way back to the
 * damage report screen. Bus events reach the fragment only between onResume and onPause.
 */
package com.velvozo.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvozo.mobile.Activities.MainActivity;
import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.interfaces.LabeledItem;
import com.velvozo.mobile.utils.BusHolder;
import com.velvozo.mobile.utils.BusEvent;
import com.joanzapata.pdfview.PDFView;
import com.squareup.otto.Subscribe;

import java.io.File;

/**
 * Shows a downloaded damage report PDF. Back or up navigation returns to the damage report screen.
 */
public class DamageReportPdfFragment extends Fragment implements LabeledItem {

    private View view;

    private PDFView pdfView;

    /**
     * Read when the view is created, so the file must still exist on disk at that point.
     */
    private File file;
    private Lease booking;

    public static DamageReportPdfFragment newInstance(File file, Lease booking) {
        DamageReportPdfFragment fragment = new DamageReportPdfFragment();
        fragment.file = file;
        fragment.booking = booking;
        return fragment;
    }

    private void setupArguments() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_damage_report_pdf, container, false);
        bindViews();
        loadPdf();
        return view;
    }

    private void bindViews() {
        pdfView = (PDFView) view.findViewById(R.id.pdfView);
    }

    private void loadPdf() {
        // Posted before loading so the title updates even if the PDF fails.
        BusHolder.getBus().post(new BusEvent(31, 2));
        try {
            // An exception thrown here is caught and reported as event 46 with a fixed message
            // instead of crashing the screen.
            pdfView.fromFile(file).load();
        } catch (Exception e) {
            BusHolder.getBus().post(new BusEvent(46, "Problem with damage report occurred"));
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring registration after super.onResume, so back
        // events are handled only while this screen is resumed.
        BusHolder.getBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BusHolder.getBus().register(this);
    }

    @Subscribe
    public void handleBusEvent(BusEvent event) {
        // Both event types go back to the damage report screen while tab 2 is current, unlike that
        // screen, which uses showBookingFor.
        if (event.getType() == 0 && ((MainActivity) getActivity()).getCurrentTab() == 2) {
            ((MainActivity) getActivity()).showDamageReport(booking);
        }

        if (event.getType() == 1 && ((MainActivity) getActivity()).getCurrentTab() == 2) {
            ((MainActivity) getActivity()).showDamageReport(booking);
        }
    }

    @Override
    public String getLabel() {
        return getResources().getString(R.string.navigation_title_damage_report_pdf);
    }

    @Override
    public int getIndex() {
        // Index 1, the same as the damage report screen.
        return 1;
    }
}
