/*
 * Running it asks the activity it holds to start tool 65; the runnable keeps no other state.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main menu: the canvas size dialog (action 65).
 */
public class ImageSizeListener implements Runnable {
    public final MainActivity activity;

    public ImageSizeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(65);
    }
}
