/*
 * Callbacks for one interstitial load, started together with a loading dialog that the caller
 * shows. A load and an error both dismiss that dialog. After a load the ad is shown, and the
 * editor then opens only from onInterstitialDismissed; after an error it opens at once. Clicks and
 * impressions are ignored.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

/**
 * The home screen's Start interstitial: the loading dialog closes when the ad loads or fails, and
 * the editor opens when the ad closes, or at once when there is none.
 */
public class InterstitialLoadListener implements InterstitialAdListener {
    public final ChooseActivity activity;
    public final Dialog dialog;

    public InterstitialLoadListener(ChooseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void openEditor() {
        // By name: the editor class may be left out of a partial build.
        activity.startActivity(new Intent().setClassName(activity, "com.lanrovex.textoon.MainActivity"));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        dialog.dismiss();
        // show() reports whether the ad appeared, and adShown keeps that result; the editor waits
        // for the dismissal callback.
        activity.adShown = activity.interstitialAd.show();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        dialog.dismiss();
        openEditor();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        openEditor();
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
