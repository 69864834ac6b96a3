/*
 * Wraps the default SharedPreferences for a context; all instances read the same preference file,
 * so values are shared across screens.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default preferences (the editor keeps "exitedByUser" there).
 */
public class PrefsHelper {
    public final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
