/*
 * When run, makes the UpdateActivity the click listener of its iv_startapp view, so clicks reach
 * the activity only after this runnable has executed.
 */
package unnamed;

import com.lanrovex.textoon.splash.UpdateActivity;

/**
 * Runs once the start button's fade-in is over, and only then lets it take clicks.
 */
public class DelayedStartRunnable implements Runnable {
    public final UpdateActivity activity;

    public DelayedStartRunnable(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.iv_startapp.setOnClickListener(activity);
    }
}
