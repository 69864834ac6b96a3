/*
 * Load callback that writes the outcome into the activity's interstitialAd field. On success it
 * stores the ad and attaches an InterstitialContentCallback built with this callback. On failure
 * the field is set back to null.
 */
package unnamed;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
   public final BaseActivity activity;

   public InterstitialLoadCallback(BaseActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAdLoaded(InterstitialAd interstitialAd) {
      this.activity.interstitialAd = interstitialAd;
      interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
   }

   @Override
   public void onAdFailedToLoad(LoadAdError loadAdError) {
      loadAdError.getMessage();
      this.activity.interstitialAd = null;
   }
}
