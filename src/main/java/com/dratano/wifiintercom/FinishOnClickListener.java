/*
 * Dialog button handler that finishes the given BaseActivity. ShareDialogs uses it for the OK
 * button of the share-succeeded dialog.
 */
package com.dratano.wifiintercom;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;

    FinishOnClickListener(final BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
