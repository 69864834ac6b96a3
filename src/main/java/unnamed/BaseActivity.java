/*
 * Shared base of the app's screens. It holds each screen's ad objects and offers two hooks for
 * subclasses to override: onInterstitialClosed does nothing by default, and setupScreen recreates
 * the activity.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Base of the app's screens. A screen that preloads an interstitial keeps it here, where
 * InterstitialLoadCallback stores it, and says in onInterstitialClosed where it goes once the ad
 * closes. A screen that shows a native ad keeps it in nativeAd, where NativeAdLoadListener
 * reads it.
 */
public class BaseActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;

    /** Called once a shown interstitial closes. */
    public void onInterstitialClosed() {
    }

    /** Builds the screen again; the retry of the no-internet dialog calls it. */
    public void setupScreen() {
        // recreate destroys and rebuilds the activity, so anything not saved as instance state is
        // rebuilt from scratch.
        recreate();
    }
}
