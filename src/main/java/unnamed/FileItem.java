/*
 * A File with an icon and a selectable flag for the picker list. compareTo puts folders before
 * files and otherwise compares names without regard to case.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One row of FilePickerDialog: the file, its icon and whether it can be ticked for selection.
 * Folders sort before files, then names compare without case.
 */
public class FileItem extends File implements Comparable<File> {
    public final Drawable icon;
    public final boolean selectable;

    public FileItem(String path, Drawable icon, boolean selectable) {
        super(path);
        this.icon = icon;
        this.selectable = selectable;
    }

    @Override
    public int compareTo(File other) {
        // Example: folder "zeta" sorts before file "alpha.ttf", while files "B.ttf" and "a.ttf"
        // sort as a.ttf, then B.ttf. isDirectory queries the file system on every call.
        if (isDirectory() != other.isDirectory()) {
            return isDirectory() ? -1 : 1;
        }
        return getName().compareToIgnoreCase(other.getName());
    }
}
