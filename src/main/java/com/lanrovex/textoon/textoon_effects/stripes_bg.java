/*
 * Paints numberToRepeat black bars at effectAlpha across the full width, starting at the top edge.
 */
package com.lanrovex.textoon.textoon_effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Horizontal dark stripes over the background: numberToRepeat stripes, each half of its period,
 * spread over the view's own height.
 */
public class stripes_bg extends pattern_bg {
    public Paint paint = new Paint();

    public stripes_bg(Context context, AttributeSet attrs) {
        // Starts with 10 stripes at alpha 90.
        super(context, attrs, 10, 90);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        paint.setColor(Color.BLACK);
        // Alpha is set after the colour because setColor also replaces the alpha.
        paint.setAlpha(effectAlpha);
        // With height 200 and 10 stripes the period is 20, giving bars at 0-10, 20-30 and so on;
        // the last half period at the bottom stays clear.
        float period = height / (float) numberToRepeat;
        for (int i = 0; i < numberToRepeat; i++) {
            float top = i * period;
            canvas.drawRect(0, top, width, top + period * 0.5f, paint);
        }
    }
}
