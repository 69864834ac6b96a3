package unnamed;

import android.view.View;

import java.io.File;

/**
 * Handles click event on a single file entry
 */
public class FileEntryClickListener implements View.OnClickListener {
  public final FontItemViewHolder host;
  public final FileItem entry;

  /**
   * Constructor
   *
   * @param host  the host instance
   * @param entry the FileItem instance describing the clicked file.
   */
  public FileEntryClickListener(FontItemViewHolder host, FileItem entry) {
    this.host = host;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    // The host's listener is the FilePickerDialog that owns the row.
    FontItemViewHolder.ItemClickListener listener = host.listener;
    File file = entry;
    FilePickerDialog dialog = (FilePickerDialog) listener;
    // Directories always open on click, whatever the dialog mode.
    if (file.isDirectory()) {
      dialog.navigateTo(file.getPath());
    } else if (dialog.chooserMode == FilePickerDialog.ChooserMode.FILE_CHOOSER) {
      FilePickerDialog.OnPathSelectedListener fileChosenListener = dialog.listener;
      // Without a chosen-file listener, a file click does nothing and the dialog stays open.
      if (fileChosenListener != null) {
        fileChosenListener.onFileSelected(file);
        dialog.dismiss();
      }
    }
  }
}
