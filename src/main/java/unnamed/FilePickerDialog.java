/*
 * Shows a dialog that lists one directory at a time and lets the user walk up toward the root,
 * tick files and confirm. The constructor only stores settings; onCreate inflates the layout,
 * binds the views and adapter, then opens initialDir or the public Pictures directory. navigateTo
 * filters and sorts the entries and replaces the adapter's items. onItemChecked keeps
 * selectedFiles and the count line in step. onClick either moves to the parent or passes
 * currentDir and selectedFiles to the listener before dismissing.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.textoon.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

public class FilePickerDialog extends AlertDialog implements FontItemViewHolder.ItemClickListener, View.OnClickListener {
    public ChooserMode chooserMode;
    public String title;
    public String[] extensionFilter;
    public String initialDir;
    public String currentDir;
    public OnPathSelectedListener listener;
    public RecyclerView itemsRecyclerView;
    public FileListAdapter adapter;
    public ImageButton previousDirButton;
    public Button selectDirButton;
    public TextView currentDirView;
    public TextView selectedFilesCountView;
    public Drawable folderIcon;
    public Drawable fileIcon;
    public String selectButtonText;
    public ArrayList<File> selectedFiles = new ArrayList<>();

    public enum ChooserMode {
        FILES_CHOOSER,
        DIRECTORY_CHOOSER,
        FILE_CHOOSER
    }

    public interface OnPathSelectedListener {
        void onSelectionConfirmed(String path, ArrayList<File> selectedFiles);

        void onFileSelected(File fileSelected);
    }

    public FilePickerDialog(Context context,
                            ChooserMode chooserMode,
                            String title,
                            String selectButtonText,
                            String initialDir,
                            String[] extensionFilter,
                            int cancelButtonText,
                            int selectButtonText2,
                            OnPathSelectedListener listener) {
        super(context);
        this.chooserMode = chooserMode;
        this.title = title;
        this.extensionFilter = extensionFilter;
        this.initialDir = initialDir;
        this.selectButtonText = selectButtonText;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView; any exception it throws is
        // ignored, leaving the default window decoration.
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception ignored) {
        }

        View v = LayoutInflater.from(getContext()).inflate(R.layout.filepicker_fragment, null);
        setContentView(v);


        itemsRecyclerView = v.findViewById(R.id.items_recyclerview);
        previousDirButton = v.findViewById(R.id.previous_dir_imagebutton);
        selectDirButton = v.findViewById(R.id.select_dir_button);
        currentDirView = v.findViewById(R.id.current_dir_textview);
        selectedFilesCountView = v.findViewById(R.id.selected_files_count);
        previousDirButton.setOnClickListener(this);
        selectDirButton.setOnClickListener(this);

        // The title view is made visible only for a non-empty title; otherwise it keeps whatever
        // visibility the layout gives it.
        if (title != null && !title.isEmpty()) {
            v.findViewById(R.id.filepicker_title).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.filepicker_title)).setText(title);
        }

        // A null button text hides the select button, leaving no way to confirm the selection.
        if (selectButtonText != null) {
            selectDirButton.setText(selectButtonText);
        } else {
            selectDirButton.setVisibility(View.GONE);
        }

        // Set up RecyclerView
        adapter = new FileListAdapter(this, this);
        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), RecyclerView.VERTICAL, false));
        itemsRecyclerView.setAdapter(adapter);

        // Icons are loaded before navigateTo because every item it builds takes folderIcon or
        // fileIcon; loading them later would give null icons.
        folderIcon = ContextCompat.getDrawable(v.getContext(), R.drawable.hdpi_file_picker_folder);
        fileIcon = ContextCompat.getDrawable(v.getContext(), R.drawable.hdpi_file_picker_file);
        navigateTo(initialDir == null ? Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_PICTURES).getPath() : initialDir);

    }

    /**
     * Relies on currentDirView and adapter, so it may only be called after onCreate has bound
     * them.
     */
    public final void navigateTo(String directory) {
        this.currentDir = directory;
        directory.substring(directory.lastIndexOf("/") + 1);
        currentDirView.setText(currentDir);

        File directoryPath = new File(directory);
        // listFiles returns null when the path cannot be listed as a directory; then the header
        // already shows the new path while the list keeps its previous items.
        File[] files = directoryPath.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.canRead()) {
                    return false;
                }
                // With an extension filter, readable files must match one of the extensions
                if (extensionFilter != null && extensionFilter.length > 0 && pathname.isFile()) {
                    if (extensionFilter == null) {
                        return true;
                    }
                    // The extension, as BitmapUtils.getExtension returns it, must be longer than
                    // one character and equal one of the filter strings exactly.
                    String extension = BitmapUtils.getExtension(pathname.getName());
                    if (extension.length() > 1) {
                        for (String validExtension : extensionFilter) {
                            if (extension.equals(validExtension)) {
                                return true;
                            }
                        }
                    }
                    return false;
                }
                // Directories reach this line from both paths; with no filter, files also reach it
                // and are rejected, so only directories whose names do not start with a dot are
                // listed.
                return pathname.isDirectory() && !pathname.getName().startsWith(".");
            }
        });

        // create items list
        ArrayList<FileItem> items = new ArrayList<>();
        if (files != null) {

            for (File f : files) {
                // Only non-directory entries are selectable, and only in FILES_CHOOSER mode
                items.add(new FileItem(f.getPath(), f.isFile() ? fileIcon : folderIcon, !f.isDirectory() && chooserMode == ChooserMode.FILES_CHOOSER));
            }

            // The order comes from FileItem's own compareTo.
            Collections.sort(items);

            // refresh the items in the RecyclerView
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.previous_dir_imagebutton) {
            File currentDirFile = new File(currentDir);
            // getParent is null at the filesystem root, where the button then does nothing.
            if (currentDirFile.getParent() != null) {
                navigateTo(currentDirFile.getParent());
            }
        } else if (id == R.id.select_dir_button) {
            // The listener receives the dialog's own selectedFiles list, not a copy, and must be
            // non-null.
            listener.onSelectionConfirmed(currentDir, selectedFiles);
            dismiss();
        }
    }

    /**
     * A ticked file joins selectedFiles once, an unticked one leaves it; the count line follows.
     */
    @Override
    public void onItemChecked(FileItem item, boolean checked) {
        selectedFiles.remove(item);
        if (checked) {
            selectedFiles.add(item);
        }
        // An empty selection clears the count text instead of showing zero.
        selectedFilesCountView.setText(selectedFiles.isEmpty() ? "" : getContext().getString(R.string.filepicker_selected_count, selectedFiles.size()));
    }


}
