/*
 * A filename filter that accepts only directories, so listing a folder with it returns just its
 * subfolders.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lists the autosave folders, so the oldest can be trimmed.
 */
public class AutosaveCountFilter implements FilenameFilter {
    public final MainActivity activity;

    public AutosaveCountFilter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        // The name is relative, so it is resolved against dir before the directory check.
        return new File(dir, name).isDirectory();
    }
}
