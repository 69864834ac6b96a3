// Stand-in for Facebook Audience Network's NativeBannerAd: loads nothing (see Ad).
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends Ad {
    public NativeBannerAd(Context context, String placementId) {
    }
}
