/*
 * Runnable for the exit menu entry that calls the activity's onBackPressed, so exiting follows
 * whatever Back does there.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main menu: exit, through the same confirmation as Back.
 */
public class ExitListener implements Runnable {
    public final MainActivity activity;

    public ExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onBackPressed();
    }
}
