/*
 * Overlays a circular zoomed preview of a bitmap on top of its child views, pinned near the
 * top-left or bottom-right corner. Each draw needs bitmap, displayRect and offsetX/offsetY set
 * beforehand, and it clears bitmap and displayRect afterwards, so the preview shows once per
 * update. The magnified point sits at the circle's centre, marked with a half-radius disc in a
 * contrasting color and a small dot in the inverse of that color. A touch landing near the preview
 * moves it to the other corner.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.BitmapUtils;
import unnamed.ImageEraseView;

public class ImageErasePreviewer extends FrameLayout implements ImageEraseView.PreviewListener{
    public Bitmap bitmap;
    public float ringWidth = BitmapUtils.dpToPx(1);
    public float offsetX;
    public float offsetY;
    /**
     * Sets the zoom: it is computed as previewRadius / scale, so a scale of 20dp with the 40dp
     * radius gives 2× magnification.
     */
    public float scale = ImageEraseView.DEFAULT_ERASER_SIZE;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF displayRect;
    public PointF[] handles = new PointF[]{new PointF(),new PointF()};
    public float handleMargin = BitmapUtils.dpToPx(6);
    public float previewRadius = BitmapUtils.dpToPx(40);
    public boolean useFirstHandle = true;
    public ImageErasePreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BitmapUtils.dpToPx(5));
        borderPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setColor(Color.argb(100, 0, 0, 0));
        shadowPaint.setStrokeWidth(BitmapUtils.dpToPx(7));
        fillPaint.setColor(Color.argb(150, 255, 255, 255));
        // View groups skip their own drawing by default; clearing this flag lets the draw override
        // run.
        setWillNotDraw(false);
    }
    public PointF getActiveHandle()
    {
        return handles[useFirstHandle?0:1];
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // Move the preview to the other corner when the touch gets under it
        if (Math.abs(getActiveHandle().x - event.getX()) < previewRadius && Math.abs(getActiveHandle().y - event.getY()) < previewRadius)
            useFirstHandle = !useFirstHandle;
        return false;
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        handles[0].set(handleMargin + previewRadius,handleMargin + previewRadius);
        // The two preview centres are inset by margin plus radius, so the circle stays fully
        // inside the view in either corner.
        handles[1].set(w - (handleMargin+previewRadius),h - (handleMargin + previewRadius));
    }
    @Override
    public void draw(Canvas canvas) {
        // Drawing after super.draw puts the preview above the children.
        super.draw(canvas);
        if (isInEditMode())
            return;
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
            return;
        if (displayRect == null)
            return;
        final float displayScale = displayRect.width() / bitmap.getWidth();
        float zoom = previewRadius / scale;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();

        matrix.preScale(displayScale, displayScale);
        // The combined matrix maps a bitmap pixel p to (p × displayScale − offset) × zoom. The
        // screen point (offsetX, offsetY) therefore lands at the origin, which the canvas
        // translation below moves to the circle centre, and pixels around it spread out by zoom.
        matrix.preTranslate(-offsetX / displayScale, -(offsetY / displayScale));
        matrix.postScale(zoom, zoom);

        shader.setLocalMatrix(matrix);

        Paint shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setFilterBitmap(true);
        shaderPaint.setShader(shader);


        canvas.save();

        canvas.translate(getActiveHandle().x, getActiveHandle().y);
        canvas.drawCircle(0, 0, previewRadius, shaderPaint);
        canvas.drawCircle(0, 0, previewRadius, shadowPaint);
        canvas.drawCircle(0, 0, previewRadius, borderPaint);

        // Converts the screen offset back to bitmap pixels and clamps it, so offsets past the
        // image edge sample the nearest edge pixel.
        int x = (int)(offsetX/displayScale);
        int y =  (int)(offsetY/displayScale);
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));

        int color = bitmap.getPixel(x, y);
        int inverseColor = BitmapUtils.getContrastingColor(color);
        fillPaint.setColor(inverseColor);
        fillPaint.setAlpha(150);
        canvas.drawCircle(0, 0, previewRadius*0.5f, fillPaint);

        // Each RGB channel is inverted while alpha is kept, so the centre dot contrasts with the
        // disc under it.
        fillPaint.setColor(Color.argb(Color.alpha(inverseColor), 255 - Color.red(inverseColor), 255 - Color.green(inverseColor), 255 - Color.blue(inverseColor)));
        fillPaint.setAlpha(255);
        canvas.drawCircle(0,0,ringWidth,fillPaint);

        canvas.restore();

        // Clearing these makes the next draw show nothing until new values are supplied.
        bitmap = null;
        displayRect = null;
    }
}
