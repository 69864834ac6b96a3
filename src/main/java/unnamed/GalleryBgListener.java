/*
 * Running it asks the activity it holds to start tool 31; the runnable keeps no other state.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main menu: a background from the gallery (action 31).
 */
public class GalleryBgListener implements Runnable {
    public final MainActivity activity;

    public GalleryBgListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(31);
    }
}
