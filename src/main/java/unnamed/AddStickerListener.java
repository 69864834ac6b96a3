/*
 * A menu entry's action that hands the code 21 to the held MainActivity's startTool each time it
 * runs, and does nothing else.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Add menu: a new picture layer with the sticker browser open (action 21).
 */
public class AddStickerListener implements Runnable {
    public final MainActivity activity;

    public AddStickerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(21);
    }
}
