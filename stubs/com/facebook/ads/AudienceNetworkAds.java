// Stand-in for Facebook Audience Network (com.facebook.ads), which Maven Central does not serve.
// Ads are not rebuilt: there is nothing to initialise.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
