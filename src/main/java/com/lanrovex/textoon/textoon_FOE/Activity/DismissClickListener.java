package com.lanrovex.textoon.textoon_FOE.Activity;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * The activity argument is ignored. This listener only closes the dialog.
     */
    public DismissClickListener(MainActivity baseActivity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
