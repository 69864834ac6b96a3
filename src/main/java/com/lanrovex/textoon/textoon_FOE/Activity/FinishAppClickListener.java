/*
 * Dialog button handler that, when clicked, shuts down the activity it was built with.
 */
package com.lanrovex.textoon.textoon_FOE.Activity;

import android.content.DialogInterface;

import unnamed.BaseActivity;

public class FinishAppClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;

    public FinishAppClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // finishAffinity also finishes activities below it that share its affinity.
        this.activity.finishAffinity();
    }
}
