/*
 * Draws a centred white disc whose radius and optional blur are set by the caller, and consumes
 * every touch on it so views underneath receive none. The disc is drawn only after the first size
 * change has recorded the bounds.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RadiusIndicator extends View {
    public Rect bounds = null;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float radius = 5;
    public RadiusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(230,255,255,255));
        setOnTouchListener(new TouchConsumer());
        // BlurMaskFilter is not applied by hardware-accelerated drawing on many Android versions,
        // so this view renders in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE,null);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bounds==null)
            return;
        // bounds is used only to know a size has been set; the disc is centred on the current
        // width and height.
        canvas.drawCircle(getWidth()*0.5f,getHeight()*0.5f,radius,paint);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds = new Rect(0,0,w,h);
    }
    /**
     * A blur radius of 0 removes the filter, since BlurMaskFilter needs a positive radius.
     */
    public void setBlur(int blurRadius)
    {
        if (blurRadius == 0)
            paint.setMaskFilter(null);
        else paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        invalidate();
    }
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
    /**
     * Returning true for every event keeps touches from passing through to views below.
     */
    public class TouchConsumer implements View.OnTouchListener
    {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return true;
        }
    }
}
