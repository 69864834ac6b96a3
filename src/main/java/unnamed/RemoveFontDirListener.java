/*
 * On a dialog button press, drops one directory from the user font directory list saved in default
 * shared preferences, saves the list back and asks the font selection fragment to refresh its
 * section.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class RemoveFontDirListener implements DialogInterface.OnClickListener {
    public final FontListAdapter host;
    public final ParsedToken fontDir;

    public RemoveFontDirListener(FontListAdapter host, ParsedToken fontDir) {
        this.host = host;
        this.fontDir = fontDir;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The directory list is stored as one string joined by a fixed separator; an empty
        // preference splits to an empty list.
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(host.getContext());
        // Get the previous saved Font Dir preference
        ArrayList<String> dirs = new ArrayList<>(
                Arrays.asList(TextUtils.split(sharedPrefs.getString("userFontDirs", ""), "\u201a\u2017\u201a")));
        // Removes only the first entry equal to the directory name, and does nothing if it is
        // absent.
        dirs.remove(fontDir.name);

        // Save the preference
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("userFontDirs", TextUtils.join("\u201a\u2017\u201a", dirs.toArray(new String[dirs.size()])));
        // apply writes to disk asynchronously; the refresh below casts host.actionListener to
        // FontSelectFragment.FontListCallback, which must hold or the cast throws.
        editor.apply();
        //  Update the font list display
        ((FontSelectFragment.FontListCallback) host.actionListener).fontSelectFragment.refreshSection();
    }
}
