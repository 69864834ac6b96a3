/*
 * When the current ad loads, inflates the banner layout into the activity's container and fills
 * the title, sponsored label and call-to-action from the ad. It then registers the view so the ad
 * library handles clicks and impressions there. The other callbacks are empty, so a failed load
 * leaves the container as it was.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.quotes_browser_online;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the quotes browser's native banner once its ad has loaded. Every other callback does
 * nothing.
 */
public class NativeBannerAdListener implements NativeAdListener {
    public final quotes_browser_online activity;

    public NativeBannerAdListener(quotes_browser_online activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        NativeBannerAd bannerAd = activity.nativeBannerAd;
        // Only the screen's current ad is shown.
        if (bannerAd == null || bannerAd != ad) {
            return;
        }
        // Clears any earlier registration of this ad before it is bound to the new view.
        bannerAd.unregisterView();
        NativeAdLayout adLayout = activity.findViewById(R.id.native_banner_container);
        // Inflated with the container as parent but not attached, so the layout params come from
        // the container; addView attaches it.
        View adView = LayoutInflater.from(activity).inflate(R.layout.native_banner_ad, adLayout, false);
        adLayout.addView(adView);
        MediaView icon = adView.findViewById(R.id.native_ad_icon);
        TextView title = adView.findViewById(R.id.native_ad_title);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button callToAction = adView.findViewById(R.id.native_ad_call_to_action);
        title.setText(bannerAd.getAdvertiserName());
        sponsoredLabel.setText(bannerAd.getSponsoredTranslation());
        // INVISIBLE rather than GONE keeps the button's space, so the banner's layout does not
        // shift.
        callToAction.setVisibility(bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        callToAction.setText(bannerAd.getAdCallToAction());
        // The title and the call-to-action take the clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(title);
        clickableViews.add(callToAction);
        // The icon view is passed as the ad's media view, and only the listed views respond to
        // clicks.
        bannerAd.registerViewForInteraction(adView, icon, clickableViews);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
