/*
 * A menu entry's action that hands the code 29 to the held MainActivity's startTool each time it
 * runs, nothing more.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Add menu: a picture from the gallery as a new layer (action 29).
 */
public class AddGalleryListener implements Runnable {
    public final MainActivity activity;

    public AddGalleryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(29);
    }
}
