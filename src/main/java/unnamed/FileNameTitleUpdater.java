/*
 * When run, saves a preset named after the last path segment of the activity's projectDir,
 * skipping null or empty paths.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

public class FileNameTitleUpdater implements Runnable {
    public final MainActivity activity;
    @Override
    public void run() {
        if(activity.projectDir!=null && !activity.projectDir.isEmpty()) {
            // lastIndexOf gives -1 when there is no slash, so adding 1 keeps the whole string.
            // "/x/y/story" is saved as "story".
            activity.savePreset(activity.projectDir.substring(activity.projectDir.lastIndexOf("/") + 1));
        }
    }

    public FileNameTitleUpdater(MainActivity activity) {
        this.activity = activity;
    }
}
