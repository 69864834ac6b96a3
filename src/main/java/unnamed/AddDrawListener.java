/*
 * A menu entry's action that hands the code -30 to the held MainActivity's startTool each time it
 * runs.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Add menu: the free drawing tool (action -30).
 */
public class AddDrawListener implements Runnable {
    public final MainActivity activity;

    public AddDrawListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(-30);
    }
}
