// Stand-in for Google Mobile Ads' AppOpenAd (the load API with an orientation that the app calls).
// It loads no ad: every load tells the callback, on the main thread, that there is no fill.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAppOpenAdFailedToLoad(new LoadAdError("No fill (ads stand-in)"));
            }
        });
    }

    /** Shows nothing: the ad closes at once. */
    public void show(Activity activity, FullScreenContentCallback callback) {
        // Only the dismissal is reported here; when the SDK really shows an ad,
        // onAdShowedFullScreenContent comes first.
        callback.onAdDismissedFullScreenContent();
    }
}
