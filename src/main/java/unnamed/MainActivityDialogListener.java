package unnamed;

import android.content.DialogInterface;

import com.lanrovex.textoon.MainActivity;

/**
 * "Yes" of the delete confirmation: removes the selected object from the activity's canvas.
 */

public class MainActivityDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;


    public MainActivityDialogListener(MainActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The dialog and id arguments are ignored.
        activity.canvasView.removeSelected();

    }
}
