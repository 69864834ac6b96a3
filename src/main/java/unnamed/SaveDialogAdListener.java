/*
 * Ad callbacks for SaveDialog's native banner. When the dialog's own ad finishes loading, its
 * rendered view replaces whatever the banner container held. The ad and the view are read from the
 * dialog at that moment, so nativeBannerAd must be set and dialogView inflated before loading
 * completes.
 */
package unnamed;

import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAdView;
import com.lanrovex.textoon.R;

/**
 * Shows the export dialog's native banner once it has loaded. Every other callback does nothing.
 */
public class SaveDialogAdListener implements NativeAdListener {
    public final SaveDialog dialog;

    public SaveDialogAdListener(SaveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only the dialog's own ad is shown.
        if (dialog.nativeBannerAd == null || dialog.nativeBannerAd != ad) {
            return;
        }
        LinearLayout container = dialog.dialogView.findViewById(R.id.native_banner_ad_container);
        // Clearing first means a repeated load cannot stack two banners in the container.
        container.removeAllViews();
        // HEIGHT_50 picks the library's fixed-height banner template.
        container.addView(NativeBannerAdView.render(dialog.getContext(), dialog.nativeBannerAd, NativeBannerAdView.Type.HEIGHT_50));
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
