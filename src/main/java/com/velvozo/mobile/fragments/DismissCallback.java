/*
 * A cancel callback that showPlacePicker passes to the address list dialog.
 */
package com.velvozo.mobile.fragments;

import com.velvozo.mobile.dialogs.CancelCallback;
import com.velvozo.mobile.dialogs.TemplateDialog;

class DismissCallback implements CancelCallback{
    final GoogleMapSearchFragment owner;

    DismissCallback(GoogleMapSearchFragment owner){
        this.owner = owner;
    }
    @Override
    public void onCancelled(TemplateDialog customDialog) {

    }
}
