// Stand-in for Facebook Audience Network's InterstitialAd: loads nothing (see Ad), so show() is
// never reached.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean show() {
        return false;
    }
}
