/*
 * An erase mask is built in one of two ways. It can copy an existing selection path, so the mask
 * stays fixed. Or it can start with an empty path plus a stroke width, fill mode and blur radius
 * for a path added later.
 */
package unnamed;

import android.graphics.RectF;

/**
 * One erase mask: a path drawn over an image whose rect (bounds) it was drawn in, so it can be
 * rescaled to another layout size. blurRadius is the blur radius (0 = none); filled fills
 * the path instead of stroking it lineWidth wide.
 */
public class BmpPathMask {
    public PathMaskData pathData;
    public RectF bounds;
    public float lineWidth = 0;
    public int blurRadius = 0;
    public boolean filled = true;
    public boolean moved = false;

    /**
     * Keeps a copy of data and bounds, so later edits of the selection leave the mask as it was.
     */
    public BmpPathMask(PathMaskData data, RectF bounds) {
        this.pathData = new PathMaskData();
        this.pathData.fillType = data.fillType;
        this.pathData.direction = data.direction;
        this.pathData.segments = data.copySegments();
        // Only the segment list was copied, so the path object is rebuilt from those segments
        // here.
        this.pathData.rebuildPath(false);
        this.bounds = new RectF(bounds);
    }

    public BmpPathMask(float lineWidth, boolean filled, int blurRadius, RectF bounds) {
        // The path data starts empty in this form, with no fill type, direction or segments copied
        // in.
        this.pathData = new PathMaskData();
        this.lineWidth = lineWidth;
        this.filled = filled;
        this.blurRadius = blurRadius;
        this.bounds = new RectF(bounds);
    }
}
