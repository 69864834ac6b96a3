package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the AnderWeb discreteSeekBar library (org.adw.library.widgets.discreteseekbar),
 * which no registry serves. A small working seek bar with only the members the app calls: an
 * integer value between min and max, set by dragging along the track, drawn as a track, a filled
 * part and a thumb, with an optional value bubble above the thumb while it is dragged.
 */
public class DiscreteSeekBar extends View {

    /**
     * The callers' spelling: a() runs when a drag ends (and after a value set "as if the user had
     * done so" while setNotifyButtonAsStopTrack is on), c() when a drag starts.
     */
    public interface OnProgressChangeListener {
        void a(DiscreteSeekBar seekBar);

        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void c(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private boolean bubbleEnabled = true;
    private boolean notifyButtonAsStopTrack = false;
    private boolean dragging = false;
    private OnProgressChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public void setBubbleEnabled(boolean enabled) {
        bubbleEnabled = enabled;
        invalidate();
    }

    public void setNotifyButtonAsStopTrack(boolean value) {
        notifyButtonAsStopTrack = value;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /** A max below min moves min down to it; the value is clamped into the new range. */
    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        setValue(progress, false);
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        setValue(progress, false);
    }

    public void setProgress(int value) {
        setValue(value, false);
    }

    public void setProgressAsIfTheUserHadDoneSo(int value) {
        setValue(value, true);
        if (notifyButtonAsStopTrack && listener != null) listener.a(this);
    }

    /** Clamps the value; the listener hears only of a real change. */
    private void setValue(int value, boolean fromUser) {
        value = Math.max(min, Math.min(max, value));
        if (value == progress) return;
        progress = value;
        if (listener != null) listener.onProgressChanged(this, value, fromUser);
        invalidate();
    }

    private float trackStart() {
        return getPaddingLeft() + getHeight() / 4f;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - getHeight() / 4f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                if (listener != null) listener.c(this);
                // fall through: the press itself moves the thumb
            case MotionEvent.ACTION_MOVE:
                float span = Math.max(1f, trackEnd() - trackStart());
                float fraction = Math.max(0f, Math.min(1f, (event.getX() - trackStart()) / span));
                setValue(min + Math.round(fraction * (max - min)), true);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) listener.a(this);
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * The library shows the value in a floating bubble window over the thumb; this stub only draws
     * the number as text above the thumb while a drag lasts.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float start = trackStart();
        float end = trackEnd();
        float fraction = max > min ? (progress - min) / (float) (max - min) : 0f;
        float thumbX = start + fraction * (end - start);
        float density = getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.GRAY);
        canvas.drawLine(start, y, end, y, paint);
        paint.setColor(isEnabled() ? 0xFF2DB39F : Color.GRAY);
        canvas.drawLine(start, y, thumbX, y, paint);
        canvas.drawCircle(thumbX, y, (dragging ? 8 : 6) * density, paint);
        if (dragging && bubbleEnabled) {
            canvas.drawText(String.valueOf(progress), thumbX, y - 10 * density, paint);
        }
    }
}
