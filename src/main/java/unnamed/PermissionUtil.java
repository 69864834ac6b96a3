/*
 * Tells whether the export may write images, and keeps the last exported path in a static field
 * shared by the whole process.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Storage permission of the export, and the path of the last exported image.
 */
public class PermissionUtil {
    /**
     * Null until some code sets it, and lost when the process ends.
     */
    public static String lastSavedPath;

    /**
     * From API 29 the export goes through MediaStore, which needs no storage permission.
     */
    public static boolean hasStoragePermission(Context context) {
        // Short-circuits, so on Q and later the permission is never checked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
