/*
 * Reaches the activity through the load callback instead of holding it directly. interstitialAd is
 * cleared before onInterstitialClosed runs, so that method already finds no ad.
 */
package unnamed;

import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * An interstitial shows once: when it closes, it is dropped and its screen goes on.
 */
public class InterstitialContentCallback extends FullScreenContentCallback {
    public final InterstitialLoadCallback loadCallback;

    public InterstitialContentCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loadCallback.activity.interstitialAd = null;
        loadCallback.activity.onInterstitialClosed();
    }
}
