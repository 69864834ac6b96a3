/*
 * Runnable for the export menu entries; running it only asks MainActivity to show its share
 * dialog.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Main and save menus: the export (save and share) dialog.
 */
public class ExportImageListener implements Runnable {
    public final MainActivity activity;

    public ExportImageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showShareDialog();
    }
}
