// Stand-in for Facebook Audience Network's Ad, the base of the stand-in ad types. An ad here loads
// nothing: each load tells its listener, on the main thread, that there is no fill, so the app's
// own no-ad path runs.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class Ad {
    /** The load settings: only the listener to tell. */
    public static class LoadAdConfig {
        AdListener listener;

        public LoadAdConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    public void loadAd(final LoadAdConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (config.listener != null) {
                    config.listener.onError(Ad.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
    }
}
