/*
 * Keeps the background's settings in public fields and sets needsReload whenever the type, source
 * or crop changes, so the drawing code knows to decode again. applyCrop works out the canvas size
 * from the image's pixel size, the crop percentages and the rotation, unless forcedDim is set.
 * copy duplicates the crop rectangle, gradient and source as new objects, but shares
 * changeListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;

/**
 * The editor's background: a colour (type 1), a gradient (type 2) or an image (type 4) with its
 * crop, rotation and flips, and the canvas size it gives. BackgroundImageHolder draws it.
 */
public class UsedImage {

    /**
     * Declares no methods.
     */
    public interface ChangeListener {
    }

    public int type = 1;
    public int width, height;
    /**
     * Both start at 1 and are set equal to width and height whenever applyCrop sizes the canvas.
     */
    public int actualWidth = 1, actualHeight = 1;
    public boolean forcedDim = false;
    public int color;
    public GradientMakerDialog.Gradient gradient;

    // percent of the source image, 0 to 100
    public RectF cropRect = new RectF(0f, 0f, 100f, 100f);
    public int rotation = 0;
    public boolean keepTransparency = false;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;

    // set when the image must be decoded again on the next draw
    public boolean needsReload = false;
    public ChangeListener changeListener;

    public ImageSource imageSource = new ImageSource();

    public UsedImage(int width, int height, int color) {
        this.width = width;
        this.height = height;
        this.color = color;
    }

    public void setType(int type) {
        this.type = type;
        needsReload = true;
    }

    /**
     * Created on first use, so this method never returns null.
     */
    public GradientMakerDialog.Gradient getGradient() {
        if (gradient == null) {
            gradient = new GradientMakerDialog.Gradient();
        }
        return gradient;
    }

    public ImageSource getImageSource() {
        return imageSource;
    }

    public void setImageSource(ImageSource imageSource) {
        // setImageSource never stores null; a null argument becomes an empty ImageSource, so isSet
        // can be called without a null check.
        this.imageSource = imageSource != null ? imageSource : new ImageSource();
        needsReload = true;
    }

    /**
     * A new crop and rotation of the current image. Unless the size is forced, the canvas takes the
     * size of the cropped and rotated image.
     */
    public void applyCrop(RectF crop, int rotation, Context context) {
        // The crop is copied, so later changes to the caller's RectF do not reach this object;
        // null means the full image.
        this.cropRect = crop != null ? new RectF(crop) : new RectF(0f, 0f, 100f, 100f);
        this.rotation = rotation;
        needsReload = true;

        if (!forcedDim && imageSource.isSet()) {
            int[] size = imageSource.sourceType == ImageSource.SourceType.assets
                    ? BitmapUtils.getAssetImageSize(imageSource.path, context)
                    : BitmapUtils.getImageSize(imageSource.path);
            // A zero size, for example from an unreadable file, leaves width and height unchanged.
            if (size[0] > 0 && size[1] > 0) {
                // Example: for a 4000x3000 image with a crop spanning 50% of the width and 100% of
                // the height, w is 2000 and h is 3000. Math.max keeps a very thin crop at least
                // one pixel wide.
                int w = Math.max(1, Math.round(size[0] * cropRect.width() / 100f));
                int h = Math.max(1, Math.round(size[1] * cropRect.height() / 100f));
                // a quarter turn swaps the sides
                boolean swap = (rotation / 90) % 2 != 0;
                width = swap ? h : w;
                height = swap ? w : h;
                actualWidth = width;
                actualHeight = height;
            }
        }
    }

    /**
     * The local image file becomes the background.
     */
    public void loadImage(Context context, String path, RectF crop, int rotation) {
        // The source is set before applyCrop runs, because applyCrop reads imageSource to measure
        // the new image.
        setImageSource(new ImageSource(path));
        setType(4);
        applyCrop(crop, rotation, context);
    }

    public UsedImage copy() {
        UsedImage copy = new UsedImage(width, height, color);
        copy.type = type;
        copy.actualWidth = actualWidth;
        copy.actualHeight = actualHeight;
        copy.forcedDim = forcedDim;
        copy.gradient = gradient != null ? gradient.copy() : null;
        copy.cropRect = new RectF(cropRect);
        copy.rotation = rotation;
        copy.keepTransparency = keepTransparency;
        copy.flipHorizontal = flipHorizontal;
        copy.flipVertical = flipVertical;
        copy.imageSource = imageSource.copy();
        // The listener object is shared with the original.
        copy.changeListener = changeListener;
        // A copy always starts with needsReload set, so its image is decoded again for itself.
        copy.needsReload = true;
        return copy;
    }
}
