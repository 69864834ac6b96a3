/*
 * Shows an HSV colour wheel and keeps the picked colour in hsv plus a separate alpha.
 * onSizeChanged builds the hue sweep and the white-to-clear saturation gradient for the current
 * size. onDraw stacks them under a black layer for the value and a ring marker, and onTouchEvent
 * turns a touch into hue and saturation. Every setter and every touch goes through changed(),
 * which redraws and then calls the listener, so the listener can read getColor() right away.
 */
package com.lanrovex.textoon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour wheel: the angle is the hue and the distance from the centre the saturation. Value
 * and alpha come from the dialog's sliders. Every change is reported to the listener.
 */
public class ColorPicker extends View {
    /**
     * Hue is in degrees from 0 to 360, and saturation and value run from 0 to 1. It starts as
     * white (saturation 0, value 1), and setColor overwrites this array in place.
     */
    public float[] hsv = new float[]{0.0F, 0.0F, 1.0F};
    public int alpha = 255;
    public OnColorChangedListener listener;
    public Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float centerX, centerY, radius;

    public interface OnColorChangedListener {
        void onColorChanged();
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(dp(2));
    }

    /**
     * Converts density-independent pixels to pixels for this screen; at display density 2, dp(8)
     * gives 16.
     */
    public float dp(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    /**
     * Returns a copy, so callers cannot change the picker's state through it.
     */
    public float[] getColorHSV() {
        return new float[]{hsv[0], hsv[1], hsv[2]};
    }

    public int getAlphaVal() {
        return alpha;
    }

    /**
     * Takes hue, saturation and value from the colour; the alpha stays as it is.
     */
    public void setColor(int color) {
        // colorToHSV reads only the red, green and blue of color, which is why alpha is left
        // untouched.
        Color.colorToHSV(color, hsv);
        changed();
    }

    public void setColorAndAlpha(int color, int alpha) {
        // Alpha is stored first so the listener, called from setColor, already sees both new
        // values.
        this.alpha = alpha;
        setColor(color);
    }

    public void setSaturation(float saturation) {
        // Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        hsv[1] = Math.max(0.0F, Math.min(saturation, 1.0F));
        changed();
    }

    public void setValue(float value) {
        hsv[2] = Math.max(0.0F, Math.min(value, 1.0F));
        changed();
    }

    public void setAlphaVal(int alpha) {
        this.alpha = Math.max(0, Math.min(alpha, 255));
        changed();
    }

    public void changed() {
        invalidate();
        if (listener != null) {
            listener.onColorChanged();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2.0F;
        centerY = h / 2.0F;
        // Keeps an 8 dp margin for the marker ring, and at least 1 px for the touch division; a
        // 300 x 200 px view at density 1 gives radius 100 - 8 = 92.
        radius = Math.max(1.0F, Math.min(w, h) / 2.0F - dp(8));
        // Red appears at both ends so the sweep closes without a seam. With no positions given,
        // the seven colours are spaced evenly, which puts yellow at 60 degrees and green at 120,
        // matching the hues of Color.HSVToColor.
        int[] hues = new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
        wheelPaint.setShader(new SweepGradient(centerX, centerY, hues, null));
        // White at the centre fading to clear white at the rim makes the centre saturation 0 and
        // the rim full saturation.
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        // Lower values darken the whole wheel.
        darkPaint.setColor(Color.argb((int) ((1.0F - hsv[2]) * 255.0F), 0, 0, 0));
        canvas.drawCircle(centerX, centerY, radius, darkPaint);
        double angle = Math.toRadians(hsv[0]);
        // The marker sits at the hue angle, saturation times radius from the centre. Angles grow
        // clockwise on screen because y points down, the same way the sweep gradient runs and the
        // touch handler measures.
        float x = centerX + (float) Math.cos(angle) * hsv[1] * radius;
        float y = centerY + (float) Math.sin(angle) * hsv[1] * radius;
        // The marker is black on the bright wheel and turns white once value is 0.5 or less, so it
        // stays visible on the darkened wheel.
        markerPaint.setColor(hsv[2] > 0.5F ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, dp(7), markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float dx = event.getX() - centerX;
            float dy = event.getY() - centerY;
            // atan2 gives -180 to 180 degrees and negatives are shifted up, so a touch straight
            // above the centre (-90) becomes hue 270.
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = hue < 0 ? hue + 360.0F : hue;
            // Touches outside the wheel are capped at full saturation, so dragging past the rim
            // keeps tracking the hue.
            hsv[1] = Math.min((float) Math.sqrt(dx * dx + dy * dy) / radius, 1.0F);
            changed();
        }
        // Consuming every event, ACTION_DOWN included, keeps the following move events coming to
        // this view.
        return true;
    }
}
