/*
 * A click handler bound to one File: it hands that file to the FilePickerDialog's listener through
 * onFileSelected, then dismisses the dialog.
 */
package unnamed;

import android.view.View;

import java.io.File;

public class FileChooseClickListener implements View.OnClickListener {
    public final FilePickerDialog dialog;
    public final File file;

    public FileChooseClickListener(FilePickerDialog dialog, File file) {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(View ignored) {
        // The dialog closes only after the listener returns.
        FilePickerDialog.OnPathSelectedListener listener = dialog.listener;
        listener.onFileSelected(file);
        dialog.dismiss();
    }
}
