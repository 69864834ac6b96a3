/*
 * A menu entry's action that hands the code 1 to the held MainActivity's startTool each time it
 * runs.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Add menu: a new text (action 1).
 */
public class AddTextListener implements Runnable {
    public final MainActivity activity;

    public AddTextListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(1);
    }
}
