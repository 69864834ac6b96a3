/*
 * Running it asks the activity it holds to start tool 75; the runnable keeps no other state.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main menu: the project browser (action 75).
 */
public class OpenPlpListener implements Runnable {
    public final MainActivity activity;

    public OpenPlpListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(75);
    }
}
