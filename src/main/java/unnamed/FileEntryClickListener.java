package unnamed;

import android.view.View;

import java.io.File;

/**
 * Handles click event on a single file entry
 */
public class FileEntryClickListener implements View.OnClickListener {
  public final FontItemViewHolder host;
  public final FileEntry entry;

  /**
   * Constructor
   *
   * @param host  the host instance
   * @param entry the FileEntry instance describing the clicked file.
   */
  public FileEntryClickListener(FontItemViewHolder host, FileEntry entry) {
    this.host = host;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    // The host's listener must be a FileChooserDialog, or the cast below throws
    // ClassCastException.
    FontItemViewHolder.Listener listener = host.listener;
    File file = entry;
    FileChooserDialog dialog = (FileChooserDialog) listener;
    // Directories always open on click, whatever the dialog mode.
    if (file.isDirectory()) {
      dialog.loadDirectory(file.getPath());
    } else if (dialog.mode == FileChooserDialog.Mode.FILE_CHOOSER) {
      FileChooserDialog.FileChosenListener fileChosenListener = dialog.fileChosenListener;
      // Without a chosen-file listener, a file click does nothing and the dialog stays open.
      if (fileChosenListener != null) {
        fileChosenListener.onFileChosen(file);
        dialog.dismiss();
      }
    }
  }
}
