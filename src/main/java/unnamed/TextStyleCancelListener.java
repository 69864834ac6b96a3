/*
 * Click handler for a dialog button that dismisses the dialog and does nothing else; the activity
 * it receives is kept in a public field.
 */
package unnamed;

import android.content.DialogInterface;

import com.lanrovex.textoon.MainActivity;

/**
 * "Cancel" of the save-text-style confirmation: closes it and saves nothing.
 */
public class TextStyleCancelListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public TextStyleCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
