/*
 * Home screen that loads a native ad on creation and sends each of its five buttons through one
 * storage and camera permission check. Dexter reports the result to PermissionsListener along with
 * the clicked view's id, and errors to PermissionErrorListener. loadInterstitialAd and
 * showNoInternetDialog are static helpers that take the activity and hand the loading dialog or
 * the retry action to InterstitialLoadListener and RetryClickListener. onDestroy releases
 * whichever ads were created.
 */
package com.lanrovex.textoon.textoon_FOE.Activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.karumi.dexter.Dexter;
import com.lanrovex.textoon.R;

import unnamed.BaseActivity;
import unnamed.FacebookNativeAdListener;
import unnamed.InterstitialLoadListener;
import unnamed.PermissionErrorListener;
import unnamed.PermissionsListener;
import unnamed.RetryClickListener;

public class ChooseActivity extends BaseActivity implements View.OnClickListener {

    public InterstitialAd interstitialAd;
    public boolean connected;
    public boolean adShown;

    // Shows a non-cancelable loading dialog while the interstitial ad loads.
    public static void loadInterstitialAd(ChooseActivity activity) {
        Dialog dialog = new Dialog(activity);
        // Feature 1 removes the title bar. It must be requested before setContentView, or Android
        // throws.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_ads_show);
        // A transparent background (colour 0) lets only the layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps cannot close it; the dialog is handed to the load listener
        // below.
        dialog.setCancelable(false);
        dialog.show();
        InterstitialAd ad = new InterstitialAd(activity, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Stored before loading so onDestroy can release it even if the activity closes mid-load.
        activity.interstitialAd = ad;
        InterstitialLoadListener listener = new InterstitialLoadListener(activity, dialog);
        // The listener is attached through the load config, so the outcome of this load reaches
        // it.
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(listener).build());
    }

    public static void showNoInternetDialog(ChooseActivity activity) {
        // Built and shown at once; Try Again hands control to RetryClickListener with this
        // activity.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("No Internet connected?");
        dialog.setMessage("make sure your internet connection is working.");
        // -1 is the positive button slot.
        dialog.setButton(-1, "Try Again", new RetryClickListener(activity));
        dialog.show();
    }

    @Override
    public void onClick(View view) {

        // The view id is handed to the permission listener so it can tell which button was pressed
        // once the permissions are resolved.
        final int id = view.getId();

        // The permission results are delivered on the thread that made this call.
        Dexter.withContext(this).withPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA").withListener(new PermissionsListener(this, id)).withErrorListener(new PermissionErrorListener(this)).onSameThread().check();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_1);
        // nativeAd is inherited from the base class; it is assigned before loading so onDestroy
        // can release it.
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        FacebookNativeAdListener nativeAdListener = new FacebookNativeAdListener(this);

        // load the ad
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());

        // These ids must exist in activity_main_1, or findViewById returns null and setting the
        // click listener throws.
        LinearLayout btnStart = findViewById(R.id.ll_start);
        LinearLayout myrate = findViewById(R.id.ll_myrate);
        RelativeLayout privacy = findViewById(R.id.rl_privacy);
        RelativeLayout rlShare = findViewById(R.id.rl_share);
        LinearLayout myCreationsButton = findViewById(R.id.ll_mycreation);
        // All five views share this activity as their click handler, so every one goes through the
        // permission check first.
        btnStart.setOnClickListener(this);
        myrate.setOnClickListener(this);
        privacy.setOnClickListener(this);
        myCreationsButton.setOnClickListener(this);
        rlShare.setOnClickListener(this);

    }


    @Override
    public void onBackPressed() {
        // Closes this activity directly instead of calling super.onBackPressed().
        finish();
    }


    @Override
    public void onDestroy() {
        // The interstitial stays null until loadInterstitialAd runs, so both ads are checked
        // before being destroyed.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        // Ads are released before the superclass tears the activity down.
        super.onDestroy();
    }
}
