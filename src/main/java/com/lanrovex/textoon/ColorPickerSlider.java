/*
 * A horizontal slider for one color component, chosen by sliderMode: 1 is saturation, 2 is
 * brightness, 3 is alpha. setColor and syncColor store the full HSV and alpha, then move the thumb
 * to the chosen component as a progress from 0 to 100. onDraw paints a gradient that varies only
 * that component. Touches turn the finger position back into progress and report it to the
 * ValueListener as a fraction from 0 to 1. thumbRadius comes from the view size, and the track is
 * inset by it on both sides so the thumb fits at each end.
 */
package com.lanrovex.textoon;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerSlider extends View {
    public ValueListener valueListener;
    public float progress;
    public int thumbRadius;
    public float hue;

    public Drawable checkeredBackground;
    public int alpha;
    public float saturation;
    public float brightness;
    public int sliderMode;
    public float dragOffset;
    public ColorPickerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb starts at the centre until a color is synced.
        this.progress = 50.0f;

        this.checkeredBackground = getResources().getDrawable(R.drawable.checkered_bg);
        this.valueListener = null;
        this.sliderMode = 1;
        // Stays 0 until onSizeChanged, so before the first layout the track spans the full width.
        this.thumbRadius = 0;
    }

    public float percentFromX(float x) {
        // The track length is the width minus both thumb margins; with width 300 and radius 20 it
        // is 260, so x 130 gives 50 and x 300 clamps to 100.
        float percent = x / ((float) this.getWidth() - (float) (2 * this.thumbRadius)) * 100.0F;
        return Math.max(0.0F, Math.min(percent, 100.0F));
    }

    public int dpToPx(int dp) {
        Resources resources = this.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the dp value is scaled by screen density and
        // then truncated.
        return (int) TypedValue.applyDimension(1, (float) dp, metrics);
    }

    public void setColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        syncColor(Color.alpha(color), hsv);
    }

    public void syncColor(int alpha, float[] hsv) {
        this.hue = hsv[0];
        this.saturation = hsv[1];
        this.brightness = hsv[2];
        this.alpha = alpha;
        // Only the component this slider controls moves the thumb; the others are kept for drawing
        // the gradient.
        int mode = this.sliderMode;
        if (mode == 1) {
            this.setValue(this.saturation * 100.0F);
        } else if (mode == 2) {
            this.setValue(this.brightness * 100.0F);
        } else if (mode == 3) {
            // Alpha runs from 0 to 255 while progress runs from 0 to 100, so alpha 51 gives 20.
            this.setValue(this.alpha / 255.0F * 100.0F);
        }

    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is in track coordinates; the translate below shifts it right by thumbRadius.
        RectF rect = new RectF(0.0F, 0.0F, (float) (this.getWidth() - 2 * this.thumbRadius), (float) this.getHeight());
        Paint gradientPaint = new Paint(1);
        int index = 0;
        float width = rect.width();
        int mode = this.sliderMode;
        int color1;
        int color2;
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    color1 = 0;
                    color2 = 0;
                } else {
                    float[] colorArray1 = new float[3];
                    colorArray1[index++] = this.hue;
                    colorArray1[index++] = this.saturation;
                    colorArray1[index++] = this.brightness;
                    // The same hue, saturation and brightness at alpha 0 and at alpha 255, so the
                    // gradient fades the current color in.
                    color1 = Color.HSVToColor(0, colorArray1);
                    colorArray1 = new float[3];
                    colorArray1[0] = this.hue;
                    colorArray1[1] = this.saturation;
                    colorArray1[2] = this.brightness;
                    color2 = Color.HSVToColor(255, colorArray1);
                }
            } else {
                color1 = Color.HSVToColor(new float[]{this.hue, this.saturation, 0.0F});
                color2 = Color.HSVToColor(new float[]{this.hue, this.saturation, 1.0F});
            }
        } else {
            color1 = Color.HSVToColor(new float[]{this.hue, 0.0F, this.brightness});
            color2 = Color.HSVToColor(new float[]{this.hue, 1.0F, this.brightness});
        }

        gradientPaint.setShader(new LinearGradient(0.0F, 0.0F, width, 0.0F, color1, color2, Shader.TileMode.CLAMP));
        canvas.translate((float) this.thumbRadius, 0.0F);
        Paint borderPaint = new Paint(1);
        borderPaint.setColor(Color.GRAY);
        canvas.drawRect(rect, borderPaint);
        // A gray outline, then a second rect inset by 1 dp, then another 1 dp inset for the fill,
        // giving a two-tone border.
        rect.inset((float) this.dpToPx(1), (float) this.dpToPx(1));
        borderPaint.setColor(-3355444);
        canvas.drawRect(rect, borderPaint);
        rect.inset((float) this.dpToPx(1), (float) this.dpToPx(1));
        // The checkered pattern under the alpha gradient shows through its transparent end.
        if (this.sliderMode == 3) {
            this.checkeredBackground.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            this.checkeredBackground.draw(canvas);
        }

        canvas.drawRect(rect, gradientPaint);
        float fraction = this.progress / 100.0F;
        // Because the canvas is translated, progress 50 on a 260 track puts the thumb at 130 in
        // track space, which is 150 on the view.
        float thumbX = (fraction * ((float) this.getWidth() - (float) (2 * this.thumbRadius)));
        Paint thumbPaint = new Paint(1);
        thumbPaint.setColor(-12303292);
        canvas.drawCircle(thumbX, rect.centerY(), (float) this.thumbRadius, thumbPaint);
        thumbPaint.setColor(-1);
        // The inner circle is 1 dp smaller and drawn on top of the outer one, leaving a 1 dp ring.
        canvas.drawCircle(thumbX, rect.centerY(), (float) (this.thumbRadius - this.dpToPx(1)), thumbPaint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        // Masking drops the pointer index; 0 is ACTION_DOWN and 2 is ACTION_MOVE, and other
        // actions change nothing.
        int action = event.getAction() & 255;
        if (action != 0) {
            if (action == 2) {
                // The screen x minus the offset saved on touch down gives the track position,
                // clamped between 0 and the track length.
                float x = Math.max(Math.min(rawX - this.dragOffset, (float) this.getWidth() - 2.0F * this.thumbRadius), 0.0F);
                this.progress = this.percentFromX(x);
                ValueListener listener = this.valueListener;
                if (listener != null) {
                    listener.onValueChanged(progress / 100.0F);
                }

                this.invalidate();
            }
        } else {
            this.progress = this.percentFromX(event.getX() - (float) this.thumbRadius);
            ValueListener listener = this.valueListener;
            if (listener != null) {
                listener.onValueChanged(this.progress / 100.0F);
            }

            this.invalidate();
            // This is the offset between the raw screen x and the track x at touch down, so later
            // moves follow the finger without a jump.
            this.dragOffset = rawX - (event.getX() - (float) this.thumbRadius);
        }

        // Returning true for every action keeps the gesture's move events coming to this view.
        return true;
    }

    public void setColorListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setValue(float progress)
    {
        // The listener is not called, so only touches report changes.
        this.progress = progress;
        this.invalidate();
    }

    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // A 300 by 60 view gets radius 20, so the thumb's diameter is two thirds of the smaller
        // side.
        this.thumbRadius = Math.min(width, height) / 3;
    }

    public interface ValueListener
    {
        void onValueChanged(float value);
    }
}
