/*
 * Shows a full-screen dialog that lists saved projects, with buttons to open, share, delete,
 * re-sort or import each one. The projects are folders under a presets folder in the pictures
 * directory. onCreate scans that folder and fills ProjectAdapter, ordered by ProjectComparator
 * according to the shared sortMode field. Row actions reach the host through
 * ProjectSelectListener, which casts the stored BrowserListener to
 * MainActivity.PresetBrowserListener to load a project and then dismisses the dialog. Sharing zips
 * a project folder into a .plp file, and extractProject unzips a .plp into a new presets folder
 * and loads it. Deleting only drops a "deleted" marker file into the folder, so the folder stays
 * on disk but is skipped by later scans.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ProjectBrowserDialog extends AlertDialog {
    /**
     * Must be a MainActivity.PresetBrowserListener, because selection, extraction and deletion all
     * cast it to that type without checking.
     */
    public BrowserListener listener;
    public View rootView;
    public ListView imageList;

    public ProjectAdapter adapter;
    /**
     * Index of the chosen ordering, shared by SortClickListener and ProjectComparator: 0 is date
     * descending, 1 date ascending, 2 name descending, 3 name ascending, matching the order of the
     * choice list.
     */
    public int sortMode = 0;

    /**
     * One list row; file is the project folder itself, not its data file.
     */
    public class ProjectEntry {
        public File file;

        public ProjectEntry(File file) {
            this.file = file;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window fills the screen, and the transparent background lets the inflated layout
        // supply all visible chrome.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_FULLSCREEN hides the status bar while the browser is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.projects_browser, null);
        setContentView(rootView);
        imageList = rootView.findViewById(R.id.InsertProjects);
        imageList.setDivider(null);
        imageList.setDividerHeight(0);
        rootView.findViewById(R.id.objectBrowser_ok).setOnClickListener(new OkClickListener());
        rootView.findViewById(R.id.objectBrowser_sort).setOnClickListener(new SortClickListener());
        // The adapter's listener is what row clicks, sharing and deleting check before acting.
        adapter = new ProjectAdapter(rootView.getContext(), new ProjectSelectListener());
        adapter.clear();
        StringBuilder builder = new StringBuilder();
        StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
        File file = new File(StringUtils.appendPath(builder, File.separator, "Textoon/presets"));
        ArrayList<File> arrayList = new ArrayList<>();
        // listFiles returns null when the presets folder is missing or unreadable, which leaves
        // the list empty rather than throwing.
        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File file2 : listFiles) {
                if (file2.isDirectory()) {
                    arrayList.add(file2);
                }
            }
        }
        // A folder is listed only if it has a data.plab file and no "deleted" marker, so
        // soft-deleted projects disappear without their files being removed.
        Iterator<File> it = arrayList.iterator();
        while (it.hasNext()) {
            File file3 = it.next();
            if (file3.isDirectory()) {
                File file4 = new File(file3, "deleted");
                if (!file4.exists()) {
                    File file5 = new File(file3, "data.plab");
                    if (file5.exists()) {
                        adapter.add(new ProjectEntry(file3));
                    }
                }
            }
        }
        // Sorting before setAdapter means the first layout already uses the default sortMode 0,
        // newest first.
        adapter.sort(new ProjectComparator());
        imageList.setAdapter(adapter);
        rootView.findViewById(R.id.objectBrowser_open).setOnClickListener(new OpenClickListener());
    }

    /**
     * Only the listener is kept; flag and fragmentManager are unused, and all views are built
     * later in onCreate.
     */
    public ProjectBrowserDialog(Context context, boolean flag, FragmentManager fragmentManager, BrowserListener browserListener) {
        super(context);
        this.listener = browserListener;
    }

    public class SortClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProjectBrowserDialog.this.getContext());
            // The current sortMode is preselected, and the item listener is null, so the selection
            // is read only when OK is pressed.
            builder.setSingleChoiceItems(new String[]{ProjectBrowserDialog.this.getContext().getString(R.string.date_desc), ProjectBrowserDialog.this.getContext().getString(R.string.date_asc), ProjectBrowserDialog.this.getContext().getString(R.string.name_desc), ProjectBrowserDialog.this.getContext().getString(R.string.name_asc)}, ProjectBrowserDialog.this.sortMode, null);
            builder.setPositiveButton(android.R.string.ok, new SortChoiceListener());
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }

        public class SortChoiceListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel never reaches this, so sortMode keeps its old value unless OK confirms a
                // choice.
                ProjectBrowserDialog.this.sortMode = ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition();
                // A new comparator is cheap because it reads sortMode live on every comparison.
                ProjectBrowserDialog.this.adapter.sort(ProjectBrowserDialog.this.new ProjectComparator());
                ProjectBrowserDialog.this.adapter.notifyDataSetChanged();
            }
        }
    }

    public class OkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ProjectBrowserDialog.this.dismiss();
        }
    }

    public class ProjectAdapter extends ArrayAdapter<ProjectEntry> {
        /**
         * Expected to be a ProjectSelectListener; row handlers cast it to that type.
         */
        public ProjectListener listener = null;

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final ProjectEntry entry = getItem(i);
            // Rows are recycled, so every listener and text below is rebound on each call to match
            // the current entry.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.project_item, viewGroup, false);
            }
            if (entry != null) {
                TextView textView = (TextView) view.findViewById(R.id.project_item_text);
                textView.setText(entry.file.getName());
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Reads the adapter's listener at click time, so a row does nothing if the
                        // listener is null.
                        ProjectListener listener = ProjectAdapter.this.listener;
                        if (listener != null) {
                            ((ProjectSelectListener) listener).onProjectSelect(entry.file.getAbsolutePath());
                        }
                    }
                });
                view.findViewById(R.id.project_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ProjectListener listener = ProjectAdapter.this.listener;
                        if (listener != null) {
                            File file = entry.file;
                            ProjectSelectListener selectListener = (ProjectSelectListener) listener;
                            // The archive is named after the folder plus ".plp" in the parent of
                            // the presets folder; uniqueFile picks the name so an earlier export
                            // is not overwritten.
                            File file2 = BitmapUtils.uniqueFile(new File(StringUtils.appendPath(new StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()), File.separator, "Textoon")), file.getName() + ".plp");
                            String path = file.getAbsolutePath();
                            String target = file2.getAbsolutePath();
                            boolean res = true;
                            try {
                                File dir = new File(path);
                                // Plain files become top-level entries named by file name;
                                // subfolders go through zipDirectory with the parent path length
                                // passed as an offset.
                                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target)));
                                File[] files = dir.listFiles();
                                if (null != files) {
                                    for (int i = 0; i < files.length; i++) {
                                        if (!files[i].isDirectory()) {
                                            // Each file is copied in 2048-byte chunks until read
                                            // returns -1.
                                            byte[] data = new byte[2048];
                                            BufferedInputStream origin = null;
                                            origin = new BufferedInputStream(new FileInputStream(files[i].getAbsolutePath()), 2048);
                                            ZipEntry aent = new ZipEntry(files[i].getName());
                                            out.putNextEntry(aent);
                                            int count;
                                            while ((count = origin.read(data, 0, 2048)) != -1) {
                                                out.write(data, 0, count);
                                            }
                                        } else {
                                            BitmapUtils.zipDirectory(out, files[i], files[i].getParent().length());
                                        }
                                    }
                                }
                                // Closing writes the zip's central directory; it is reached only
                                // when no exception was thrown earlier.
                                out.close();
                            } catch (Exception e) {
                                // Any failure while zipping skips sharing and shows the
                                // saving-failed toast instead.
                                res = false;
                                e.printStackTrace();
                            }
                            if (res) {
                                try {
                                    String mPackage = selectListener.dialog.getContext().getApplicationContext().getPackageName();
                                    // The authority is the package name plus ".provider", so it
                                    // must match a FileProvider declared under that name, or
                                    // getUriForFile throws and only a stack trace is printed.
                                    Uri uri = FileProvider.getUriForFile(selectListener.dialog.getContext(), mPackage + ".provider", new File(file2.getAbsolutePath()));
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                    intent.setType("application/zip");
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    selectListener.dialog.getContext().startActivity(Intent.createChooser(intent, "Share Image Using"));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                Toast.makeText(selectListener.dialog.getContext(), R.string.saving_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // Deleting goes through a confirmation dialog; see DeleteClickListener.
                view.findViewById(R.id.project_delete).setOnClickListener(new DeleteClickListener(this, entry));
                File mFile = new File(entry.file, "thumb");
                String mThumbPath = mFile.getAbsolutePath();
                // decodeFile gives null for a missing or unreadable thumb; in that case the image
                // view is left unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(mThumbPath);
                if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    ImageView imageView = view.findViewById(R.id.project_thumb);
                    imageView.setImageBitmap(bitmap);
                }
            }
            return view;
        }

        public ProjectAdapter(Context context, ProjectListener listener) {
            super(context, 0);
            this.listener = listener;
        }
    }

    public class ProjectSelectListener implements ProjectListener {
        /**
         * Captures the enclosing dialog so the adapter's row handlers can reach its context and
         * listener.
         */
        public final ProjectBrowserDialog dialog = ProjectBrowserDialog.this;

        public void onProjectSelect(String path) {
            MainActivity.PresetBrowserListener callback = (MainActivity.PresetBrowserListener) dialog.listener;
            // Loads the folder's path, then refreshes tools only when the host asked for it, and
            // always closes the browser.
            callback.activity.loadProject(path, true);
            if (callback.refreshOnOpen) {
                callback.activity.refreshTools();
            }
            dialog.dismiss();
        }
    }

    /**
     * Unpacks a .plp archive into a new presets folder, loads it into the activity, and closes the
     * dialog; keepPreset false hides the result from later listings.
     */
    public static void extractProject(ProjectBrowserDialog dialog, File file, boolean keepPreset) {
        StringBuilder sb = new StringBuilder();
        StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, sb);
        File file1 = new File(StringUtils.appendPath(sb, File.separator, "Textoon/presets"));
        // The target folder takes the archive's base name, made unique, so importing the same file
        // twice creates two folders.
        File targetDir = BitmapUtils.uniqueFile(file1, BitmapUtils.getBaseName(file.getName()));
        ZipInputStream zipInputStream;
        try {
            // If the archive cannot be opened, the stream stays null, the loop below ends at once,
            // and the empty target path is still loaded.
            zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            zipInputStream = null;
        }
        byte[] buffer = new byte[2048];
        while (true) {
            ZipEntry zipEntry;
            if (zipInputStream != null) {
                try {
                    // A read error while seeking the next entry ends extraction as if the archive
                    // were finished.
                    zipEntry = zipInputStream.getNextEntry();
                } catch (IOException e2) {
                    e2.printStackTrace();
                    zipEntry = null;
                }
            } else {
                zipEntry = null;
            }
            if (zipEntry == null) {
                break;
            }
            String name = zipEntry.getName();
            File file2 = new File(targetDir, name);
            // Skip entries whose path would leave the target folder
            try {
                // The separator suffix also rejects sibling prefixes: with target /p/a, an entry
                // "../b/x" resolves to /p/b/x and an entry "../ab" to /p/ab, and neither starts
                // with "/p/a/", so both are skipped.
                if (!file2.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
            } catch (IOException e5) {
                e5.printStackTrace();
                continue;
            }
            File parentDir;
            // Directory entries only ensure that a folder exists; file entries get their parent
            // folder created before writing.
            if (zipEntry.isDirectory()) {
                parentDir = file2;
            } else {
                parentDir = file2.getParentFile();
            }
            if (parentDir != null && (parentDir.isDirectory() || parentDir.mkdirs()) && !zipEntry.isDirectory()) {
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file2);
                } catch (FileNotFoundException e3) {
                    e3.printStackTrace();
                    fileOutputStream = null;
                }
                while (true) {
                    int read;
                    try {
                        // The zip stream's read returns bytes of the current entry only and -1 at
                        // its end, so this loop copies exactly one entry.
                        read = zipInputStream.read(buffer);
                    } catch (IOException e4) {
                        e4.printStackTrace();
                        read = -1;
                    }
                    if (read == -1) {
                        break;
                    }
                    // If the output file could not be created, the entry is still read to its end
                    // but discarded.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.write(buffer, 0, read);
                        } catch (IOException e4) {
                            e4.printStackTrace();
                        }
                    }
                }
            }
        }
        MainActivity.PresetBrowserListener callback = (MainActivity.PresetBrowserListener) dialog.listener;
        callback.activity.loadProject(targetDir.getAbsolutePath(), true);
        if (callback.refreshOnOpen) {
            callback.activity.refreshTools();
        }
        // Without keepPreset, the project is loaded and then marked deleted, so it is usable now
        // but absent from the next scan.
        if (!keepPreset) {
            BitmapUtils.createFile(new File(targetDir.getAbsolutePath()), "deleted");
            callback.activity.refreshTools();
        }
        dialog.dismiss();
    }

    /**
     * Marker type with no methods; handlers cast it to ProjectSelectListener to use it.
     */
    public interface ProjectListener {
    }

    public interface BrowserListener {
    }

    public class OpenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StringBuilder builder = new StringBuilder();
            StringUtils.appendPicturesDir(Environment.DIRECTORY_PICTURES, builder);
            String path = StringUtils.appendPath(builder, File.separator, "Textoon");
            // Opens a file chooser rooted at the parent of the presets folder and limited to "plp"
            // files; the chosen file goes to FilePickerResultListener.
            new FilePickerDialog(ProjectBrowserDialog.this.getContext(), FilePickerDialog.ChooserMode.FILE_CHOOSER, ProjectBrowserDialog.this.getContext().getString(R.string.open_plp_file), null, path, new String[]{"plp"}, R.drawable.hdpi_file_picker_folder, R.drawable.hdpi_controls_projects, new FilePickerResultListener(ProjectBrowserDialog.this)).show();
        }
    }

    /**
     * The ordering depends on sortMode at comparison time, so changing sortMode and sorting again
     * reorders with a new comparator.
     */
    public class ProjectComparator implements Comparator {

        @Override
        public int compare(Object obj0, Object obj1) {
            long modified0;
            long modified1;
            ProjectEntry projectEntry0 = (ProjectEntry) obj0;
            ProjectEntry projectEntry1 = (ProjectEntry) obj1;
            if (ProjectBrowserDialog.this.sortMode == 1 || ProjectBrowserDialog.this.sortMode == 0) {
                int i = -1;
                if (ProjectBrowserDialog.this.sortMode == 1) {
                    i = 1;
                }
                modified0 = projectEntry0.file.lastModified();
                modified1 = projectEntry1.file.lastModified();
                // The sign of the time difference is kept and the direction applied: with
                // modified0 at 2000 and modified1 at 1000, signum is 1, and mode 0 multiplies by
                // -1, so the newer entry sorts first.
                return i * ((int) Math.signum((float) (modified0 - modified1)));
            }
            // Modes 2 and 3 compare folder names: "b" against "a" gives a positive compareTo, so
            // mode 3 returns 1 and "a" comes first, while mode 2 returns -1 and "b" comes first.
            return (ProjectBrowserDialog.this.sortMode == 3 ? 1 : -1) * ((int) Math.signum((float) projectEntry0.file.getName().compareTo(projectEntry1.file.getName())));
        }
    }

    /**
     * Delete button of a project row: after a confirmation the project folder is marked "deleted".
     */
    public static class DeleteClickListener implements View.OnClickListener {
        /**
         * The adapter and entry of the row this button belongs to, fixed when the row was bound.
         */
        public final ProjectBrowserDialog.ProjectAdapter adapter;
        public final ProjectBrowserDialog.ProjectEntry entry;

        public DeleteClickListener(ProjectBrowserDialog.ProjectAdapter adapter, ProjectBrowserDialog.ProjectEntry entry) {
            this.adapter = adapter;
            this.entry = entry;
        }

        @Override
        public void onClick(View view) {
            // The confirmation is offered only when the adapter has a listener, since confirming
            // casts it to reach the host.
            if (this.adapter.listener != null) {
                String str = this.adapter.getContext().getString(R.string.preset_delete_confirm);
                AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.getContext());
                builder.setTitle(this.adapter.getContext().getString(R.string.confirmation_preset_deletion));
                builder.setMessage(str);
                builder.setNegativeButton(android.R.string.no, null);
                builder.setPositiveButton(this.adapter.getContext().getString(android.R.string.yes), new ConfirmDeleteListener());
                builder.show();
            }
        }

        public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Mark the preset as deleted and close the browser when it was the last item
                ProjectBrowserDialog.ProjectSelectListener projectSelectListener = (ProjectBrowserDialog.ProjectSelectListener) DeleteClickListener.this.adapter.listener;
                String path = DeleteClickListener.this.entry.file.getAbsolutePath();
                // The count is read before the entry is removed, so a value of 1 means this was
                // the last project shown.
                boolean deleteAll = DeleteClickListener.this.adapter.getCount() == 1;
                MainActivity.PresetBrowserListener callback = (MainActivity.PresetBrowserListener) projectSelectListener.dialog.listener;
                // Only the marker file is written; the project's files stay in place.
                BitmapUtils.createFile(new File(path), "deleted");
                callback.activity.refreshTools();
                if (deleteAll) {
                    // The browser closes when its list would become empty, and the entry is still
                    // removed from the adapter afterwards.
                    projectSelectListener.dialog.dismiss();
                }
                DeleteClickListener.this.adapter.remove(DeleteClickListener.this.entry);
                DeleteClickListener.this.adapter.notifyDataSetChanged();
            }
        }
    }
}
