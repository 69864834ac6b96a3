/*
 * Running it asks the activity it holds to start tool 77; the runnable keeps no other state.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main menu: the list of autosaves (action 77).
 */
public class OpenAutosaveListener implements Runnable {
    public final MainActivity activity;

    public OpenAutosaveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(77);
    }
}
