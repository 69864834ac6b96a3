package unnamed;

import android.view.View;

import com.lanrovex.textoon.MainActivity;

import java.io.File;

public class FileChooseClickListener implements View.OnClickListener {
    public final FileChooserDialog dialog;
    public final File file;

    public FileChooseClickListener(FileChooserDialog dialog, File file) {
        this.dialog = dialog;
        this.file = file;
    }

    @Override
    public void onClick(View ignored) {
        // dialog.fileChosenListener must be a MainActivity.FileChosenHandler. The dialog closes
        // only after the handler returns.
        MainActivity.FileChosenHandler listener = (MainActivity.FileChosenHandler) dialog.fileChosenListener;
        listener.onFileChosen(file.getAbsolutePath(), false);
        dialog.dismiss();
    }
}
