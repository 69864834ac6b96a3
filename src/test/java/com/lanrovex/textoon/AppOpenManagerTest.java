package com.lanrovex.textoon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanrovex.textoon.splash.UpdateActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.AppOpenContentCallback;
import unnamed.FeatureFlags;

/**
 * ProcessLifecycleOwner is one per process: in a sandbox of its own (the extra instrumented package
 * only sets it apart), it holds no observers of other tests' applications.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.lifecycle")
public class AppOpenManagerTest {

    private static void toBackground(ActivityController<?> controller) {
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void heldAdShowsOnReturnToForegroundOnlyWhereAllowed() {
        // The provider the manifest declares; Robolectric installs none by itself.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        AppOpenManager manager = new AppOpenManager((MyApplication) RuntimeEnvironment.getApplication());
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.loadCallback);
        assertNull(manager.appOpenAd);

        manager.appOpenAd = new AppOpenAd();
        manager.loadTime = System.currentTimeMillis();
        // back on the start screen, where the flag is off: the ad is kept for later
        toBackground(controller);
        controller.restart().resume();
        assertNotNull(manager.appOpenAd);

        // with the flag on (the editor and the quotes browser set it) the ad shows; once closed it is dropped
        toBackground(controller);
        FeatureFlags.enabled = true;
        controller.restart().resume();
        assertNull(manager.appOpenAd);

        // a second screen becomes current and the first closes behind it; an ad closing then loads the next one
        Robolectric.buildActivity(UpdateActivity.class).setup();
        controller.pause().stop().destroy();
        manager.loadCallback = null;
        new AppOpenContentCallback(manager).onAdDismissedFullScreenContent();
        assertNotNull(manager.loadCallback);
    }
}
