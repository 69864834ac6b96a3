/*
 * An Android View that shows a bitmap fitted inside its bounds and lets the user drag a crop
 * rectangle, or its handles, over it. It reports the crop as percentages of the unrotated image.
 * onSizeChanged sets viewBounds, then updateLayout fits imageRect and places cropRect from the
 * stored percentages. onTouchEvent edits cropRect in view pixels, and syncPercentages turns it
 * back into percentages. Rotation and flips are kept as state: rotateImage swaps the dimensions
 * and remaps the percentages, onDraw applies them to the canvas, and getCropBounds undoes them.
 * Touch and drawing do nothing until updateLayout has built cropRect and imageRect.
 */
package com.lanrovex.textoon.textoon_Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanrovex.textoon.R;

import java.util.ArrayList;

import unnamed.StringUtils;
import unnamed.BitmapUtils;

public class ImageCropPreview extends View {
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint strokePaint; // crop rect, grid lines and handle fill
    public Paint darkStrokePaint; // crop rect and grid lines
    public Paint overlayPaint; // area outside the crop
    public Paint circlePaint; // for circle guide
    public Paint handlePaint; // handle shadow

    /**
     * Base size for handles in pixels, set from 14dp in the constructor. A touch within twice this
     * distance selects a handle, and handles are drawn at a half or a third of it.
     */
    public float handleRadius;
    /**
     * Chooses which of the eight handles rebuildHandles creates. All start enabled, and
     * setAspectLocked clears the four edge handles.
     */
    public class HandleFlags {
        public boolean topLeft = true;
        public boolean bottomLeft = true;
        public boolean left = true;
        public boolean topRight = true;
        public boolean bottomRight = true;
        public boolean right = true;
        public boolean top = true;
        public boolean bottom = true;
    }
    public HandleFlags handleFlags = new HandleFlags();
    /**
     * Handle positions relative to cropRect, with 0, .5 or 1 on each axis, placed in pixels by
     * mapToRect. onTouchEvent keeps one of these as selectedHandle and reads its coordinates to
     * choose how to resize.
     */
    public ArrayList<PointF> handlePoints = new ArrayList<>();

    /********************
     *  BEGIN STATE
     ********************/

    public float minSize; // each crop area dimension must be at least this many pixels
    /**
     * Half of handleRadius, rounded up. onSizeChanged shrinks viewBounds by this on every side, so
     * handles at the image edge stay inside the view.
     */
    public int handleInset;

    // crop percentages (0 to 100), relative to the rotating image rectangle
    public float cropLeft = 20, cropTop = 20, cropRight = 80, cropBottom = 80;

    // rectangle that surrounds the rotatable image inside the view bounds
    public RectF imageRect = null;

    // rotate factor
    public int imageRotation = 0;

    /**
     * onDraw applies the flips as a canvas scale of -1 and getCropBounds reverses them. When
     * exactly one flag is set, rotateImage also reverses its direction.
     */
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;

    // aspect locked
    public boolean aspectLocked = false;

    // image dimensions
    public int imageWidth = 100, imageHeight = 100;

    // image being cropped
    public Bitmap bitmap = null;

    // area in the view that the crop rectangle can move in, typically viewBounds=0,0,width,height,
    // has handleInset applied
    public Rect viewBounds = null;

    /**
     * When set, onDraw draws the crop as an oval and skips the grid, but cropRect and
     * getCropBounds still describe the bounding rectangle.
     */
    public boolean circleCrop = false;

    // crop rectangle, in view pixels
    public RectF cropRect = null;

    // handle currently being moved
    public PointF selectedHandle = null;

    /**
     * Raw screen coordinates of the previous event, used for the deltas that move the whole
     * rectangle. They are updated on every event, before the null check.
     */
    public float lastTouchY;
    public float lastTouchX;

    /**
     * Selects darkStrokePaint instead of strokePaint for the outline and grid.
     */
    public boolean useDarkStroke = false;

    /********************
     *  END STATE
     ********************/

    public Drawable checkeredBackground;

    public ImageCropPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        handleRadius = dpToPx(14);

        // At density 2, handleRadius is 28 px, so minSize is 70 px and handleInset is 14 px.
        minSize = handleRadius*2.5f; // each crop area dimension must be at least this many pixels
        handleInset = (int)(Math.ceil(handleRadius/2));

        bitmapPaint.setFilterBitmap(true);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(dpToPx(2));

