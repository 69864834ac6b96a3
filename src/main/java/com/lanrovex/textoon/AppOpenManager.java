/*
 * Keeps one app open ad cached and shows it when the whole app comes to the foreground. The
 * constructor subscribes to activity callbacks, which keep currentActivity pointing at the screen
 * in front, and to the process lifecycle, whose ON_START calls onStart. onStart either shows a
 * cached ad under an hour old or calls loadAd, whose callback stores the ad and its load time for
 * the next foreground.
 */
package com.lanrovex.textoon;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

import unnamed.AppOpenContentCallback;
import unnamed.FeatureFlags;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Static, so other code can set it without holding this manager; while it is set, onStart
     * loads instead of showing.
     */
    public static boolean suppressAppOpen = false;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAd = null;
    /**
     * Wall clock milliseconds of the last successful load; 0 until then, which does no harm
     * because appOpenAd is also null.
     */
    public long loadTime = 0;
    public Activity currentActivity;
    public final MyApplication application;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner sends ON_START when the app's first activity starts, not on each
        // switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Request an ad
     */
    public void loadAd() {

        // Keeps a fresh cached ad from being replaced by a second request.
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves appOpenAd as it was, so the next ON_START calls
                        // loadAd again.
                        return;
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        // Requires a non-null currentActivity, which is set on start or resume and cleared when
        // that activity is destroyed.
        AppOpenAd.load(
                this.application, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT : AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, this.loadCallback);
    }

    public boolean isAdAvailable() {
        // 3600000 ms is one hour: an ad loaded 10 minutes past the hour counts as available until
        // 70 minutes past.
        boolean dateDifference = (new Date()).getTime() - this.loadTime < (3600000);
        return appOpenAd != null && dateDifference;
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (!suppressAppOpen && isAdAvailable()) {
            // With the flag off, a valid ad is kept but neither shown nor reloaded.
            if(FeatureFlags.enabled) {
                AppOpenContentCallback contentCallback = new AppOpenContentCallback(this);
                appOpenAd.show(currentActivity, contentCallback);
            }
        } else {
            // Also reached while suppressed; loadAd then returns at once if the cached ad is still
            // fresh.
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Start and resume both update the reference, so show and the orientation lookup use the
        // screen now in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the current activity's destruction clears the reference; a screen closing behind it leaves it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
