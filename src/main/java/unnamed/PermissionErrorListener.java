/*
 * Reports a Dexter request error to the user as a short toast on the choose screen; nothing else
 * is done, and the request is not retried.
 */
package unnamed;

import android.widget.Toast;

import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

/**
 * A permission request that Dexter could not run (e.g. one already running) is only reported.
 */
public class PermissionErrorListener implements PermissionRequestErrorListener {
    public final ChooseActivity activity;

    public PermissionErrorListener(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(DexterError error) {
        Toast.makeText(activity, "Permission request failed: " + error, Toast.LENGTH_SHORT).show();
    }
}
