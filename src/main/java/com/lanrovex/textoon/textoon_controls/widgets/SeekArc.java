/*
 * Draws an arc-shaped seek control: a background arc, a progress arc over it, a draggable thumb at
 * the end of the progress and, while showText is set, the progress number in the middle. The
 * constructor reads styled attributes and clamps them. onMeasure fits a square arc rectangle into
 * the view and sets the center, radius, thumb offset and dead-zone radius. onDraw renders from
 * those fields, so it needs measurement to have run first for correct geometry. Touches go from
 * onTouchEvent to updateFromTouch, which turns the touch angle into a progress value, and then to
 * updateProgress, which notifies the listener, stores the clamped value, moves the thumb and
 * requests a redraw.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.lanrovex.textoon.R;

public class SeekArc extends View {
    public static final String TAG = SeekArc.class.getSimpleName();

    /**
     * Sentinel that updateFromTouch produces for angles outside the arc; updateProgress ignores
     * this value entirely.
     */
    private static final int INVALID_PROGRESS_VALUE = -1;
    public int startAngle = 0;

    public int sweepAngle = 360;
    public int arcRotation = 0;

    public int arcRadius = 0;
    public int progressWidth = 4;
    public int arcWidth = 2;

    public Paint progressPaint;
    public Paint arcPaint;
    public OnSeekArcChangeListener listener;
    /**
     * Degrees of the progress arc, kept equal to progress / max * sweepAngle by the constructor
     * and updateProgress.
     */
    public float progressSweep = 0.0F;
    /**
     * Center of the view, set in onMeasure; touch geometry uses it, and it is the origin the thumb
     * is drawn from.
     */
    public int centerX;
    public int centerY;
    public boolean clockwise = true;
    public Boolean progressShow;
    /**
     * Square bounds of the arc, set in onMeasure; drawArc, the text position and the
     * counterclockwise mirror all use it.
     */
    public RectF arcRect = new RectF();

    public int max = 100;
    public int progress = 0;

    public boolean roundedEdges = false;
    public boolean touchInSide = true;


    /**
     * Touches closer to the center than this are ignored; setTouchInSide derives it from
     * arcRadius.
     */
    public float touchRadius;
    public Drawable thumb;
    /**
     * Offset of the thumb center from the view center, computed from arcRadius and the thumb
     * angle; onDraw subtracts it from the center.
     */
    public int thumbOffsetX;
    public int thumbOffsetY;
    /**
     * Angle of the last touch in degrees, measured from startAngle; it can be negative or exceed
     * sweepAngle.
     */
    public double touchAngle;

    public boolean showText = true;
    /**
     * Loads defaults and overrides them from the SeekArc styled attributes. It then clamps
     * progress to 0..max and sweepAngle to 0..360. A startAngle above 360 is reset to 0 rather
     * than wrapped, and a negative one becomes 0.
     */
    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressShow=true;


        Resources res = getResources();
        float density = context.getResources().getDisplayMetrics().density;

        int arcColor = res.getColor(R.color.progress_gray_dark);
        int progressColor = res.getColor(android.R.color.holo_blue_light);

        thumb = res.getDrawable(R.drawable.seek_arc_control_selector);

        // Scales the default of 4 by density, so an unset attribute gives a density-scaled width;
        // arcWidth gets no such scaling.
        progressWidth = (int) (progressWidth * density);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, R.attr.seekArcStyle, 0);

            Drawable customDrawable = array.getDrawable(12);

            if(customDrawable != null) {
                thumb = customDrawable;
            }

            // center the thumb drawable on its position
            int thumbHalfHeight = thumb.getIntrinsicHeight() / 2;
            int thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
            // Because these bounds straddle the origin, onDraw only has to translate the canvas to
            // place the thumb.
            thumb.setBounds(-thumbHalfWidth, -thumbHalfHeight, thumbHalfWidth, thumbHalfHeight);

            max = array.getInteger(4, max);
            progress = array.getInteger(5, progress);
            progressWidth = (int) array.getDimension(7, progressWidth);
            arcWidth = (int) array.getDimension(1, arcWidth);
            startAngle = array.getInt(10, startAngle);
            sweepAngle = array.getInt(11, sweepAngle);
            arcRotation = array.getInt(8, arcRotation);
            roundedEdges = array.getBoolean(9, roundedEdges);
            touchInSide = array.getBoolean(14, touchInSide);
            clockwise = array.getBoolean(2, clockwise);

            arcColor = array.getColor(0, arcColor);
            progressColor = array.getColor(6, progressColor);

            array.recycle();
        }

        progress = (progress > max) ? max : progress;
        progress = (progress < 0) ? 0 : progress;

        sweepAngle = (sweepAngle > 360) ? 360 : sweepAngle;
        sweepAngle = (sweepAngle < 0) ? 0 : sweepAngle;

        startAngle = (startAngle > 360) ? 0 : startAngle;
        startAngle = (startAngle < 0) ? 0 : startAngle;

        // Example: progress 40, max 100 and sweepAngle 270 give a 108-degree progress arc; the
        // float cast keeps 40 / 100 from becoming integer 0.
        progressSweep = (float) progress / max * sweepAngle;

        arcPaint = new Paint();
        arcPaint.setColor(arcColor);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressWidth);


        // Round caps are only applied when enabled; otherwise the paints keep their default cap.
        if(roundedEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    /**
     * Turns a touch position into progress. atan2 on screen coordinates plus 90 degrees puts angle
     * 0 at twelve o'clock, growing clockwise. arcRotation is subtracted and negative angles are
     * wrapped into 0..360. Example with startAngle 0, sweepAngle 360, max 100 and no rotation: a
     * touch straight right of center gives 90 degrees and round(100 / 360 * 90) = 25.
     */
    public final void updateFromTouch(MotionEvent event) {
        if (!isInDeadZone(event.getX(), event.getY())) {
            setPressed(true);
            float x = event.getX();
            float y = event.getY();
            float dx = x - centerX;
            // Mirroring x makes angles grow counterclockwise, matching the horizontal flip applied
            // in onDraw.
            if (!clockwise)
                dx = -dx;
            float dy = y - centerY;
            double angle = Math.toDegrees(Math.atan2(dy, dx) + (Math.PI / 2) - Math.toRadians(arcRotation));
            angle = (angle < 0) ? 360 + angle : angle;
            touchAngle = angle - startAngle;
            int newProgress = (int) Math.round((float) max / sweepAngle * touchAngle);
            // Angles before startAngle or past the end of the sweep become INVALID_PROGRESS_VALUE,
            // so the thumb stays where it is instead of jumping to an end.
            newProgress = (newProgress < 0) ? INVALID_PROGRESS_VALUE:newProgress;
            updateProgress(newProgress <= max ? newProgress : INVALID_PROGRESS_VALUE, true);
        }
    }

    /**
     * The number is drawn before the canvas is mirrored, so it is never flipped. It is centered
     * horizontally on arcRect by its measured width and vertically by half the font ascent.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if(showText){
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setDither(true);
            p.setColor(getResources().getColor(R.color.progress_gray_dark));
            int size = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            p.setTextSize(size);
            String str =progress+"";
            float bx = arcRect.centerX() - p.measureText(""+progress)/2f;
            float by = arcRect.centerY() + Math.abs(p.getFontMetrics().ascent)/2f;
            canvas.drawText(str,bx,by,p);
        }


        if (!clockwise)
            canvas.scale(-1, 1, arcRect.centerX(), arcRect.centerY());

        // drawArc measures 0 degrees from three o'clock, so subtracting 90 aligns startAngle with
        // the twelve o'clock zero used by updateFromTouch.
        int arcStart = startAngle - 90 + arcRotation;
        canvas.drawArc(arcRect, arcStart, sweepAngle, false, arcPaint);

        if(progressShow) {
            canvas.drawArc(arcRect, arcStart, progressSweep, false, progressPaint);
        }

        // Moves the origin to the thumb center. With startAngle, rotation and progress all 0, the
        // thumb angle is 90 and the offset is (0, arcRadius), which places the thumb at the top of
        // the arc.
        canvas.translate(centerX - thumbOffsetX, centerY - thumbOffsetY);

        thumb.draw(canvas);
    }

    /**
     * Always returns true, so the view keeps receiving the rest of the gesture. On ACTION_DOWN,
     * tracking stays open only when the touch is outside the dead zone and a ScrollView has been
     * registered. Otherwise the listener gets onStopTrackingTouch and the pressed state is cleared
     * at once, although later ACTION_MOVE events still update progress.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateFromTouch(event);
                if (!isInDeadZone(event.getX(), event.getY())
                        && ignoreTouchScrollView != null) {
                    // Disallow yourself to be intercepted by the parent
                    ignoreTouchScrollView.requestDisallowInterceptTouchEvent(true);
                } else {
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                    setPressed(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                setPressed(false);
                break;
        }
        return true;
    }

    /**
     * Compares the Euclidean distance from the view center with touchRadius; a point exactly on
     * that radius counts as outside the dead zone.
     */
    public final boolean isInDeadZone(float x,float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        float r = (float) Math.sqrt((dx * dx) + (dy * dy));
        return r < touchRadius;
    }

    /**
     * The listener sees the value before clamping, so setProgress(150) with max 100 reports 150
     * but stores 100. Only -1 is skipped; other negative values clamp to 0. After the value is
     * stored, the progress arc angle and the thumb offset are recomputed and a redraw is
     * requested.
     */
    public final void updateProgress(int newProgress, boolean fromUser){
        if (newProgress != INVALID_PROGRESS_VALUE) {
            if (listener != null)
                listener.onProgressChanged(this, newProgress, fromUser);
            newProgress = (newProgress > max) ? max : newProgress;
            newProgress = (newProgress < 0) ? 0 : newProgress;
            progress = newProgress;
            progressSweep = (float) progress / max * sweepAngle;
            updateThumbPosition();
            invalidate();
        }
    }

    /**
     * Adds 90 because onDraw subtracts the offset from the center: cos and sin of 90 give (0,
     * arcRadius), which is a point directly above the center.
     */
    public final void updateThumbPosition() {
        int thumbAngle = (int) (startAngle + progressSweep + arcRotation + 90);
        thumbOffsetX = (int) (arcRadius * Math.cos(Math.toRadians(thumbAngle)));
        thumbOffsetY = (int) (arcRadius * Math.sin(Math.toRadians(thumbAngle)));
    }

    /**
     * Passes the view's drawable state, including the pressed flag set during touches, to a
     * stateful thumb so its selector image follows it, then redraws.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumb != null && thumb.isStateful()) {
            int[] state = getDrawableState();
            thumb.setState(state);
        }
        invalidate();
    }

    public int getArcRotation() {
        return arcRotation;
    }

    public int getArcWidth() {
        return arcWidth;
    }

    public int getProgressWidth() {
        return progressWidth;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getSweepAngle() {
        return sweepAngle;
    }


    /**
     * Fits a square of side min(width, height) minus the left padding, centered in the view.
     * Example: a 400 x 300 view with left padding 20 gives diameter 280, radius 140 and arcRect
     * (60, 10, 340, 290). The thumb offset and dead-zone radius depend on arcRadius, so they are
     * refreshed here, while the view's own measured size stays the default from super.onMeasure.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int min = Math.min(width, height);
        float top = 0;
        float left = 0;
        int arcDiameter = 0;

        centerX = (int) (width * 0.5f);
        centerY = (int) (height * 0.5f);

        arcDiameter = min - getPaddingLeft();
        arcRadius = arcDiameter / 2;
        top = height / 2 - (arcDiameter / 2);
        left = width / 2 - (arcDiameter / 2);
        arcRect.set(left, top, left + arcDiameter, top + arcDiameter);

        int thumbAngle = (int) progressSweep + startAngle + arcRotation + 90;
        thumbOffsetX = (int) (arcRadius * Math.cos(Math.toRadians(thumbAngle)));
        thumbOffsetY = (int) (arcRadius * Math.sin(Math.toRadians(thumbAngle)));

        setTouchInSide(touchInSide);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    /**
     * Moves the thumb offset for the new rotation but does not request a redraw.
     */
    public void setArcRotation(int arcRotation) {
        this.arcRotation = arcRotation;
        updateThumbPosition();
    }

    public void setArcWidth(int arcWidth) {
        this.arcWidth = arcWidth;
        arcPaint.setStrokeWidth(arcWidth);
    }

    public void setClockwise(boolean isClockwise) {
        clockwise = isClockwise;
    }

    /**
     * When set, an ACTION_DOWN on the arc asks this scroll view not to intercept the gesture, so
     * drags move the thumb instead of scrolling.
     */
    public ScrollView ignoreTouchScrollView = null;
    public void setIgnoreTouchFor(ScrollView scrollView) {
        this.ignoreTouchScrollView = scrollView;
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Programmatic change that goes through the same path as touches, with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setProgressWidth(int progressWidth) {
        this.progressWidth = progressWidth;
        progressPaint.setStrokeWidth(progressWidth);
    }

    public void setRoundedEdges(boolean isEnabled) {
        roundedEdges = isEnabled;
        if(roundedEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        } else {
            arcPaint.setStrokeCap(Paint.Cap.SQUARE);
            progressPaint.setStrokeCap(Paint.Cap.SQUARE);
        }
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        updateThumbPosition();
    }

    public void setSweepAngle(int sweepAngle) {
        this.sweepAngle = sweepAngle;
        updateThumbPosition();
    }

    /**
     * With touchInSide, only the inner quarter of the radius is ignored, for example 50 px for
     * radius 200. Otherwise everything inside the ring, less half the thumb's smaller side, is
     * ignored, for example 200 - 15 = 185 for a 40 x 30 thumb. The result depends on arcRadius, so
     * it is only meaningful after onMeasure.
     */
    public void setTouchInSide(boolean isEnabled) {
        int thumbHalfHeight = thumb.getIntrinsicHeight() / 2;
        int thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
        touchInSide = isEnabled;
        if(touchInSide) {
            touchRadius = (float) arcRadius / 4;
        } else {
            touchRadius = arcRadius
                    - Math.min(thumbHalfWidth, thumbHalfHeight);
        }
    }

    public void setProgressShow(Boolean progressShow) {
        this.progressShow = progressShow;
    }


    /**
     * onProgressChanged fires for each value other than -1, with fromUser true for touches;
     * onStartTrackingTouch and onStopTrackingTouch bracket a gesture.
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress,
                               boolean fromUser);
        void onStartTrackingTouch(SeekArc seekArc);
        void onStopTrackingTouch(SeekArc seekArc);
    }

}
