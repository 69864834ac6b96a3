/*
 * Connects the file picker to the project browser: however a file comes back, it is passed to
 * ProjectBrowserDialog.extractProject along with this dialog and true.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * The .plp file picked in the project browser is imported as a project and opened.
 */
public class FilePickerResultListener implements FilePickerDialog.OnPathSelectedListener {
    public final ProjectBrowserDialog dialog;

    public FilePickerResultListener(ProjectBrowserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSelectionConfirmed(String path, ArrayList<File> selectedFiles) {
        // Only the first selected file is used; a null or empty selection does nothing.
        if (selectedFiles != null && !selectedFiles.isEmpty()) {
            onFileSelected(selectedFiles.get(0));
        }
    }

    @Override
    public void onFileSelected(File fileSelected) {
        ProjectBrowserDialog.extractProject(dialog, fileSelected, true);
    }
}
