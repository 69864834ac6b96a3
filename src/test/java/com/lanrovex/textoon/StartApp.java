/*
 * Launches whatever the manifest marks as the launcher activity under Robolectric with native
 * graphics and lets it run for two seconds of looper time. It then draws the activity's window
 * into a bitmap and writes it out as a PNG. A local QuotesServer runs for the whole launch, so any
 * quotes request the start screen makes is answered; the server is stopped once the picture is
 * saved.
 */
package com.lanrovex.textoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import quotesserver.QuotesServer;

/**
 * Starts the app on this host (not one of the tests): Robolectric stands for the device, launches
 * the manifest's launcher activity and saves a picture of its screen to target/start-screen.png.
 * The quotes stand-in server runs meanwhile, and the app's quotes address points at it.
 * Run it with: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        QuotesServer quotes = QuotesServer.startForApp();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity, which
        // ends the run early.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Two seconds of looper time lets delayed posts run before the capture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View screen = activity.getWindow().getDecorView();
        // Native graphics mode makes the draw produce real pixels. The bitmap matches the laid-out
        // decor view, so a zero width or height would make createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + "; its screen is in target/start-screen.png");
        quotes.stop();
    }
}
