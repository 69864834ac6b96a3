package unnamed;

import android.content.DialogInterface;

import com.lanrovex.textoon.MainActivity;

/**
 * Dialog button listener that passes the click on to the activity's dialog controller.
 */

public class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;


    public MainActivityDialogListener(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Every button reaches onDialogClick the same way, and the dialog and id arguments are
        // ignored.
        activity.dialogController.onDialogClick();

    }
}
