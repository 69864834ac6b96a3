/*
 * Dialog button handler that re-runs the activity's setupScreen, whichever dialog or button fired
 * it.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Retry of a no-internet dialog: the screen sets itself up again, which checks the connection
 * again.
 */
public class RetryClickListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public RetryClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setupScreen();
    }
}
