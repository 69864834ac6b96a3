/*
 * Shows the workspace bitmap fitted inside the view and lets the user drag a ring marker over it
 * to pick a pixel color, reporting each sample to a listener. onSizeChanged computes imageBounds
 * and starts the marker at the image centre. Touch handling keeps the marker inside imageBounds,
 * and sampleColor maps the marker position to a bitmap pixel. The bitmap is fetched from the
 * static MainActivity.workspace on every use, so layout and sampling follow whatever it currently
 * holds.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanrovex.textoon.MainActivity;

import unnamed.BitmapUtils;

public class ImageShowPick extends View{
    public Paint bitmapPaint;
    public Paint dotPaint;
    public Paint ringPaint;
    public Paint shadowPaint;
    public interface PickListener
    {
        void onColorPicked(int color);
    }
    public float pointRadius = BitmapUtils.dpToPx(15);
    /**
     * viewBounds and imageBounds are set together in onSizeChanged and stay null while no bitmap
     * is available.
     */
    public Rect viewBounds = null;
    public PickListener listener = null;

    /**
     * Picked color
     */
    public int pickedColor = Color.BLACK;
    /**
     * deltaX/deltaY and lastX/lastY carry the drag state between move events and are reset on each
     * down.
     */
    public float deltaX = 0;
    public float deltaY = 0;
    public float lastX=0;
    public float lastY=0;
    public Rect imageBounds = null;
    public ImageShowPick(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.argb(50, 0, 0, 0));
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(Color.argb(200, 255, 255, 255));
        ringPaint.setStrokeWidth(BitmapUtils.dpToPx(3));
        ringPaint.setStyle(Paint.Style.STROKE);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.BLACK);
    }
    public Bitmap getBitmap() {
        return MainActivity.workspace.getBitmap();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode())
        {
            canvas.drawColor(Color.parseColor("#f44336"));
            return;
        }
        // Nothing is drawn until onSizeChanged has found a bitmap; a bitmap that appears later
        // needs a new size change to lay it out.
        if (viewBounds == null || getBitmap() == null)
            return;
        canvas.drawBitmap(getBitmap(), null ,imageBounds,bitmapPaint);

        canvas.drawCircle(pickPoint.x, pickPoint.y, pointRadius, shadowPaint);
        canvas.drawCircle(pickPoint.x, pickPoint.y, pointRadius, ringPaint);
        canvas.drawPoint(pickPoint.x,pickPoint.y, dotPaint);
    }
    public PointF pickPoint = new PointF(0,0);
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (getBitmap() == null)
        {
            viewBounds = null;
            return;
        }
        viewBounds = new Rect(0,0,w,h);
        // Insets 5dp so the ring drawn at an image edge is less likely to be cut off.
        viewBounds.inset(BitmapUtils.dpToPxInt(5),BitmapUtils.dpToPxInt(5));


        // Fits the bitmap without distortion. For example, 390×290 available and a 1000×500 bitmap
        // give scale min(0.39, 0.58) = 0.39, so the image is 390×195, centred vertically.
        float scale = Math.min(((float)viewBounds.width())/ getBitmap().getWidth(),((float)viewBounds.height())/ getBitmap().getHeight());
        imageBounds = new Rect(0,0,(int)(getBitmap().getWidth()*scale),(int)(getBitmap().getHeight()*scale));
        imageBounds.offset(viewBounds.centerX() - imageBounds.centerX(),viewBounds.centerY() - imageBounds.centerY());

        pickPoint.set(imageBounds.exactCenterX(),imageBounds.exactCenterY());
        sampleColor();
    }
    /**
     * Requires imageBounds, which onSizeChanged sets before its first call. The marker's fraction
     * across imageBounds is scaled to the bitmap size and clamped to the last pixel. With a
     * 390px-wide image, x at 195px past the left edge maps to column 500 of 1000, and the right
     * edge maps to column 999.
     */
    public final void sampleColor() {
        if (getBitmap() == null)
            return;
        Point pointInBitmap = new Point(Math.max(0,Math.min(getBitmap().getWidth()-1,(int)((pickPoint.x - imageBounds.left)/imageBounds.width()*getBitmap().getWidth()))),Math.max(0,Math.min(getBitmap().getHeight()-1,(int)((pickPoint.y - imageBounds.top)/imageBounds.height()*getBitmap().getHeight()))));
        // If reading the pixel throws, pickedColor keeps its previous value, and the listener
        // below still receives it.
        try {
            pickedColor = getBitmap().getPixel(pointInBitmap.x, pointInBitmap.y);

        }
        catch ( Exception e)
        {

        }

        if (this.listener!=null)
            this.listener.onColorPicked(pickedColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (imageBounds == null)
            return true;
        // Both coordinates are clamped to imageBounds before use, so the marker never leaves the
        // image.
        float x = Math.max(Math.min(event.getX(),imageBounds.right),imageBounds.left);
        float y = Math.max(Math.min(event.getY(),imageBounds.bottom),imageBounds.top);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:{
                pickPoint.x = x;
                pickPoint.y = y;
                sampleColor();
                invalidate();
                deltaX = 0;
                deltaY = 0;
                lastX = x;
                lastY = y;
            } break;
            case MotionEvent.ACTION_MOVE: {
                deltaX = x - lastX;
                deltaY = y - lastY;
                lastX = x;
                lastY = y;
                // Because lastX/lastY and x/y are both clamped, adding the difference keeps
                // pickPoint inside the image during a drag. For example, dragging past the right
                // edge yields a delta of 0.
                pickPoint.offset(deltaX,deltaY);
                sampleColor();
                invalidate();
            } break;
        }
        // Every event is consumed, including when no image is laid out, so views behind never
        // receive these touches.
        return true;
    }

    public void setListener(PickListener listener) {
        this.listener = listener;
    }
}
