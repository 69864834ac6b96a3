/*
 * Start screen that needs a network connection before anything else. When online, setupScreen asks
 * for app-update info, loads an interstitial ad, restores the terms acceptance and language code
 * from the "MyPref" preferences, selects the saved language in the spinner and wires the footer
 * links. When offline it shows a dialog that cannot be dismissed, offering retry or exit. Starting
 * requires the terms checkbox; the language and acceptance are then saved, and ChooseActivity
 * opens either directly or from onInterstitialClosed once the loaded ad is closed.
 */
package com.lanrovex.textoon.splash;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;
import com.lanrovex.textoon.textoon_FOE.Activity.FinishAppClickListener;

import unnamed.BaseActivity;
import unnamed.DelayedStartRunnable;
import unnamed.FeatureFlags;
import unnamed.InterstitialLoadCallback;
import unnamed.LanguageSpinnerListener;
import unnamed.LocaleUtil;
import unnamed.NetworkUtils;
import unnamed.RetryClickListener;
import unnamed.UpdateSuccessListener;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    public static final int INITIAL_POSITION = 0;
    public TextView privacy;
    public CheckBox termsCheckBox;
    public ConstraintLayout cl_main;
    public LinearLayout iv_startapp, ll_share, ll_rate, ll_more, ll_policy;
    public View startLayout;
    /**
     * Created in setupScreen and used by onClick to save the language and terms acceptance.
     */
    public SharedPreferences.Editor editor;
    /**
     * selectedLanguage is what gets saved as "LanguageCode" on start; lang is the code read back
     * from preferences.
     */
    public String selectedLanguage, lang;

    public Spinner spLanguage;
    public Context context;
    public AlertDialog dialog;
    public AppUpdateManager appUpdateManager;


    /**
     * Builds a context for the given language code and re-reads seven labels from its resources,
     * so the screen changes language without being recreated. The activity's layout must already
     * be set, since the views are looked up by id.
     */
    public static void localizeViews(UpdateActivity activity, String lang) {
        Context localized = LocaleUtil.localizedContext(activity, lang);
        Resources res = localized.getResources();
        TextView tv_go = (TextView) activity.findViewById(R.id.tv_go);
        TextView awtc = (TextView) activity.findViewById(R.id.awtc);
        TextView privacy = (TextView) activity.findViewById(R.id.privacy);
        TextView tv_share = (TextView) activity.findViewById(R.id.tv_share);
        TextView tv_rate = (TextView) activity.findViewById(R.id.tv_rate);
        TextView tv_moreapp = (TextView) activity.findViewById(R.id.tv_moreapp);
        TextView tv_policy = (TextView) activity.findViewById(R.id.tv_policy);

        tv_share.setText(res.getString(R.string.share_quick));
        tv_rate.setText(res.getString(R.string.rate));
        tv_moreapp.setText(res.getString(R.string.moreapp));
        tv_policy.setText(res.getString(R.string.policy));
        tv_go.setText(res.getString(R.string.click_here));
        awtc.setText(res.getString(R.string.Privacy_l1));
        privacy.setText(res.getString(R.string.Privacy_l));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        setupScreen();
    }

    /**
     * Back presses do nothing on this screen, since super is not called.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Everything below depends on the network check; offline, only the dialog is built. A dialog
     * left from an earlier offline run is dismissed first when this runs again.
     */
    public final void setupScreen() {
        if (NetworkUtils.isOnline(this)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> provider = appUpdateManager.getAppUpdateInfo();
            // The update info arrives on the main thread, so UpdateSuccessListener can touch
            // views.
            provider.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new UpdateSuccessListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "YOUR_AD_UNIT_ID", adRequest, new InterstitialLoadCallback(this));
            // "chk_true" holds the literal "chk_true" once the terms are
            // accepted, and "LanguageCode" holds the chosen language.
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            String req = prefs.getString("chk_true", "");
            lang = prefs.getString("LanguageCode", "");
            editor = prefs.edit();
            privacy = findViewById(R.id.privacy);
            termsCheckBox = findViewById(R.id.Ckeckbox);
            cl_main = findViewById(R.id.cl_main);
            iv_startapp = findViewById(R.id.iv_startapp);
            startLayout = findViewById(R.id.start_layout);
            ll_share = findViewById(R.id.ll_share);
            ll_rate = findViewById(R.id.ll_rate);
            ll_more = findViewById(R.id.ll_more);
            ll_policy = findViewById(R.id.ll_policy);
            spLanguage = findViewById(R.id.spLanguage);
            // The stored value defaults to an empty string, so on first run the box starts
            // unchecked.
            if (!(req == null)) {
                termsCheckBox.setChecked(req.equals("chk_true"));
            }

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

            iv_startapp.startAnimation(fadeInAnimation);
            // Runs DelayedStartRunnable 2000 ms later on the main thread, alongside the fade-in of
            // the start view.
            new Handler(Looper.getMainLooper()).postDelayed(new DelayedStartRunnable(this), 2000);

            privacy.setOnClickListener(this);
            ll_share.setOnClickListener(this);
            ll_rate.setOnClickListener(this);
            ll_more.setOnClickListener(this);
            ll_policy.setOnClickListener(this);

            // Spinner entries come from R.array.language_select, so their order must match the
            // positions chosen below.
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                    R.array.language_select, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spLanguage.setAdapter(adapter);
            // Maps the saved code to a spinner position: e.g. "hi" gives 3, while an empty or
            // unknown code stays at position 0.
            if (lang != null) {
                int pos = 0;
                if (lang.contentEquals("en")) {
                    pos = 1;
                } else if (lang.contentEquals("gu")) {
                    pos = 2;
                } else if (lang.contentEquals("hi")) {
                    pos = 3;
                } else if (lang.contentEquals("in")) {
                    pos = 4;
                } else if (lang.contentEquals("pt")) {
                    pos = 5;
                } else if (lang.contentEquals("ru")) {
                    pos = 6;
                } else if (lang.contentEquals("es")) {
                    pos = 7;
                }
                spLanguage.setSelection(pos);

            }
            // The listener is attached after the initial selection has been set.
            spLanguage.setOnItemSelectedListener(new LanguageSpinnerListener(this));

        } else {
            dialog = new AlertDialog.Builder(this).create();
            dialog.setTitle(getResources().getString(R.string.title_no_internet));
            // Not cancelable, so the user must pick retry or exit.
            dialog.setCancelable(false);
            dialog.setMessage(getResources().getString(R.string.msg_no_internet));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.posi_no_internet), new RetryClickListener(this));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources().getString(R.string.exit_title), new FinishAppClickListener(this));
            dialog.show();
        }
    }


    @Override
    public void onClick(View v) {
        // Each id is checked on its own; both the privacy text and the policy row open the same
        // policy page in a browser.
        if (v.getId() == R.id.privacy || v.getId() == R.id.ll_policy) {

            Uri uri = Uri.parse("https://policy.example/privacy");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);

        }

        if (v.getId() == R.id.iv_startapp) {
            // Only with the terms accepted are both values saved; apply writes them in the
            // background.
            if (termsCheckBox.isChecked()) {
                editor.putString("LanguageCode", selectedLanguage);
                editor.putString("chk_true", "chk_true");
                editor.apply();
                // interstitialAd is inherited from the base class; when it is set, ChooseActivity
                // is opened from onInterstitialClosed instead of here.
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    startActivity(new Intent(UpdateActivity.this, ChooseActivity.class));
                }
            } else {
                Snackbar.make(cl_main, "Please Accept terms of Service to Continue", Snackbar.LENGTH_LONG)
                        .show();
            }
        }

        if (v.getId() == R.id.ll_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The shared text ends with a store link built from the fixed package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you Text on photo application" + "\n\n" + "https://play.google.com/store/apps/details?id=" + "com.lanrovex.textoon" + "");
            startActivity(Intent.createChooser(sendIntent, "choose one"));

        }

        if (v.getId() == R.id.ll_rate) {
            try {
                // Tries the store app through the market scheme; if no app handles it, the
                // ActivityNotFoundException falls back to the same page on the web.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException exception) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }

        if (v.getId() == R.id.ll_more) {
            try {
                // Same market-then-web fallback for the developer page.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://developer?id=" + "Example Studio")));
            } catch (ActivityNotFoundException exception) {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=" + "Example Studio")));
            }
        }
    }

    @Override
    public void onInterstitialClosed() {
        // Continues to ChooseActivity once the interstitial is closed.
        startActivity(new Intent(UpdateActivity.this, ChooseActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the shared static flag that quotes_browser_online sets to true on its resume.
        FeatureFlags.enabled = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
