/*
 * Free-hand drawing view that records strokes from touch events and redraws them all in onDraw. A
 * touch-down snapshots the current pen settings into a new Paint via createPaint, moves extend
 * that stroke with quadratic segments, and a lift or cancel finishes it. Setter calls affect only
 * strokes started after them. onDraw replays the list inside one saveLayer, so eraser strokes,
 * which use the CLEAR mode, remove earlier strokes in that layer only. reset empties the list and
 * restores the constructor's colour and width.
 */
package unnamed;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;

/**
 * Free-hand drawing overlay. Every stroke keeps the pen settings it was drawn with; the eraser pen
 * clears earlier strokes. The strokes are drawn into their own layer, so the eraser never clears
 * what lies below the view.
 */
public class EraseShapeView extends View {

    public enum PenType {default_pen, eraser}

    /**
     * One recorded stroke: its path plus the Paint captured at touch-down. neon is never true for
     * eraser strokes.
     */
    public class DrawnPath {
        public final Path path = new Path();
        public final Paint paint;
        public final boolean neon;

        public DrawnPath(Paint paint, boolean neon) {
            this.paint = paint;
            this.neon = neon;
        }
    }

    /**
     * Drawing order: later strokes paint over earlier ones, and an eraser clears only the strokes
     * before it in the list.
     */
    public LinkedList<DrawnPath> paths = new LinkedList<>();
    public final int defaultColor;
    public final int defaultWidth;
    public int currColor;
    public int currStrokeWidth;
    /**
     * Blur radius in pixels for BlurMaskFilter; 0 or less means no blur.
     */
    public int currBlur = 0;
    public boolean currFill = false;
    public boolean currNeon = false;
    public boolean currDashed = false;
    public PenType currPenType = PenType.default_pen;
    /**
     * 0 to 100; higher values skip more touch points, which gives rounder strokes.
     */
    public int smoothness = 50;
    /**
     * Last accepted touch point, which is the control point of the next curve segment.
     */
    public float lastX, lastY;
    /**
     * The stroke being drawn. It is null between strokes, so moves and lifts without a prior down
     * are ignored.
     */
    public DrawnPath currentPath = null;

    public EraseShapeView(Context context, int color, int width) {
        super(context);
        defaultColor = color;
        defaultWidth = width;
        currColor = color;
        currStrokeWidth = width;
        // BlurMaskFilter and the CLEAR xfermode need software rendering.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Keeps the smoothness setting; everything else returns to its starting value.
     */
    public void reset() {
        paths.clear();
        currentPath = null;
        currColor = defaultColor;
        currStrokeWidth = defaultWidth;
        currBlur = 0;
        currFill = false;
        currNeon = false;
        currDashed = false;
        currPenType = PenType.default_pen;
        invalidate();
    }

    public void setCurrColor(int color) {
        currColor = color;
    }

    public void setCurrStrokeWidth(int width) {
        currStrokeWidth = width;
    }

    public int getCurrStrokeWidth() {
        return currStrokeWidth;
    }

    public void setCurrBlur(int blur) {
        currBlur = blur;
    }

    public void setCurrFill(boolean fill) {
        currFill = fill;
    }

    public void setCurrNeon(boolean neon) {
        currNeon = neon;
    }

    public void setCurrDashed(boolean dashed) {
        currDashed = dashed;
    }

    public void setCurrPenType(PenType penType) {
        currPenType = penType;
    }

    public void setSmoothness(int smoothness) {
        this.smoothness = smoothness;
    }

    public int getSmoothness() {
        return smoothness;
    }

    /**
     * Eraser paints return early, so fill, dash and blur never apply to them. Their colour has no
     * effect because CLEAR ignores the source.
     */
    public Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(currStrokeWidth);
        paint.setColor(currColor);
        if (currPenType == PenType.eraser) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            return paint;
        }
        paint.setStyle(currFill ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        if (currDashed) {
            // Dashes and gaps are each twice the stroke width; for example, width 5 gives 10 px on
            // and 10 px off.
            paint.setPathEffect(new DashPathEffect(new float[]{currStrokeWidth * 2f, currStrokeWidth * 2f}, 0));
        }
        if (currBlur > 0) {
            paint.setMaskFilter(new BlurMaskFilter(currBlur, BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Whether the stroke is neon is decided here and stored with it, and the eraser
                // never gets neon.
                currentPath = new DrawnPath(createPaint(), currNeon && currPenType != PenType.eraser);
                currentPath.path.moveTo(x, y);
                paths.add(currentPath);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath == null) break;
                // The step threshold grows with smoothness: 0 gives 1 dp, 50 gives 6 dp and 100
                // gives 11 dp. A move smaller than that on both axes is skipped.
                float tolerance = BitmapUtils.dpToPx(1) * (1 + smoothness / 10f);
                if (Math.abs(x - lastX) >= tolerance || Math.abs(y - lastY) >= tolerance) {
                    // The curve runs through the midpoints, with the touch points as controls.
                    currentPath.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath == null) break;
                // The final straight segment makes the stroke end exactly at the lift point, since
                // each quadTo stops at a midpoint.
                currentPath.path.lineTo(x, y);
                // A filled stroke is closed so its fill area runs back to the start point.
                if (currentPath.paint.getStyle() == Paint.Style.FILL_AND_STROKE) {
                    currentPath.path.close();
                }
                currentPath = null;
                break;
        }
        // Every event redraws the whole list, including plain downs and skipped moves.
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The offscreen layer confines CLEAR to these strokes; restoreToCount then composites the
        // layer onto the canvas.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (DrawnPath drawn : paths) {
            if (drawn.neon) {
                // A wide blurred glow in the pen colour under a thin light core.
                Paint glow = new Paint(drawn.paint);
                // Example: a 10 px stroke gets a 15 px glow blurred by 10 px and a 4 px near-white
                // core. For thin strokes, the blur radius and core width are kept at 1 px or more.
                glow.setStrokeWidth(drawn.paint.getStrokeWidth() * 1.5f);
                glow.setMaskFilter(new BlurMaskFilter(Math.max(1f, drawn.paint.getStrokeWidth()), BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(drawn.path, glow);
                Paint core = new Paint(drawn.paint);
                core.setMaskFilter(null);
                core.setStrokeWidth(Math.max(1f, drawn.paint.getStrokeWidth() * 0.4f));
                core.setColor(Color.argb(230, 255, 255, 255));
                canvas.drawPath(drawn.path, core);
            } else {
                canvas.drawPath(drawn.path, drawn.paint);
            }
        }
        canvas.restoreToCount(layer);
    }
}
