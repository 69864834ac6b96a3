// Stand-in for Google Mobile Ads' FullScreenContentCallback: the events of a full-screen ad.
// The stand-in ads never load, so nothing shows and these are only the app's own overrides.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
