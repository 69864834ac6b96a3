/*
 * Running it calls the activity's static fullscreen toggle with the activity it holds.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main menu: fullscreen on.
 */
public class FullscreenSetListener implements Runnable {
    public final MainActivity activity;

    public FullscreenSetListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.toggleFullscreen(activity);
    }
}
