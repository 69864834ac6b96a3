/*
 * Ties one AppOpenManager to its ad's full-screen events: showing raises the static
 * suppressAppOpen flag, and dismissal lowers it, clears the manager's ad and starts a new load.
 */
package unnamed;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.lanrovex.textoon.AppOpenManager;

/**
 * No second app-open ad while one shows. Once it closes, it is dropped and the next one loads.
 */
public class AppOpenContentCallback extends FullScreenContentCallback {
    public final AppOpenManager manager;

    public AppOpenContentCallback(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // The flag is static, so every AppOpenManager sees it, not just this callback's manager.
        AppOpenManager.suppressAppOpen = true;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.appOpenAd = null;
        AppOpenManager.suppressAppOpen = false;
        manager.loadAd();
    }
}
