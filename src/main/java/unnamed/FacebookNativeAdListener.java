/*
 * Native ad listener for the choose screen that only reacts to a finished load. When the loaded ad
 * is the activity's current nativeAd, it clears any earlier view registration and inflates the ad
 * layout into the screen's ad container. It then fills in the ad choices, text fields and
 * call-to-action button, and registers the title and button as the clickable views. Errors,
 * clicks, impressions and media downloads are received but ignored.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

import java.util.ArrayList;

public class FacebookNativeAdListener implements NativeAdListener {
	public final
  ChooseActivity activity;

	public FacebookNativeAdListener(ChooseActivity activity) {
		this.activity = activity;
	}

	public void onMediaDownloaded(Ad ad) {
	}

	public void onError(Ad ad, AdError adError) {
	}

	public void onLoggingImpression(Ad ad) {
	}

	public void onAdClicked(Ad ad) {
	}

	public void onAdLoaded(Ad ad) {
		ChooseActivity activity = this.activity;
		NativeAd nativeAd = activity.nativeAd;
		// Loads of any other ad object, or a load after nativeAd has been cleared, are skipped, so
		// only the activity's current ad is shown.
		if (nativeAd != null && nativeAd == ad) {
			// Drops any previous view binding so that the ad can be registered again on the
			// freshly inflated views below.
			nativeAd.unregisterView();
			NativeAdLayout adLayout = (NativeAdLayout) activity.findViewById(R.id.native_ad_fb_1);
			LayoutInflater inflater = LayoutInflater.from(activity);
			// The view is inflated with attachToRoot false so that it takes the container's layout
			// params, and it is added explicitly on the next line.
			LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_ad_300, adLayout, false);
			adLayout.addView(adView);
			LinearLayout adChoicesContainer = (LinearLayout) activity.findViewById(R.id.ad_choices_container);
			AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, adLayout);
			// The container is cleared first so that it holds exactly one AdOptionsView, at index
			// 0.
			adChoicesContainer.removeAllViews();
			adChoicesContainer.addView(adOptionsView, 0);
			MediaView iconView = (MediaView) adView.findViewById(R.id.native_ad_icon);
			TextView titleView = (TextView) adView.findViewById(R.id.native_ad_title);
			MediaView mediaView = (MediaView) adView.findViewById(R.id.native_ad_media);
			TextView socialContextView = (TextView) adView.findViewById(R.id.native_ad_social_context);
			TextView bodyView = (TextView) adView.findViewById(R.id.native_ad_body);
			TextView sponsoredLabel = (TextView) adView.findViewById(R.id.native_ad_sponsored_label);
			Button callToActionButton = (Button) adView.findViewById(R.id.native_ad_call_to_action);
			titleView.setText(nativeAd.getAdvertiserName());
			bodyView.setText(nativeAd.getAdBodyText());
			socialContextView.setText(nativeAd.getAdSocialContext());
			// INVISIBLE keeps the button's space in the layout when the ad has no call to action.
			callToActionButton.setVisibility(!nativeAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
			callToActionButton.setText(nativeAd.getAdCallToAction());
			sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
			// Only the title and the call-to-action button react to taps. The media and icon views
			// are handed to registerViewForInteraction separately.
			ArrayList<View> clickableViews = new ArrayList<>();
			clickableViews.add(titleView);
			clickableViews.add(callToActionButton);
			nativeAd.registerViewForInteraction(adView, mediaView, iconView, clickableViews);
		}
	}
}
