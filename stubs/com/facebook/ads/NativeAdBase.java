// Stand-in for Facebook Audience Network's NativeAdBase: loads nothing (see Ad), so it holds no ad
// texts and binds no views.
package com.facebook.ads;

public abstract class NativeAdBase extends Ad {
    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }
}
