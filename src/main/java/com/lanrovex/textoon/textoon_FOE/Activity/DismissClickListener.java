/*
 * Dialog button handler whose only action is to close the dialog that was clicked, whichever
 * button it was.
 */
package com.lanrovex.textoon.textoon_FOE.Activity;

import android.content.DialogInterface;

import unnamed.BaseActivity;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(BaseActivity baseActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
