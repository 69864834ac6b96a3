// Stand-in for Facebook Audience Network's NativeBannerAdView: renders an empty view (the stand-in
// ads never load, so there is nothing to render).
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type {
        HEIGHT_50, HEIGHT_100, HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        return new View(context);
    }
}
