/*
 * Holds the default fonts folder as an absolute path: a fonts subfolder of the app's folder in the
 * public Pictures directory, computed once when the class is first loaded.
 */
package unnamed;

import android.os.Environment;

/**
 * Default folder of the user's fonts: Textoon/fonts in the public Pictures directory, where "add
 * fonts" copies the picked files. It is the first entry of the userFontDirs preference.
 */
public class DialogDefaults {
    public static final String defaultFontDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Textoon/fonts";
}
