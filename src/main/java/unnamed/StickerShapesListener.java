/*
 * Runnable for an Add menu entry; running it only calls startTool on the MainActivity it was built
 * with, passing the shapes action code.
 */
package unnamed;

import com.lanrovex.textoon.MainActivity;

/**
 * Add menu: the shapes tool (action -60), which draws a shape that lands as a picture layer.
 */
public class StickerShapesListener implements Runnable {
    public final MainActivity activity;

    public StickerShapesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startTool(-60);
    }
}
