/*
 * Pans and pinch-zooms a view nested inside this layout by setting only that view's scale and
 * translation. While zoom mode is on, onInterceptTouchEvent takes every gesture. onTouchEvent
 * turns pointer motion into a new zoom and offset through zoomAround and clampOffset, and
 * applyTransform writes them to the child, refreshes the button label and tells the listeners.
 * childPosition, getViewOrigin, zoomAround and clampOffset share one mapping from a child point p
 * to this view: layout position plus centre, plus (p minus centre) times zoom, plus offset.
 */
package com.lanrovex.textoon;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lanrovex.textoon.textoon_controls.widgets.ZoomButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.BezierInterpolator;

/**
 * Pans and zooms one descendant view (the child). In zoom mode one finger pans and two fingers
 * pinch; otherwise touches go to the child as usual. The child is scaled about its own centre and
 * shifted by an offset, so its layout size and drawing stay untouched.
 */
public class ZoomWidget extends FrameLayout {

    public interface ZoomListener {
        void onZoomChanged(float zoom);
    }

    /**
     * Called from applyTransform with the target zoom, even while an animation is still moving
     * towards it.
     */
    public List<ZoomListener> listeners = new ArrayList<>();
    public View child;
    /**
     * Its zoomLabel text shows the zoom as a percentage.
     */
    public ZoomButton zoomButton;
    public boolean zoomMode = false;

    public float zoom = 1f;
    /**
     * The upper bound used by zoomAround; its lower bound is 1.
     */
    public float maxZoom = 10f;
    // shift of the child's centre, in px of this view
    public float offsetX = 0f, offsetY = 0f;

    /**
     * The focus and mean finger spread of the last handled event, in px of this view; each move is
     * measured against them.
     */
    public float lastX, lastY, lastSpan;

    public ZoomWidget(Context context) {
        super(context);
    }

    public ZoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChild(View child) {
        this.child = child;
        // Applies the current zoom and offset to the new child straight away.
        applyTransform(false);
    }

    public void setNotifyOnChange(ZoomButton button) {
        this.zoomButton = button;
        updateLabel();
    }

    public void setZoomMode(boolean on) {
        zoomMode = on;
    }

    /**
     * Back to 1x and centred; zoom mode ends, and the button shows it.
     */
    public void resetZoom(boolean animate) {
        zoom = 1f;
        offsetX = 0f;
        offsetY = 0f;
        zoomMode = false;
        if (zoomButton != null) {
            zoomButton.setZoomOn(false);
        }
        applyTransform(animate);
    }

    public void setZoomLevel(float level) {
        // A zero or negative level falls back to 1, and the offset is reset so the child is
        // centred again.
        zoom = level > 0 ? level : 1f;
        offsetX = 0f;
        offsetY = 0f;
        applyTransform(false);
    }

    public float getZoomFactor() {
        return zoom;
    }

    /**
     * The point of the child, in the child's own coordinates, that is shown at the centre of this
     * view.
     */
    public PointF getViewOrigin() {
        if (child == null) {
            return new PointF(0f, 0f);
        }
        // Inverts the mapping. Take a 1000 x 800 child at 0,0 filling this view, with zoom 2 and
        // offsetX 200: x is 500 + (500 - 500 - 200) / 2 = 400, and child x 400 does land at 500 +
        // (400 - 500) * 2 + 200 = 500.
        PointF pos = childPosition();
        float pivotX = child.getWidth() * 0.5f;
        float pivotY = child.getHeight() * 0.5f;
        return new PointF(
                pivotX + (getWidth() * 0.5f - pos.x - pivotX - offsetX) / zoom,
                pivotY + (getHeight() * 0.5f - pos.y - pivotY - offsetY) / zoom);
    }

