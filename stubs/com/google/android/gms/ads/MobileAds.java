// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), which Maven Central does not
// serve. Ads are not rebuilt: initialisation reports at once that there is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Runs the listener inside this call, whereas the SDK reports completion later.
        listener.onInitializationComplete(new InitializationStatus());
    }
}
