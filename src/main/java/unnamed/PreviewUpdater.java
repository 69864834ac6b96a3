/*
 * Hands a gradient type and handle positions to the preview's gradient, then refreshes the
 * preview, when run.
 */
package unnamed;

import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_Preview;

/**
 * Seeds the gradient preview with a type and the handle positions once it is laid out.
 */
public class PreviewUpdater implements Runnable {
    public final gradientTool_Preview preview;
    public final int type;
    /**
     * Stored as given, not copied, so changes made to the array before run are what the gradient
     * receives.
     */
    public final int[] positions;

    public PreviewUpdater(gradientTool_Preview preview, int type, int[] positions) {
        this.preview = preview;
        this.type = type;
        this.positions = positions;
    }

    @Override
    public void run() {
        preview.gradient.setTypeAndPositions(type, positions);
        preview.refresh();
    }
}
