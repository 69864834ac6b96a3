/*
 * Dialog button handler that opens this app's store listing, then closes the dialog.
 */
package com.lanrovex.textoon.textoon_FOE.Activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import unnamed.BaseActivity;

public class OpenMarketClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;

    public OpenMarketClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse("market://details?id=" + this.activity.getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        try {
            this.activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
