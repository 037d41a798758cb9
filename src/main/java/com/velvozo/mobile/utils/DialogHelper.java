/*
 * Static builders for each dialog the app shows. Every method takes its texts from string
 * resources, creates one dialog through a dialog class's newInstance, and shows it on the given
 * FragmentManager under a fixed tag. Some methods hand resource ids plus a Context to newInstance;
 * others resolve the strings here first, so they can be altered or left null. Callers pass in
 * their ButtonCallback and CancelCallback, and the final callback slot is null everywhere except
 * in the critical error dialog. Nothing here checks for an existing dialog with the same tag, so
 * two calls show two dialogs.
 */
package com.velvozo.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.AdapterView;

import com.velvozo.mobile.R;
import com.velvozo.mobile.api.Car;
import com.velvozo.mobile.api.Lease;
import com.velvozo.mobile.dialogs.ButtonCallback;
import com.velvozo.mobile.dialogs.CancelCallback;
import com.velvozo.mobile.dialogs.ListDialog;
import com.velvozo.mobile.dialogs.MessageDialog;
import com.velvozo.mobile.dialogs.OutdatedApiDialog;
import com.velvozo.mobile.dialogs.PasswordRecoverDialog;
import com.velvozo.mobile.dialogs.TemplateDialog;

import java.util.List;

public final class DialogHelper {
    /**
     * Four resource ids go to PasswordRecoverDialog along with the caller's button callback; no
     * cancel callback is passed.
     */
    public static void showPasswordRecoverDialog(FragmentManager fm, Context context, ButtonCallback callback) {
        PasswordRecoverDialog.newInstance(context, R.string.login_password_recover_title, R.string.login_password_recover_message, R.string.login_password_recover_positive, R.string.login_password_recover_negative, callback, null, null).show(fm, "PASSWORD_RECOVER_DIALOG");
    }

    /**
     * No callbacks at all are passed, so button handling is left wholly to OutdatedApiDialog.
     */
    public static void showApiOutdatedDialog(FragmentManager fm, Context context) {
        OutdatedApiDialog.newInstance(context, R.string.api_outdated_dialog_title, R.string.api_outdated_dialog_body, R.string.api_outdated_dialog_possitive, R.string.api_outdated_dialog_negative, null, null, null).show(fm, "API_OUTDATED_DIALOG");
    }

    /**
     * ListDialog takes a single button text plus the city list. Item taps go to the
     * OnItemClickListener, the button to callback, and dismissal to cancelCallback.
     */
    public static void showCityListDialog(FragmentManager fm, Context context, List<String> cities, ButtonCallback callback, CancelCallback cancelCallback, AdapterView.OnItemClickListener listener) {
        ListDialog.newInstance(context, R.string.choose_city_dialog_title, R.string.choose_city_dialog_body, R.string.choose_city_dialog_negative, cities, callback, cancelCallback, null, listener).show(fm, "CITY_LIST_DIALOG");
    }

    /**
     * Same ListDialog layout as the city list, filled with candidate addresses under a different
     * tag.
     */
    public static void showAddressListDialog(FragmentManager fm, Context context, List<String> addresses, ButtonCallback callback, CancelCallback cancelCallback, AdapterView.OnItemClickListener selectCallback) {
        ListDialog.newInstance(context, R.string.choose_correct_address_dialog_title, R.string.choose_correct_address_dialog_body, R.string.choose_correct_address_dialog_negative, addresses, callback, cancelCallback, null, selectCallback).show(fm, "ADDRESS_LIST_DIALOG");
    }

    public static void showCancelBookingDialog(FragmentManager fm, Context context, ButtonCallback callback, Lease lease) {
        // The body is built here rather than passed as an id, so the warning can be appended. With
        // body "B" and warning "W" the text becomes "BW"; this code adds no separator.
        String body = context.getResources().getString(R.string.booking_details_cancel_dialog_body);
        if (lease.isStartingWithinDay()) {
            body += context.getResources().getString(R.string.booking_details_cancel_dialog_warning);
        }

        // The cancel text is passed before the ok text here, the reverse of the positive/negative
        // order used by the location dialogs.
        TemplateDialog.newInstance(context.getResources().getString(R.string.booking_details_cancel_dialog_title), body, context.getResources().getString(R.string.booking_details_cancel_dialog_cancel), context.getResources().getString(R.string.booking_details_cancel_dialog_ok), callback, null, null).show(fm, "CANCEL_BOOKING_DIALOG");
    }

