/*
 * Runnable that first switches the activity to tool 1 and then replaces the text of the canvas's
 * selected text layer with today's date. The date is formatted in the device's locale date format.
 */
package unnamed;

import android.text.format.DateFormat;

import com.lanrovex.textoon.MainActivity;

import java.util.Date;

public class DateUpdateTask implements Runnable {
    public final MainActivity activity;

    public DateUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(1);
        CanvasView canvasController = activity.canvasView;
        canvasController.textLayers.get(canvasController.selectedTextId).setText(DateFormat.getDateFormat(activity.getApplicationContext()).format(new Date()), true, -1);
    }
}
