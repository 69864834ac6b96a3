/*
 * Overlay that draws a four-corner outline with round handles over another view and lets the user
 * drag the corners. Each corner is stored as a fraction of the object box. For display it is
 * scaled into bounds and turned by the component's rotation about the box centre; a drag undoes
 * that turn and converts the touch back into fractions. setPoints must supply the box and all four
 * points before anything is drawn or touched, and reset clears them again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Perspective tool overlay. The four corner points are fractions (0 to 1) of the object's box, in
 * the order top-left, top-right, bottom-right, bottom-left; the overlay draws them on the object,
 * turned with it, and lets the user drag them. The live point objects are moved in place and the
 * listener is told after each move.
 */
public class ShadowView extends View {

    public interface PerspectiveToolListener {
        void onPointsChanged(PointF pt1, PointF pt2, PointF pt3, PointF pt4);
    }

    /**
     * The view whose rotation the overlay follows; while it is null the corners are drawn
     * unturned.
     */
    public View component;
    public PerspectiveToolListener listener;
    /**
     * updatePoints stores the caller's own objects, and dragging changes them in place.
     */
    public PointF[] points = new PointF[4];
    public RectF bounds = new RectF();
    /**
     * Index of the handle being dragged, or -1 when no drag is in progress.
     */
    public int dragged = -1;

    public float handleRadius = BitmapUtils.dpToPx(8);
    /**
     * Grab distance for a handle, three times the radius of the drawn handle.
     */
    public float touchRadius = BitmapUtils.dpToPx(24);

    public Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShadowView(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(BitmapUtils.dpToPx(1));
        linePaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(BitmapUtils.dpToPx(3));
        shadowPaint.setColor(Color.argb(90, 0, 0, 0));
        handlePaint.setColor(Color.parseColor("#2db39f"));
    }

    /**
     * Hides the overlay and lets go of the object and the listener.
     */
    public void reset() {
        component = null;
        listener = null;
        // A fresh array of nulls makes hasPoints false, which turns off both drawing and touch
        // handling.
        points = new PointF[4];
        dragged = -1;
        setVisibility(GONE);
    }

    public void setComponentReference(View component) {
        this.component = component;
        invalidate();
    }

    public void setPerspectiveToolInterface(PerspectiveToolListener listener) {
        this.listener = listener;
    }

    public void setPoints(PointF pt1, PointF pt2, PointF pt3, PointF pt4, RectF objectBounds) {
        // The values of objectBounds are copied, so later changes to that rectangle do not move
        // the overlay.
        bounds.set(objectBounds);
        updatePoints(pt1, pt2, pt3, pt4);
    }

    public void updatePoints(PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        points = new PointF[]{pt1, pt2, pt3, pt4};
        invalidate();
    }

    /**
     * All four corners must be set and the box must have area; a box with no width or height would
     * divide by zero in the drag step.
     */
    public boolean hasPoints() {
        for (PointF p : points) {
            if (p == null) return false;
        }
        return !bounds.isEmpty();
    }

    // the object's turn about its centre, as this view sees it
    public Matrix objectMatrix() {
        Matrix matrix = new Matrix();
        if (component != null) {
            // Only rotation is followed; the component's scale and translation are not applied.
            matrix.setRotate(component.getRotation(), bounds.centerX(), bounds.centerY());
        }
        return matrix;
    }

    public float[] handlePositions() {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            // Example: bounds from 100 to 300 and an x fraction of 0.25 give 100 + 0.25 * 200 =
            // 150, before the rotation is applied.
            pts[i * 2] = bounds.left + points[i].x * bounds.width();
            pts[i * 2 + 1] = bounds.top + points[i].y * bounds.height();
        }
        objectMatrix().mapPoints(pts);
        return pts;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPoints()) {
            return;
        }
        float[] pts = handlePositions();
        Path outline = new Path();
        outline.moveTo(pts[0], pts[1]);
        for (int i = 1; i < 4; i++) {
            outline.lineTo(pts[i * 2], pts[i * 2 + 1]);
        }
        outline.close();
        // The wider shadow stroke is drawn first so the thin line lies on top of it.
        canvas.drawPath(outline, shadowPaint);
        canvas.drawPath(outline, linePaint);
        for (int i = 0; i < 4; i++) {
            // Each filled handle sits on a shadow ring 1.2 times its radius.
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], handleRadius * 1.2f, shadowPaint);
            canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasPoints()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] pts = handlePositions();
                dragged = -1;
                // Starting at touchRadius lets only handles within that distance qualify. When
                // handles overlap the nearest one wins, and on a tie the later index wins.
                float best = touchRadius;
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(pts[i * 2] - event.getX(), pts[i * 2 + 1] - event.getY());
                    if (d <= best) {
                        best = d;
                        dragged = i;
                    }
                }
                // a touch away from the handles goes on to the views below
                return dragged != -1;
            }
            case MotionEvent.ACTION_MOVE: {
                // No handle was grabbed, so the move is not consumed.
                if (dragged == -1) {
                    return false;
                }
                // back from this view into the unturned object box, then to fractions
                float[] pt = new float[]{event.getX(), event.getY()};
                Matrix inverse = new Matrix();
                objectMatrix().invert(inverse);
                inverse.mapPoints(pt);
                // The fraction can fall outside 0..1 when the finger leaves the box; nothing
                // clamps it.
                points[dragged].set((pt[0] - bounds.left) / bounds.width(), (pt[1] - bounds.top) / bounds.height());
                if (listener != null) {
                    // The listener receives the same live point objects, already moved.
                    listener.onPointsChanged(points[0], points[1], points[2], points[3]);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing ends the drag, and the event is still consumed.
                dragged = -1;
                return true;
            default:
                // Any other action, such as an extra pointer, is consumed and has no effect.
                return true;
        }
    }
}
