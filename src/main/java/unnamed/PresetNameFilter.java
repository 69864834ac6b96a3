/*
 * Accepts an entry only when it is a directory with no child named deleted, so plain files are
 * always rejected.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the saved project folders that are not marked "deleted", for the name suggestions.
 */
public class PresetNameFilter implements FilenameFilter {
    public final MainActivity activity;

    public PresetNameFilter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        File folder = new File(dir, name);
        // A marker entry flags a folder as deleted, which hides it without removing its contents.
        return folder.isDirectory() && !new File(folder, "deleted").exists();
    }
}
