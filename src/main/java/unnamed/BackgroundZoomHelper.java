/*
 * Gathers the zoom widget, container, overlay, image holder, scroll view and canvas view, and
 * sends coordinate mapping to the overlay's snapPosition. Only the container and widget are set by
 * the constructor, so the other fields are assigned directly by callers. Every mapping method
 * returns its input unchanged while zoomOverlay is null. The boolean true selects the horizontal
 * axis and false the vertical. snapX and snapY pass a zero drag offset, while the WithOffset
 * variants pass the caller's offset.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.lanrovex.textoon.ZoomWidget;
import com.lanrovex.textoon.textoon_Image.BackgroundImageHolder;

public class BackgroundZoomHelper {

    public ZoomWidget zoomWidget;
    public FrameLayout container;

    public GuideView zoomOverlay;

    public BackgroundImageHolder  imageHolder;

    public ScrollView scrollView;
    public CanvasView canvasView;

    /**
     * Zeroes both drag offsets and clears both snap markers, then invalidates the overlay so it
     * redraws without them.
     */
    public void reset() {
        if (zoomOverlay != null) {
            zoomOverlay.dragOffsetY = 0;
            zoomOverlay.dragOffsetX = 0;
            zoomOverlay.horizontalSnapMarker = null;
            zoomOverlay.verticalSnapMarker = null;
            zoomOverlay.invalidate();
        }
    }

    public float snapX(float x, boolean applyScroll) {
        return zoomOverlay != null
                ? zoomOverlay.snapPosition(x, 0, true, applyScroll) : x;
    }

    public float snapY(float y, boolean applyScroll) {
        return zoomOverlay != null
                ? zoomOverlay.snapPosition(y, 0, false, applyScroll) : y;
    }

    public BackgroundZoomHelper(FrameLayout container, ZoomWidget zoomWidget) {
        this.container = container;
        this.zoomWidget = zoomWidget;

    }

    /**
     * A container that has not been laid out reports 0, so this returns at least 1; getWidth does
     * the same.
     */
    public int getHeight() {
        return Math.max(1, container.getHeight());
    }

    public int getWidth() {
        return Math.max(1, container.getWidth());
    }

    public Bitmap getBitmap() {
        return imageHolder != null
                ? imageHolder.getCurrentBitmap() : null;
    }

    /**
     * Without a widget this returns a new point at the origin rather than null.
     */
    public PointF getCenter() {
        return zoomWidget != null
                ? zoomWidget.getViewOrigin() : new PointF(0, 0);
    }

    public float mapXWithOffset(float x, float dragOffsetX, boolean applyScroll) {
        return zoomOverlay != null
                ? zoomOverlay.snapPosition(x, dragOffsetX, true,
                applyScroll) : x;
    }

    public float mapYWithOffset(float y, float dragOffsetY, boolean applyScroll) {
        return zoomOverlay != null
                ? zoomOverlay.snapPosition(y, dragOffsetY, false,
                applyScroll) : y;
    }
}
