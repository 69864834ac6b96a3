/*
 * Runnable for a save menu entry; running it only calls startTool on the MainActivity it was built
 * with.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Save menu: save as a named project (action 76).
 */
public class SaveProjectListener implements Runnable {
    public final MainActivity activity;

    public SaveProjectListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(76);
    }
}
