/*
 * A check drawable that fills one path and morphs it as progress runs from 0 to 1, blending its
 * fill from the default color of the ColorStateList to the color for one fixed state. updatePath
 * rebuilds the path from the bounds and progress when the bounds change and each time setProgress
 * runs. frameRunnable advances progress through the interpolator about every 16 ms over duration
 * milliseconds, then applies the final value, clears running and notifies the CheckListener. start
 * does nothing, and frameRunnable relies on startTime and fromProgress being set before it is
 * first scheduled.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class OutlineShape extends BaseCheckDrawable implements Animatable {

    public Matrix matrix;
    public Path path;
    public RectF pathBounds;

    /**
     * Chooses the end value, 0 when checked and 1 otherwise, that setProgress passes to
     * StringUtils.lerp, and which listener callback notifyListener fires.
     */
    public boolean checked;

    public float fromProgress;
    public float progress;
    public int duration;
    public Interpolator interpolator;
    public long startTime;

    public int activeColor;
    public int inactiveColor;

    public float baseSize;

    public boolean running;

    public CheckListener listener;

    /**
     * Subtracted from the free height below the shape when updatePath shifts it down.
     */
    public int bottomInset;

    public OutlineShape(ColorStateList color, int baseSize) {
        super(color);
        this.progress = 0;
        this.duration = 250;
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.matrix = new Matrix();
        this.path = new Path();
        this.pathBounds = new RectF();
        this.checked = false;
        this.running = false;
        this.baseSize = baseSize;
        // The active color falls back to the default color, so a color list without that state
        // makes both colors equal and the blend never changes the fill.
        this.activeColor = color.getColorForState(new int[]{16842919}, color.getDefaultColor());
        this.inactiveColor = color.getDefaultColor();
    }


    /**
     * Builds a rounded square of side radius at the bounds' top-left, rotates it by -45 degrees
     * about its centre, centres it horizontally and moves it down by the free height times 1 -
     * progress. The bottom-left corner radius shrinks with progress while the other three stay at
     * half the side: for a side of 40 at progress 0.5, those three are 20 and this one is 10. At
     * progress 0 the shape is a circle; at 1 that corner, turned by the rotation to point down,
     * becomes sharp.
     */
    public final void updatePath(Rect bounds) {
        float p = this.progress;
        Path path = this.path;
        RectF pathBounds = this.pathBounds;
        Matrix matrix = this.matrix;
        path.reset();
        int size = Math.min(bounds.width(), bounds.height());
        float radius = StringUtils.lerp(size, this.baseSize, p, this.baseSize);
        float outerRadius = radius / 2;
        float radiusMul = 1 - p;
        float innerRadius = outerRadius * radiusMul;
        float[] radiusArray = new float[] {outerRadius, outerRadius, outerRadius, outerRadius,
                outerRadius,outerRadius,innerRadius,innerRadius};
        pathBounds.set((float) bounds.left, (float) bounds.top, (float) bounds.left + radius,
                (float) bounds.top + radius);
        path.addRoundRect(pathBounds, radiusArray, Path.Direction.CCW);
        matrix.reset();
        matrix.postRotate(-45, (float) bounds.left + outerRadius, (float) bounds.top + outerRadius);
        matrix.postTranslate((float) (bounds.width() - radius) / 2, 0);
        matrix.postTranslate(0, (float) (bounds.bottom - radius - this.bottomInset) * radiusMul);
        path.transform(matrix);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.updatePath(bounds);
    }

    /**
     * With no listener set, the end of an animation is not reported.
     */
    public final void notifyListener() {
        if (this.listener == null) {
            return;
        }
        if (this.checked) {
            this.listener.onChecked();
        } else {
            this.listener.onUnchecked();
        }

    }

    @Override
    public void drawCheck(Canvas canvas, Paint paint) {
        if (!path.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);

            // Blend between the inactive and the active color by the current progress.
            float inverse = 1.0F - this.progress;
            // Each channel is a weighted average: an inactive channel of 0 and an active one of
            // 255 at progress 0.4 give 0 * 0.6 + 255 * 0.4 = 102.
            int alpha = (int) (Color.alpha(this.inactiveColor) * inverse
                    + Color.alpha(this.activeColor) * this.progress);
            int red = (int) (Color.red(this.inactiveColor) * inverse
                    + Color.red(this.activeColor) * this.progress);
            int green = (int) (Color.green(this.inactiveColor) * inverse
                    + Color.green(this.activeColor) * this.progress);
            int blue = (int) (Color.blue(this.inactiveColor) * inverse
                    + Color.blue(this.activeColor) * this.progress);
            paint.setColor(Color.argb(alpha, red, green, blue));

            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void start() {
        //do nothing
    }

    @Override
    public void stop() {
        // Only pending frames are removed; progress and the path stay where the last frame left
        // them.
        this.unscheduleSelf(frameRunnable);
    }


    /**
     * Stores the result of StringUtils.lerp as the new progress, then rebuilds the path for the
     * current bounds and requests a redraw.
     */
    public static void setProgress(OutlineShape outlineShape, float progress) {
        outlineShape.progress = StringUtils.lerp(outlineShape.checked ? 0.0F : 1.0F,
                outlineShape.fromProgress, progress, outlineShape.fromProgress);
        outlineShape.updatePath(outlineShape.getBounds());
        outlineShape.invalidateSelf();
    }

    public final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            // While less than duration has passed, the elapsed fraction goes through the
            // interpolator: 125 ms into 250 gives 0.5. The next frame is scheduled before the
            // progress is applied; once time runs out, progress gets the final fraction 1.
            if (now - OutlineShape.this.startTime < (long) OutlineShape.this.duration) {
                float elapsedVal = (float) (now - OutlineShape.this.startTime) / (float) OutlineShape.this.duration;
                float val = OutlineShape.this.interpolator.getInterpolation(elapsedVal);
                OutlineShape.this.scheduleSelf(this, now + 16);
                OutlineShape.setProgress(OutlineShape.this, val);
            } else {
                OutlineShape.this.unscheduleSelf(this);
                OutlineShape.this.running = false;
                OutlineShape.setProgress(OutlineShape.this, 1);
                OutlineShape.this.notifyListener();
            }

        }
    };

    /**
     * Receives the end of a check animation, chosen by the checked state when the last frame runs.
     */
    public interface CheckListener {
        void onChecked();
        void onUnchecked();
    }
}
