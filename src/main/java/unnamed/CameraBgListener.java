/*
 * A menu entry's action that hands the code 32 to the held MainActivity's startTool each time it
 * runs.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main menu: a background from the camera (action 32).
 */
public class CameraBgListener implements Runnable {
    public final MainActivity activity;

    public CameraBgListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(32);
    }
}
