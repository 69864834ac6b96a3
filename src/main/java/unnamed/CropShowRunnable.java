/*
 * When run, passes the aspect-lock flag to the crop preview of the given ImageCropDialog, which
 * sets whether the crop frame keeps its aspect ratio.
 */
package unnamed;

/**
 * Posted on the crop area once it is laid out: with a forced canvas size the crop keeps its aspect.
 */
public class CropShowRunnable implements Runnable {
    public final ImageCropDialog dialog;
    public final boolean aspectLocked;

    public CropShowRunnable(ImageCropDialog dialog, boolean aspectLocked) {
        this.dialog = dialog;
        this.aspectLocked = aspectLocked;
    }

    @Override
    public void run() {
        dialog.cropPreview.setAspectLocked(aspectLocked);
    }
}
