/*
 * Draws a checkered drawable over a region the caller supplies through setBounds, and draws
 * nothing until such a region has been set.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lanrovex.textoon.R;

public class CheckeredBgProvider extends View {

    public Rect bounds;
    public Drawable checkeredDrawable;
    public Paint paint = new Paint();

    public CheckeredBgProvider(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        checkeredDrawable = resources.getDrawable(R.drawable.checkered_bg);

        int grey = Color.parseColor("#b1b1b1");
        paint.setColor(grey);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor.
        if (isInEditMode())
            return;

        if (bounds == null)
            return;

        checkeredDrawable.setBounds(bounds);
        checkeredDrawable.draw(canvas);
    }

    /**
     * Copies the rectangle so later changes to the caller's Rect do not move the pattern; a null
     * argument is ignored and keeps the previous region.
     */
    public void setBounds(Rect newBounds) {
        if (newBounds != null) {
            bounds = new Rect(newBounds);
            invalidate();
        }
    }
}