    // layout position of the child's top-left corner in this view, without transforms
    public PointF childPosition() {
        float x = 0f, y = 0f;
        View v = child;
        while (v != null && v != this) {
            // An ancestor's scroll shifts where its children appear, so it is subtracted; the
            // child's own scroll moves only its content.
            x += v.getLeft() - (v != child ? v.getScrollX() : 0);
            y += v.getTop() - (v != child ? v.getScrollY() : 0);
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return new PointF(x, y);
    }

    /**
     * Zooms by factor keeping the child point under (focusX, focusY) in place.
     */
    public void zoomAround(float focusX, float focusY, float factor) {
        if (child == null) {
            return;
        }
        // The new zoom stays between 1 and maxZoom, so a pinch never shrinks the child below its
        // layout size.
        float newZoom = Math.max(1f, Math.min(zoom * factor, maxZoom));
        PointF pos = childPosition();
        float centerX = pos.x + child.getWidth() * 0.5f;
        float centerY = pos.y + child.getHeight() * 0.5f;
        // Solves for the offset that keeps the focus over the same child point. With centre 500,
        // focus 700, offset 0 and zoom going from 1 to 2, the offset becomes 200 - 200 * 2 = -200,
        // and child x 700 maps to 500 + 200 * 2 - 200 = 700.
        offsetX = focusX - centerX - (focusX - centerX - offsetX) * newZoom / zoom;
        offsetY = focusY - centerY - (focusY - centerY - offsetY) * newZoom / zoom;
        // zoom is updated last because the offset lines above need the old value.
        zoom = newZoom;
    }

    // keeps the child's centre inside this view
    public void clampOffset() {
        // Needs a child; onTouchEvent calls it only after checking that one is set.
        PointF pos = childPosition();
        float centerX = pos.x + child.getWidth() * 0.5f;
        float centerY = pos.y + child.getHeight() * 0.5f;
        // With this view 1000 px wide and the child's centre at 500, offsetX is kept between -500
        // and 500.
        offsetX = Math.max(-centerX, Math.min(offsetX, getWidth() - centerX));
        offsetY = Math.max(-centerY, Math.min(offsetY, getHeight() - centerY));
    }

    public void applyTransform(boolean animate) {
        if (child != null) {
            // the child keeps its default pivot, its centre
            if (animate) {
                child.animate().scaleX(zoom).scaleY(zoom).translationX(offsetX).translationY(offsetY)
                        .setInterpolator(new BezierInterpolator(0.4f, 0f, 0.2f, 1f)).setDuration(250).start();
            } else {
                // A running animation is cancelled first, or it would keep overwriting the values
                // set here.
                child.animate().cancel();
                child.setScaleX(zoom);
                child.setScaleY(zoom);
                child.setTranslationX(offsetX);
                child.setTranslationY(offsetY);
            }
        }
        updateLabel();
        for (ZoomListener listener : listeners) {
            listener.onZoomChanged(zoom);
        }
    }

    public void updateLabel() {
        if (zoomButton != null && zoomButton.zoomLabel != null) {
            // A zoom of 1.5 shows as 150%.
            zoomButton.zoomLabel.text = Math.round(zoom * 100) + "%";
            zoomButton.zoomLabel.invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In zoom mode every gesture pans or zooms; the child gets none of it.
        return zoomMode && child != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomMode || child == null) {
            // Returning false outside zoom mode leaves the event unhandled by this view.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A first finger sets only the focus; the span is taken when a second finger goes
                // down.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // the gesture restarts from the pointers that stay down
                int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
                storeFocus(event, skip);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float focusX = focus(event, -1, true);
                float focusY = focus(event, -1, false);
                if (event.getPointerCount() >= 2) {
                    // The pinch is applied around the previous focus before the pan; spans of 100
                    // then 150 px zoom by 1.5.
                    float span = span(event, focusX, focusY, -1);
                    if (lastSpan > 0 && span > 0) {
                        zoomAround(lastX, lastY, span / lastSpan);
                    }
                    lastSpan = span;
                }
                // The pan then follows the focus, so two fingers moving together pan while they
                // zoom.
                offsetX += focusX - lastX;
                offsetY += focusY - lastY;
                lastX = focusX;
                lastY = focusY;
                // Clamped before applying, so the child's centre never leaves this view.
                clampOffset();
                applyTransform(false);
                break;
            }
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    public void storeFocus(MotionEvent event, int skip) {
        lastX = focus(event, skip, true);
        lastY = focus(event, skip, false);
        lastSpan = span(event, lastX, lastY, skip);
    }

    // mean x (or y) of the pointers, leaving out the one at index skip
    public static float focus(MotionEvent event, int skip, boolean x) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += x ? event.getX(i) : event.getY(i);
                count++;
            }
        }
        // With every pointer skipped, it falls back to the first pointer's position.
        return count > 0 ? sum / count : (x ? event.getX() : event.getY());
    }

    // mean distance of the pointers from the focus; 0 for a single pointer
    public static float span(MotionEvent event, float focusX, float focusY, int skip) {
        float sum = 0f;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sum += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
                count++;
            }
        }
        // Below two pointers there is no spread, and 0 tells onTouchEvent not to zoom.
        return count > 1 ? sum / count : 0f;
    }
}