        // Copying strokePaint keeps its STROKE style and anti-aliasing; only the width and colour
        // are then overridden.
        darkStrokePaint = new Paint(strokePaint);
        darkStrokePaint.setStrokeWidth(dpToPx(1));
        darkStrokePaint.setColor(Color.parseColor("#2a2a2a"));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor("#80ff1744"));
        circlePaint.setStrokeWidth(dpToPx(1));

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // No colour is set, so the overlay uses the default black at alpha 100 of 255, which dims
        // the image outside the crop.
        overlayPaint.setAlpha(100);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.argb(60, 0, 0, 0));
        handlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handlePaint.setStrokeWidth(BitmapUtils.dpToPx(1));

        // All eight flags are still true here, so the view starts with every handle.
        rebuildHandles();

        checkeredBackground = getResources().getDrawable(R.drawable.checkered_bg);
    }

    /**
     * Converts dp using the display density; at density 3, dpToPx(2) is 6 px.
     */
    public float dpToPx(int dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getResources().getDisplayMetrics()
        );
    }

    // map a relative point (0 to 1) into the rectangle
    public PointF mapToRect(PointF point, RectF rect) {
        // Handle (1, .5) on the rect 100,50,300,250 maps to (300,150), the middle of the right
        // edge.
        return new PointF(
                rect.left + point.x * rect.width(),
                rect.top + point.y * rect.height()
        );
    }

    /**
     * Both rectangles are rebuilt from scratch. cropRect comes only from the percentages, so touch
     * edits survive only if syncPercentages ran first.
     */
    public void updateLayout() {
        if(viewBounds != null) {
            // image rect
            float sx = (float) viewBounds.width() / imageWidth;
            float sy = (float) viewBounds.height() / imageHeight;
            // The smaller scale makes the image fit both ways. With viewBounds 1000x800 and an
            // image of 400x200, sx is 2.5, sy is 4 and ss is 2.5, so imageRect is 1000x500.
            float ss = Math.min(sx, sy);
            imageRect = new RectF(0, 0, imageWidth * ss, imageHeight * ss);

            // Centres imageRect in viewBounds; in the example it moves 150 px below
            // viewBounds.top.
            imageRect.offset(viewBounds.centerX() - imageRect.centerX(), viewBounds.centerY() - imageRect.centerY());

            // crop rect
            cropRect = new RectF();
            // The defaults of 20/20/80/80 on a 1000x500 imageRect at the origin give
            // 200,100,800,400.
            cropRect.set(
                imageRect.left + (imageRect.width()*cropLeft)/100,
                imageRect.top + (imageRect.height()*cropTop)/100,
                imageRect.left + (imageRect.width()*cropRight)/100,
                imageRect.top + (imageRect.height()*cropBottom)/100
            );
        }

        // Runs even without viewBounds; onDraw then returns early because imageRect is null.
        invalidate();
    }

    public float clamp(float value, float min, float max) {
        if(value > max) return max;
        if(value < min) return min;

        return value;
    }

    /**
     * Replaces cropRect with the largest x:y rectangle centred in imageRect, then locks the
     * aspect. With imageRect 1000x500 and a ratio of 1:1, sx is 1000, sy is 500 and ss is 500,
     * giving a centred 500x500 square. The percentages are not updated here.
     */
    public void setAspectRatio(int x, int y) {
        if(cropRect == null || imageRect == null) return;

        float sx = imageRect.width() / x;
        float sy = imageRect.height() / y;
        float ss = Math.min(sx, sy);

        cropRect.set(0, 0, x * ss, y * ss);
        cropRect.offset(imageRect.centerX() - cropRect.centerX(), imageRect.centerY() - cropRect.centerY());

        // aspect ratio = locked
        setAspectLocked(true);
    }

    /**
     * Locking clears only the edge flags and leaves the corner flags as they were; unlocking sets
     * all eight. The handles are rebuilt either way.
     */
    public void setAspectLocked(boolean aspectLocked) {
        this.aspectLocked = aspectLocked;

        if(aspectLocked) {
            // only the corner handles stay
            handleFlags.left = false;
            handleFlags.bottom = false;
            handleFlags.right = false;
            handleFlags.top = false;
        } else {
            handleFlags.topLeft = true;
            handleFlags.bottomLeft = true;
            handleFlags.left = true;
            handleFlags.topRight = true;
            handleFlags.bottomRight = true;
            handleFlags.bottom = true;
            handleFlags.right = true;
            handleFlags.top = true;
        }

        rebuildHandles();

        invalidate();
    }

    // store the crop rectangle as percentages (0 to 100) of the image rectangle
    public void syncPercentages() {
        cropLeft = clamp((100f * (cropRect.left - imageRect.left))/imageRect.width(), 0f, 100f);
        cropTop = clamp((100f * (cropRect.top - imageRect.top))/imageRect.height(), 0f, 100f);

        cropRight = clamp((100f * (cropRect.right - imageRect.left))/imageRect.width(), 0f, 100f);
        cropBottom = clamp((100f * (cropRect.bottom - imageRect.top))/imageRect.height(), 0f, 100f);
    }

    public void rotateImage(boolean ccw) {
        // if flipped an odd number of times, reverse rotation
        boolean count = flipHorizontal != flipVertical;
        boolean direction = count != ccw;

        // Adds or subtracts 90. Java's % keeps the sign, so the value stays between -270 and 270;
        // for example, 0 - 90 gives -90 and 270 + 90 gives 0.
        imageRotation = (imageRotation + (direction ? 90 : -90)) % 360;

        // swap width/height
        float t = imageWidth;
        imageWidth = imageHeight;
        // A quarter turn swaps the image dimensions; updateLayout refits imageRect to them at the
        // end.
        imageHeight = (int)t;

        // sync before rotation
        syncPercentages();

        // A clockwise quarter turn. Crop 10,20,40,90 becomes 10,10,80,40, so the 30-wide, 70-tall
        // area becomes 70 wide and 30 tall.
        if(direction) {
            t = cropBottom;
            cropBottom = cropRight;
            cropRight = 100 - cropTop;
            cropTop = cropLeft;
            cropLeft = 100 - t;
        } else {
            t = cropLeft;
            cropLeft = cropTop;
            cropTop = 100 - cropRight;
            cropRight = cropBottom;
            cropBottom = 100 - t;
        }

        // update the view to match
        updateLayout();
    }

    /**
     * Returns percentages (0 to 100) of the bitmap in its stored orientation, or null before
     * layout. It also refreshes the percentage fields. The flips are undone before the rotation
     * because onDraw's canvas applies the rotation to the bitmap first and the flip scale after
     * it.
     */
    public RectF getCropBounds() {
        if(cropRect == null) return null;

        syncPercentages();

        RectF rotatedCropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);

        // undo flips
        BitmapUtils.flipRect(rotatedCropRect, flipHorizontal, flipVertical);

        // positive or negative 90 increments
        rotateRect(rotatedCropRect, imageRotation * -1);

        return rotatedCropRect;
    }

    public int getImageRotation() {
        return imageRotation;
    }

    /**
     * Turns a percentage rectangle inside the 100x100 square in quarter turns, using the same
     * mappings as rotateImage. Undoing a rotation of 90 with -90 turns 10,10,80,40 back into
     * 10,20,40,90, and -270 gives three counter-clockwise turns.
     */
    public void rotateRect(RectF rect, int degrees) {
        if(degrees == 0) return;

        float t;
        final float h = 100f;
        final float w = 100f;

        boolean cw = degrees > 0;

        for(int r = Math.abs(degrees % 360); r > 0; r -= 90) {
            if (cw) {
                t = rect.left;
                rect.left = h - rect.bottom;
                rect.bottom = rect.right;
                rect.right = w - rect.top;
                rect.top = t;
            } else {
                t = rect.left;
                rect.left = rect.top;
                rect.top = w - rect.right;
                rect.right = rect.bottom;
                rect.bottom = h - t;
            }
        }
    }

    /**
     * The order of the list matters: the hit test in onTouchEvent takes the first match, so edge
     * handles win over corners. The method is final, so the constructor's call cannot reach a
     * subclass override.
     */
    public final void rebuildHandles() {
        handlePoints.clear();

        // list of anchor points (where the user can drag to resize)
        if(handleFlags.top) StringUtils.addPoint(.5f, 0f, handlePoints);
        if(handleFlags.right) StringUtils.addPoint(1f, .5f, handlePoints);
        if(handleFlags.bottom) StringUtils.addPoint(.5f, 1f, handlePoints);
        if(handleFlags.left) StringUtils.addPoint(0f, .5f, handlePoints);
        if(handleFlags.topLeft) StringUtils.addPoint(0f, 0f, handlePoints);
        if(handleFlags.topRight) StringUtils.addPoint(1f, 0f, handlePoints);
        if(handleFlags.bottomRight) StringUtils.addPoint(1f, 1f, handlePoints);
        if(handleFlags.bottomLeft) StringUtils.addPoint(0f, 1f, handlePoints);
    }

    /**
     * Only the inset movable area is set here. A 1080x1200 view with an inset of 14 gives
     * 14,14,1066,1186; imageRect waits for the next updateLayout.
     */
    @Override
    public void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);

        viewBounds = new Rect();
        viewBounds.set(0, 0, w, h);
        viewBounds.inset(handleInset, handleInset);
    }

    @Override
    public boolean onTouchEvent(MotionEvent eventa) {
        MotionEvent event = eventa;
        // The deltas come from raw coordinates and are stored before the null check, so the first
        // move after a down is measured from the down position.
        float dy = eventa.getRawY() - lastTouchY;

        float dx = event.getRawX() - lastTouchX;
        lastTouchY = event.getRawY();
        lastTouchX = event.getRawX();
        if(cropRect == null) return false;

        PointF touch = new PointF(event.getX(), event.getY());
        switch(event.getAction()) {
            // A touch within twice handleRadius of a handle selects it. Otherwise selectedHandle
            // stays null, and later moves drag the whole rectangle.
            case MotionEvent.ACTION_DOWN:
                selectedHandle = null;
                for (PointF handle : handlePoints) {
                    PointF unmapped = mapToRect(handle, cropRect);
                    float vx = unmapped.x - touch.x;
                    float vy = unmapped.y - touch.y;

                    float dist = (float) Math.sqrt(vy*vy + vx*vx);
                    if(dist <= handleRadius*2) {
                        selectedHandle = handle;
                        break;
                    }
                }
                break;
            // Ending the gesture clears the selection, so the next down starts a new hit test.
            case MotionEvent.ACTION_UP:
                selectedHandle = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if(selectedHandle != null) {
                    // A handle at x 0 or y 0 sits on the left or top, so that edge moves while the
                    // opposite edge stays fixed.
                    boolean minX = selectedHandle.x == 0;
                    boolean minY = selectedHandle.y == 0;

                    // Clamping the finger into imageRect keeps every resized edge inside the
                    // image.
                    touch.set(
                            clamp(event.getX(), imageRect.left, imageRect.right),
                            clamp(event.getY(), imageRect.top, imageRect.bottom)
                    );

                    // minSize stops the rectangle from inverting: with the right handle, left at
                    // 200 and the finger at 250, the width is max(70, 50), which is 70.
                    float width = Math.max(minSize, minX ? cropRect.right - touch.x : touch.x - cropRect.left);
                    float height = Math.max(minSize, minY ? cropRect.bottom - touch.y : touch.y - cropRect.top);

                    // A top or bottom edge handle changes only the vertical extent.
                    if (selectedHandle.x == .5f) {
                        cropRect.top = minY ? cropRect.bottom - height : cropRect.top;
                        cropRect.bottom = minY ? cropRect.bottom : cropRect.top + height;
                    } else if (selectedHandle.y == .5f ) {
                        cropRect.right = minX ? cropRect.right : cropRect.left + width;
                        cropRect.left = minX ? cropRect.right - width : cropRect.left;
                    } else {
                        float rh = cropRect.width();
                        float rv = cropRect.height();
                        float rs = Math.min(width / rh, height / rv);

                        // maintain aspect ratio
                        width = rh * rs;
                        height = rv * rs;

                        cropRect.right = minX ? cropRect.right : cropRect.left + width;
                        cropRect.bottom = minY ? cropRect.bottom : cropRect.top + height;
                        cropRect.left = minX ? cropRect.right - width : cropRect.left;
                        cropRect.top = minY ? cropRect.bottom - height : cropRect.top;
                    }
                } else {

                    // With no handle selected, the whole rectangle follows the finger and is then
                    // pushed back inside the image at the same size.
                    cropRect.offset(dx,dy);

                    // drag the crop rect
                    boolean left = cropRect.left < imageRect.left;
                    boolean top = cropRect.top < imageRect.top;
                    boolean right = cropRect.right > imageRect.right;
                    boolean bottom = cropRect.bottom > imageRect.bottom;

                    // With imageRect.right at 1000, a crop spanning 850..1050 becomes 800..1000. A
                    // rectangle wider than the image on both sides is set to the full image span.
                    if(left || top || right || bottom) {
                        float cropWidth = cropRect.width();
                        float cropHeight = cropRect.height();

                        if (right && left) {
                            cropRect.left = imageRect.left;
                            cropRect.right = imageRect.right;
                        } else if (right) {
                            cropRect.right = imageRect.right;
                            cropRect.left = cropRect.right - cropWidth;
                        } else if (left) {
                            cropRect.left = imageRect.left;
                            cropRect.right = cropRect.left + cropWidth;
                        }

                        if (bottom && top) {
                            cropRect.top = imageRect.top;
                            cropRect.bottom = imageRect.bottom;
                        } else if (bottom) {
                            cropRect.bottom = imageRect.bottom;
                            cropRect.top = cropRect.bottom - cropHeight;
                        } else if (top) {
                            cropRect.top = imageRect.top;
                            cropRect.bottom = cropRect.top + cropHeight;
                        }
                    }
                }

                // Only moves trigger a redraw; a down or up alone does not.
                invalidate();
                break;
        }


        return true;
    }

    /**
     * The draw order is checker, transformed bitmap, dimming overlay, grid and outline, then
     * handles.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // can't draw anything without these
        if(viewBounds == null || imageRect == null || bitmap == null || bitmap.isRecycled()) return;

        // draw background checker
        if(checkeredBackground != null) {
            // The bounds are rounded inwards so the checker never spills past the image edges.
            checkeredBackground.setBounds(new Rect(
                (int)Math.ceil(imageRect.left),
                (int)Math.ceil(imageRect.top),
                (int)Math.floor(imageRect.right),
                (int)Math.floor(imageRect.bottom)
            ));
            checkeredBackground.draw(canvas);
        }

        // draw bitmap optionally flipping and rotating
        canvas.save();

        // rotate the destination rectangle along with the image
        final RectF destinationRect = new RectF(imageRect);

        Matrix m = new Matrix();

        // imageRect already has the rotated proportions. Rotating it back about its centre gives
        // the shape of the stored bitmap: a 500x1000 imageRect at 90 degrees becomes 1000x500.
        m.setRotate(imageRotation, imageRect.centerX(), imageRect.centerY());
        m.mapRect(destinationRect);

        // The scale is listed first but acts after the rotation on what is drawn. Each -1 mirrors
        // about the image centre.
        canvas.scale(
            flipHorizontal ? -1 : 1, flipVertical ? -1 : 1,
            imageRect.centerX(), imageRect.centerY()
        );

        canvas.rotate(
            imageRotation,
            imageRect.centerX(), imageRect.centerY()
        );

        // A null source draws the whole bitmap into the unrotated rectangle; the canvas rotation
        // then turns it to fill imageRect.
        canvas.drawBitmap(bitmap, null, destinationRect, bitmapPaint);
        // Restoring here keeps the overlay, grid and handles in plain view coordinates.
        canvas.restore();
        if(cropRect != null) {
            // draw fade-out of cropped area
            Path clipArea = new Path();
            clipArea.addRect(imageRect, Path.Direction.CW);

            // The opposite directions make the crop shape a hole under the default non-zero
            // winding fill, so only the area outside it is dimmed.
            if (circleCrop) clipArea.addOval(cropRect, Path.Direction.CCW);
            else clipArea.addRect(cropRect, Path.Direction.CCW);

            canvas.drawPath(clipArea, overlayPaint);

            Paint currentStrokePaint = useDarkStroke ? darkStrokePaint : strokePaint;

            if(circleCrop) canvas.drawOval(cropRect, circlePaint);
            else {
                RectF rect = cropRect;
                Paint paint = currentStrokePaint;

                // The grid is drawn at 1dp, and the width is restored before the outline uses the
                // same paint.
                float previousWidth = paint.getStrokeWidth();

                paint.setStrokeWidth(dpToPx(1));

                // grid lines at thirds
                final float dw = rect.width() / 3;
                final float dh = rect.height() / 3;
                // Grid lines are placed at thirds of the rectangle and drawn only when a third is
                // wider than 10 px.
                if(dw > 10) for(int x = 0; x + dw < rect.width(); x += dw) {
                    float lineX = x + dw + rect.left;
                    canvas.drawLine(
                            lineX, rect.top, lineX, rect.bottom, paint
                    );
                }
                if(dh > 10) for(int y = 0; y + dh < rect.height(); y += dh) {
                    float lineY = y + dh + rect.top;
                    canvas.drawLine(
                            rect.left, lineY, rect.right, lineY, paint
                    );
                }

                // restore the stroke width
                paint.setStrokeWidth(previousWidth);
            }

            // The outline is drawn for both the rectangle and the circle crop.
            canvas.drawRect(cropRect, currentStrokePaint);

            // draw handles, corners larger than edges
            Paint fillHandle = strokePaint;
            Paint.Style style = fillHandle.getStyle();
            fillHandle.setStyle(Paint.Style.FILL);

            for (PointF handle : handlePoints) {
                PointF m2 = mapToRect(handle, cropRect);

                boolean isCorner = handle.x != .5f && handle.y != .5f;

                canvas.drawCircle(m2.x, m2.y, handleRadius / (isCorner ? 2 : 3), handlePaint);
                canvas.drawCircle(m2.x, m2.y, handleRadius/(isCorner ? 2 : 3), fillHandle);
            }

            // restore
            fillHandle.setStyle(style);
        }
    }
}
