/*
 * Opens the damage report link, read from a string resource, as an ACTION_VIEW intent; the
 * fragment's openIntent shows a toast instead of crashing when no app can handle it.
 */
package com.velvozo.mobile.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.velvozo.mobile.R;

class DamageLinkClickListener implements View.OnClickListener {

    final DamageReportFragment fragment;

    DamageLinkClickListener(DamageReportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getResources().getString(R.string.damage_report_open_link_url)));
        fragment.openIntent(intent);
    }
}
