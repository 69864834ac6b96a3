/*
 * Builds an android Path for a numbered shape type, fitted into a caller-supplied bounds
 * rectangle. The constructor stores the type, lets initRatio choose a width:height ratio and
 * updateFlags set the edge flags, then allocates the single Path that every getPath call reuses.
 * With preserveAspect set, getPath shrinks the bounds to that ratio and centres the result. It
 * then draws the shape in local coordinates from (0,0) to (w,h), closes it when needed and shifts
 * it to the fitted rectangle's corner.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

public class ShapePathProvider {
    public Path path;
    public int shapeType;
    public int widthRatio;
    // Set while building shapes 17, 21 and 22
    public float cornerSize;
    public int heightRatio;
    public boolean preserveAspect;
    /**
     * Per-type edge flags written by updateFlags; getPath does not read them.
     */
    public PathFlags flags;

    public ShapePathProvider(int shapeType, boolean preserveAspect) {
        this.flags = new PathFlags();
        this.widthRatio = 1;
        this.heightRatio = 1;
        this.preserveAspect = false;
        this.shapeType = 0;
        this.shapeType = shapeType;
        this.preserveAspect = preserveAspect;
        // Both calls read shapeType, so it must be assigned first. Because the fields are public,
        // a caller who later changes shapeType must call initRatio and updateFlags again, or the
        // ratio and flags will describe the old type.
        this.initRatio();
        this.updateFlags();
        this.path = new Path();
    }

    /**
     * Each case writes only some of the flags. The rest keep their earlier value, which is true on
     * the first call from the constructor.
     */
    public final void updateFlags() {
        switch(this.shapeType) {
            // Covers every type without its own case, for example 8 to 16 and 19 to 23.
            default:
                this.flags.startEdge = true;
                this.flags.topEdge = true;
                this.flags.centerEdge = true;
                this.flags.rightEdge = false;
                this.flags.bottomEdge = false;
                this.flags.leftEdge = false;
                this.flags.innerEdge = false;
                this.flags.endEdge = false;
                break;
            case 0:
            case 1:
                this.flags.topEdge = false;
                this.flags.innerEdge = false;
                this.flags.endEdge = false;
                this.flags.centerEdge = false;
                break;
            case 2:
            case 3:
                this.flags.rightEdge = false;
                this.flags.startEdge = false;
                this.flags.bottomEdge = false;
                this.flags.leftEdge = false;
                break;
            case 4:
            // Cases 4/5 and 17/18 clear all eight flags and then set only endEdge and innerEdge,
            // so these two are the only flags left true.
            case 5:
                this.flags.rightEdge = false;
                this.flags.startEdge = false;
                this.flags.bottomEdge = false;
                this.flags.leftEdge = false;
                this.flags.topEdge = false;
                this.flags.innerEdge = false;
                this.flags.endEdge = false;
                this.flags.centerEdge = false;
                this.flags.endEdge = true;
                this.flags.innerEdge = true;
                break;
            case 6:
            case 7:
                this.flags.leftEdge = false;
                this.flags.rightEdge = false;
                this.flags.bottomEdge = false;
                break;
            case 17:
            case 18:
                this.flags.rightEdge = false;
                this.flags.startEdge = false;
                this.flags.bottomEdge = false;
                this.flags.leftEdge = false;
                this.flags.topEdge = false;
                this.flags.innerEdge = false;
                this.flags.endEdge = false;
                this.flags.centerEdge = false;
                this.flags.endEdge = true;
                this.flags.innerEdge = true;
        }

    }

    public void initRatio() {
        // Types without a case keep 1:1. For example, type 5 gets 26:5 and type 18 gets 5:26,
        // which is the same ratio turned upright.
        this.widthRatio = 1;
        this.heightRatio = 1;
        switch(this.shapeType) {
            case 2:
            case 3:
                this.widthRatio = 4;
                this.heightRatio = 3;
                return;
            case 4:
                this.widthRatio = 20;
                this.heightRatio = 1;
                return;
            case 5:
            case 17:
                this.widthRatio = 26;
                this.heightRatio = 5;
                return;
            case 14:
                this.widthRatio = 9;
                this.heightRatio = 7;
                return;
            case 15:
                this.widthRatio = 19;
                this.heightRatio = 17;
                return;
            case 18:
                this.widthRatio = 5;
                this.heightRatio = 26;
                return;
            case 21:
            case 22:
                this.widthRatio = 3;
                this.heightRatio = 1;
        }
    }

    public Path getPath(RectF bounds) {
        RectF pathRect = bounds;
        if (this.preserveAspect) {
            // Fits the largest ratio-shaped box inside bounds. For example, type 5 (26:5) in a
            // 260x100 bounds gives multi = min(10, 20) = 10, so the box is 260x50. Centring then
            // offsets it by (0, 25), which gives 0,25,260,75.
            float multi = Math.min(bounds.width() / (float)this.widthRatio, bounds.height() / (float)this.heightRatio);
            pathRect = new RectF(0.0F, 0.0F, (float)this.widthRatio * multi, (float)this.heightRatio * multi);
            pathRect.offset(bounds.centerX() - pathRect.centerX(), bounds.centerY() - pathRect.centerY());
        }

        // The same Path object is reused, so the previous shape must be cleared first.
        this.path.reset();
        float w = pathRect.width();
        float h = pathRect.height();
        // Rectangle, circle and oval are added directly in pathRect coordinates and need no offset
        boolean needOffset = true;
        // Only the last contour is closed here; shapes built by addPolyPath close their own
        // contour.
        boolean needClose = false;
        switch(this.shapeType) {
            // Types 0, 2 and 4 have no case of their own and fall here, as do values outside 1 to
            // 23. All of them fill the whole rectangle.
            default:
                this.path.addRect(pathRect, Path.Direction.CW);
                needOffset = false;
                break;
            case 1:
                // The radius is half the shorter side, so the circle fits even in a non-square
                // rectangle.
                this.path.addCircle(pathRect.centerX(), pathRect.centerY(), Math.min(pathRect.width(), pathRect.height()) / 2.0F, Path.Direction.CW);
                needOffset = false;
                break;
            case 3:
                this.path.addOval(pathRect, Path.Direction.CW);
                needOffset = false;
                break;
            case 5:
                // adjust is where the head starts, which keeps the head at most h wide and the
                // shaft at least half the width. For w=260 and h=50, max(210, 130) = 210. For w=80
                // and h=50, max(30, 40) = 40.
                float adjust = Math.max(w - h, w / 2.0F);
                this.path.moveTo(0.0F, 0.25F * h);
                this.path.lineTo(adjust, 0.25F * h);
                this.path.lineTo(adjust, 0.0F);
                this.path.lineTo(w, 0.5F * h);
                this.path.lineTo(adjust, h);
                this.path.lineTo(adjust, 0.75F * h);
                this.path.lineTo(0.0F, 0.75F * h);
                needClose = true;
                break;
            case 6:
                this.path.moveTo(0.5F * w, 0.0F);
                this.path.lineTo(w, h);
                this.path.lineTo(0.0F, h);
                needClose = true;
                break;
            case 7:
                this.path.moveTo(0.0F, 0.0F);
                this.path.lineTo(0.0F, h);
                this.path.lineTo(w, h);
                needClose = true;
                break;
            case 8:
                this.addPolyPath(new float[]{0.5F, 0.61F, 1.0F, 0.7F, 0.8F, 0.5F, 0.2F, 0.3F, 0.0F, 0.39F}, new float[]{0.0F, 0.38F, 0.38F, 0.61F, 1.0F, 0.76F, 1.0F, 0.61F, 0.38F, 0.38F}, w, h, true);
                break;
            case 9:
                this.path.moveTo(0.5F * w, h);
                // Control points at 1.32w here and at -0.32w below lie outside the box, so the
                // curves can bulge past its sides.
                this.path.cubicTo(0.75F * w, 0.875F * h, 1.3199999F * w, 0.0F, 0.75F * w, 0.0F);
                this.path.cubicTo(0.625F * w, 0.0F, 0.5F * w, 0.1F * h, 0.5F * w, 0.2F * h);
                this.path.cubicTo(0.5F * w, 0.1F * h, 0.375F * w, 0.0F, 0.25F * w, 0.0F);
                this.path.cubicTo(-0.32F * w, 0.0F, 0.25F * w, 0.875F * h, 0.5F * w, h);
                needClose = true;
                break;
            case 10:
                this.addPolyPath(new float[]{0.0F, 0.39F, 0.58F, 0.52F, 0.76F, 0.67F, 1.0F, 0.48F, 0.57F, 0.24F, 0.37F, 0.0F}, new float[]{0.18F, 0.0F, 0.28F, 0.32F, 0.55F, 0.6F, 1.0F, 0.69F, 0.65F, 0.45F, 0.39F, 0.18F}, w, h, true);
                break;
            case 11:
                this.addPolyPath(new float[]{0.5F, 1.0F, 0.5F, 0.0F}, new float[]{0.0F, 0.5F, 1.0F, 0.5F}, w, h, true);
                break;
            case 12:
                this.addPolyPath(new float[]{0.5F, 1.0F, 0.8F, 0.2F, 0.0F}, new float[]{0.0F, 0.38F, 1.0F, 1.0F, 0.38F}, w, h, true);
                break;
            case 13:
                this.addPolyPath(new float[]{0.25F, 0.75F, 1.0F, 0.75F, 0.25F, 0.0F}, new float[]{0.0F, 0.0F, 0.5F, 1.0F, 1.0F, 0.5F}, w, h, true);
                break;
            case 14:
                this.addPolyPath(new float[]{0.0F, 1.0F, 1.0F, 0.41F, 0.13F, 0.17F, 0.0F}, new float[]{0.0F, 0.0F, 0.8F, 0.8F, 1.0F, 0.8F, 0.8F}, w, h, true);
                break;
            case 15:
                // The last cubic ends back at this start point, and the contour is not closed with
                // close().
                this.path.moveTo(0.1F * w, 0.8F * h);
                this.path.cubicTo(0.1F * w, 0.73F * h, 0.05F * w, 0.67F * h, 0.03F * w, 0.6F * h);
                this.path.cubicTo(-0.02F * w, 0.47F * h, 0.02F * w, 0.3F * h, 0.08F * w, 0.21F * h);
                this.path.cubicTo(0.23F * w, 0.0F * h, 0.56F * w, -0.04F * h, 0.73F * w, 0.05F * h);
                this.path.cubicTo(0.88F * w, 0.12F * h, 1.0F * w, 0.27F * h, 1.0F * w, 0.47F * h);
                this.path.cubicTo(1.0F * w, 0.67F * h, 0.86F * w, 0.83F * h, 0.69F * w, 0.89F * h);
                this.path.cubicTo(0.51F * w, 0.95F * h, 0.34F * w, 0.9F * h, 0.23F * w, 0.92F * h);
                this.path.cubicTo(0.14F * w, 0.93F * h, 0.09F * w, 0.97F * h, 0.02F * w, 0.99F * h);
                this.path.cubicTo(0.04F * w, 0.94F * h, 0.1F * w, 0.86F * h, 0.1F * w, 0.8F * h);
                break;
            case 16:
                // The oval fills the top 66% of the height. The two circles take their radii from
                // w only, so they do not change size with h.
                this.path.addOval(new RectF(0.0F, 0.0F, w, 0.66F * h), Path.Direction.CW);
                this.path.addCircle(0.75F * w, 0.8F * h, 0.09F * w, Path.Direction.CW);
                this.path.addCircle(0.92F * w, 0.92F * h, 0.051F * w, Path.Direction.CW);
                break;
            case 17:
                // Here cornerSize is in pixels: the head width is capped at h and at 37.5% of w.
                // For w=260 and h=50, it is min(50, 97.5) = 50.
                this.cornerSize = Math.min(h, 0.375F * w);
                this.path.moveTo(0.0F, 0.5F * h);
                this.path.lineTo(cornerSize, 0.0F);
                this.path.lineTo(cornerSize, 0.25F * h);
                this.path.lineTo(w - cornerSize, 0.25F * h);
                this.path.lineTo(w - cornerSize, 0.0F);
                this.path.lineTo(w, 0.5F * h);
                this.path.lineTo(w - cornerSize, h);
                this.path.lineTo(w - cornerSize, 0.75F * h);
                this.path.lineTo(cornerSize, 0.75F * h);
                this.path.lineTo(cornerSize, h);
                needClose = true;
                break;
            case 18:
                // This is the vertical version of shape 5. For w=50 and h=260, the head starts at
                // max(210, 130) = 210.
                float lowerRegionHeight = Math.max(h - w, h / 2.0F);
                this.path.moveTo(0.25F * w, 0.0F);
                this.path.lineTo(0.25F * w, lowerRegionHeight);
                this.path.lineTo(0.0F, lowerRegionHeight);
                this.path.lineTo(0.5F * w, h);
                this.path.lineTo(w, lowerRegionHeight);
                this.path.lineTo(0.75F * w, lowerRegionHeight);
                this.path.lineTo(0.75F * w, 0.0F);
                needClose = true;
                break;
            case 19:
                this.addPolyPath(new float[]{0.3F, 0.7F, 1.0F, 1.0F, 0.7F, 0.3F, 0.0F, 0.0F}, new float[]{0.0F, 0.0F, 0.3F, 0.7F, 1.0F, 1.0F, 0.7F, 0.3F}, w, h, true);
                break;
            case 20:
                this.addPolyPath(new float[]{0.1F, 0.5F, 0.9F, 1.0F, 0.6F, 1.0F, 0.9F, 0.5F, 0.1F, 0.0F, 0.4F, 0.0F}, new float[]{0.0F, 0.4F, 0.0F, 0.1F, 0.5F, 0.9F, 1.0F, 0.6F, 1.0F, 0.9F, 0.5F, 0.1F}, w, h, true);
                break;
            case 21:
                // Here bevel is a fraction of w rather than pixels. For w=300 and h=100,
                // min(0.1667, 0.375) gives 0.1667, so the point starts at x=250 and the head is 50
                // px wide, which is h/2.
                float bevel = Math.min(h / (2.0F * w), 0.375F);
                // Unlike shape 17, cornerSize here holds a fraction of w, not a pixel size.
                this.cornerSize = bevel;
                this.addPolyPath(new float[]{0.0F, 1.0F - bevel, 1.0F, 1.0F - bevel, 0.0F}, new float[]{0.0F, 0.0F, 0.5F, 1.0F, 1.0F}, w, h, true);
                break;
            case 22:
                // This shape sets cornerSize as a fraction of w, the same way shape 21 does.
                float bevel2 = Math.min(h / (2.0F * w), 0.375F);
                this.cornerSize = bevel2;
                // The polyline is left open. Its left ends sit at cornerSize*w, where the arc
                // below meets them.
                this.addPolyPath(new float[]{this.cornerSize, 1.0F - this.cornerSize, 1.0F, 1.0F - bevel2, this.cornerSize}, new float[]{0.0F, 0.0F, 0.5F, 1.0F, 1.0F}, w, h, false);
                // The arc runs from 90 to 270 degrees, the left half of an ellipse 2*cornerSize*w
                // wide. It is added as a new contour, and the close() below applies to that
                // contour.
                this.path.addArc(new RectF(0.0F, 0.0F, this.cornerSize * 2.0F * w, h), 90.0F, 180.0F);
                needClose = true;
                break;
            case 23:
                // The three-point polyline stays open and the oval is added as a separate contour
                // covering the whole box.
                this.addPolyPath(new float[]{1.0F, 1.0F, 0.5F}, new float[]{0.0F, 0.5F, 0.0F}, w, h, false);
                this.path.addOval(new RectF(0.0F, 0.0F, w, h), Path.Direction.CW);
                needClose = true;
        }

        if (needClose) {
            this.path.close();
        }
        if (needOffset) {
            // Moves the locally drawn shape to pathRect. In the 0,25,260,75 example, it shifts the
            // shape down by 25.
            this.path.offset(pathRect.left, pathRect.top);
        }

        // Returns the shared internal Path, which the next getPath call resets and overwrites.
        return this.path;
    }

    /**
     * Reads points as fractions of w and h, pairing entries up to the shorter array's length. With
     * fewer than two points, it adds nothing, not even a moveTo.
     */
    public void addPolyPath(float[] xPercent, float[] yPercent, float w, float h, boolean close) {
        int len = Math.min(xPercent.length, yPercent.length);
        if (len > 1) {
            for(int i = 0; i < len; ++i) {
                if (i == 0) {
                    this.path.moveTo(xPercent[i] * w, yPercent[i] * h);
                } else {
                    this.path.lineTo(xPercent[i] * w, yPercent[i] * h);
                }
            }

            if (close) {
                this.path.close();
            }
        }

    }

    /**
     * A non-static inner class, so each instance belongs to a ShapePathProvider. All flags start
     * true until updateFlags changes them.
     */
    public class PathFlags {
        public boolean leftEdge = true;
        public boolean rightEdge = true;
        public boolean topEdge = true;
        public boolean bottomEdge = true;
        public boolean startEdge = true;
        public boolean endEdge = true;
        public boolean centerEdge = true;
        public boolean innerEdge = true;


        public PathFlags() {
        }
    }
}
