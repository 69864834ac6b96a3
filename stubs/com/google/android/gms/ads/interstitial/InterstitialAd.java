// Stand-in for Google Mobile Ads' InterstitialAd. It loads no ad: every load tells the callback, on
// the main thread, that there is no fill, so the app goes on without an interstitial.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdFailedToLoad(new LoadAdError("No fill (ads stand-in)"));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows nothing: the ad closes at once. */
    public void show(Activity activity) {
        if (callback != null) {
            // Only the dismissal is reported, and only if a callback was set; an ad the SDK really
            // shows reports onAdShowedFullScreenContent first.
            callback.onAdDismissedFullScreenContent();
        }
    }
}