    /**
     * Title, body and both button texts are resolved from resources here, and the caller's cancel
     * callback is passed on.
     */
    public static void showLocationNotFoundDialog(FragmentManager fm, Context context, ButtonCallback callback, CancelCallback cancelCallback) {
        TemplateDialog.newInstance(context.getResources().getString(R.string.google_map_location_not_found_title),
                context.getResources().getString(R.string.google_map_location_not_found_body),
                context.getResources().getString(R.string.google_map_location_not_found_positive),
                context.getResources().getString(R.string.google_map_location_not_found_negative),
                callback, cancelCallback, null).show(fm, "LOCATION_NOT_FOUND_DIALOG");
    }

    public static void showCiteeCoverBookingDialog(FragmentManager fm, Context context, ButtonCallback callback, CancelCallback cancelCallback) {
        TemplateDialog.newInstance(context, R.string.booking_details_cc_booking_dialog_title, R.string.booking_details_cc_booking_dialog_body, R.string.booking_details_cc_booking_dialog_ok, R.string.booking_details_cc_booking_dialog_cancel, callback, cancelCallback, null).show(fm, "CITEE_COVER_BOOKING_DIALOG");
    }

    /**
     * Only one button text is supplied; the fourth text slot is null.
     */
    public static void showExtendBookingErrorDialog(FragmentManager fm, Context context, ButtonCallback callback) {
        TemplateDialog.newInstance(context.getResources().getString(R.string.booking_details_extend_dialog_title), context.getResources().getString(R.string.booking_details_extend_dialog_body), context.getResources().getString(R.string.booking_details_extend_dialog_ok), null, callback, null, null).show(fm, "CITEE_EXTEND_BOOKING_ERROR_DIALOG");
    }

    /**
     * A null title or body falls back to the generic critical error strings. Buttons go to
     * ActivityDialogListener and the last slot gets an ActivityFinisher, both bound to the
     * activity parameter rather than to context.
     */
    public static void showCriticalErrorDialog(FragmentManager fm, Context context, Activity activity, String title, String body) {
        TemplateDialog.newInstance(title == null ? context.getResources().getString(R.string.critical_error_dialog_title) : title, body == null ? context.getResources().getString(R.string.critical_error_dialog_body) : body, context.getResources().getString(R.string.critical_error_dialog_positive), context.getResources().getString(R.string.critical_error_dialog_negative), new ActivityDialogListener(activity), null, new ActivityFinisher(activity)).show(fm, "CRITICAL_ERROR_DIALOG");
    }

    public static void showMapAddressNotFoundDialog(FragmentManager fm, Context context, ButtonCallback callback) {
        // Mirror of the extend error dialog: the third text slot is null and the single button
        // text sits in the fourth.
        TemplateDialog.newInstance(context.getResources().getString(R.string.google_map_address_not_found_title), context.getResources().getString(R.string.google_map_address_not_found_body), null, context.getResources().getString(R.string.google_map_address_not_found_positive), callback, null, null).show(fm, "CITEE_MAP_ADDRESS_NOT_FOUND_ERROR_DIALOG");
    }

    public static void showLocationTrackingDeniedDialog(FragmentManager fm, Context context, ButtonCallback callback, CancelCallback cancelCallback) {
        TemplateDialog.newInstance(context, R.string.google_map_location_tracking_denied_title, R.string.google_map_location_tracking_denied_body, R.string.google_map_location_tracking_denied_positive, R.string.google_map_location_tracking_denied_negative, callback, cancelCallback, null).show(fm, "LOCATION_TRACKING_DENIED_DIALOG");
    }

    /**
     * MessageDialog gets only a body and two button texts, with no title.
     */
    public static void showCloseAppDialog(FragmentManager fm, Context context, ButtonCallback callback) {
        MessageDialog.newInstance(context, R.string.close_app_dialog_body, R.string.close_app_dialog_positive, R.string.close_app_dialog_negative, callback, null, null).show(fm, "CLOSE_APP_DIALOG");
    }

    public static void showDeleteFavouriteDialog(FragmentManager fm, Context context, Car car, ButtonCallback callback) {
        TemplateDialog.newInstance(context.getResources().getString(R.string.delete_favourite_dialog_title), context.getResources().getString(R.string.delete_favourite_dialog_body), context.getResources().getString(R.string.delete_favourite_dialog_positive), context.getResources().getString(R.string.delete_favourite_dialog_negative), callback, null, null).show(fm, "DELETE_FAVOURITE_DIALOG");
    }

    /**
     * No callbacks: the dialog is shown with one button text and no handlers passed from here.
     */
    public static void showPromocodeErrorDialog(FragmentManager fm, Context context) {
        TemplateDialog.newInstance(context.getResources().getString(R.string.promocode_dialog_error_title), context.getResources().getString(R.string.promocode_dialog_error_body), null, context.getResources().getString(R.string.promocode_dialog_error_button), null, null, null).show(fm, "PROMOCODE_ERROR_DIALOG");
    }
}
