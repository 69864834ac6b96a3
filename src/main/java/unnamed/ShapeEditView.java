/*
 * Interactive editor view for one shape. show picks the shape, optionally resets the style, builds
 * the handle positions and posts FitToViewRunnable to place bounds at the view's center. onDraw
 * builds the path from bounds and paints stroke, then fill, then, unless rendering, a dashed guide
 * rectangle and handle dots. onTouchEvent either drags the whole bounds or resizes them through
 * the handle hit on touch down, redrawing on each move. Until the fit runnable has set bounds,
 * drawing and touch do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanrovex.textoon.MainActivity;

import java.util.ArrayList;

public class ShapeEditView extends View{

    public enum FillType{
        color, gradient
    }

    public ShapePathProvider shape;
    /**
     * Shape rectangle in view pixels; null until FitToViewRunnable first runs, and drags and
     * resizes edit it in place.
     */
    public RectF bounds;
    /**
     * Touch radius in pixels around a handle; the dots are drawn at a half or a third of it.
     */
    public int handleRadius;
    /**
     * Fractions of bounds, built by show and turned into pixels through mapToBounds.
     */
    public ArrayList<PointF> handles = new ArrayList<PointF>();
    /**
     * Range 0–255; at 255 the fill colour's own alpha stays in effect.
     */
    public int fillAlpha = 255;
    public int fillColor = Color.WHITE;
    public FillType fillType;
    public GradientMakerDialog.Gradient fillGradient;

    /**
     * Smallest width or height, in pixels, that a handle drag may produce.
     */
    public int minSize = 3;
    public Paint fillPaint, guidePaint, handlePaint;
    /**
     * Movement since the previous touch event, not since the first touch down.
     */
    public float dragDeltaX = 0, dragDeltaY = 0;
    public boolean isRendering;
    public float touchDownX = 0f, touchDownY = 0f;
    /**
     * The same object that is stored in handles; null means the whole shape is dragged.
     */
    public PointF activeHandle = null;
    public int shapeType = 0;
    public Paint strokePaint;

    public int strokeAlpha;
    public int strokeColor;
    public FillType strokeType;
    public GradientMakerDialog.Gradient strokeGradient;
    /**
     * Zero skips the whole stroke pass, its blur included.
     */
    public int strokeWidth;

    public int blurRadius;

    public ShapeEditView(Context context) {
        super(context);

        fillType = FillType.color;
        shape = new ShapePathProvider(0, false);
        strokeType = FillType.color;
        strokeAlpha = 255;
        strokeColor = Color.BLACK;
        strokeGradient = new GradientMakerDialog.Gradient();
        strokeWidth = 0;
        fillGradient = new GradientMakerDialog.Gradient();

        handleRadius = dpToPx(18);
        // Draws on a software layer, which renders the BlurMaskFilter set on the stroke paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps are 10dp each.
        guidePaint.setPathEffect(new DashPathEffect(new float[] {dpToPx(10), dpToPx(10)}, 0));
        guidePaint.setStrokeWidth(dpToPx(2));
        guidePaint.setColor(Color.DKGRAY);
        guidePaint.setAlpha(200);
        
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.DKGRAY);
        
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        
    }

    public void show(int type, boolean resetStyle){
        shapeType = type;
        shape = new ShapePathProvider(type, false);
        if(resetStyle){
            fillAlpha = 255;
            fillColor = Color.WHITE;
            fillType = FillType.color;
            fillGradient = new GradientMakerDialog.Gradient();
            strokeWidth = 0;
            strokeAlpha = 255;
            strokeColor = Color.BLACK;
            strokeType = FillType.color;
            strokeGradient = new GradientMakerDialog.Gradient();
            blurRadius = 0;
        }
        
        // Handle positions are relative to the bounds (0 = left/top, 1 = right/bottom)
        handles.clear();
        // The first four flags add edge midpoints and the last four add corners; list order
        // matters because touch down takes the first hit.
        if(shape.flags.startEdge) StringUtils.addPoint(0.5f, 0.0f, handles);
        if(shape.flags.rightEdge) StringUtils.addPoint(1.0f, 0.5f, handles);
        if(shape.flags.bottomEdge) StringUtils.addPoint(0.5f, 1.0f, handles);
        if(shape.flags.leftEdge) StringUtils.addPoint(0.0f, 0.5f, handles);
        if(shape.flags.topEdge) StringUtils.addPoint(0.0f, 0.0f, handles);
        if(shape.flags.endEdge) StringUtils.addPoint(1.0f, 0.0f, handles);
        if(shape.flags.centerEdge) StringUtils.addPoint(1.0f, 1.0f, handles);
        if(shape.flags.innerEdge) StringUtils.addPoint(0.0f, 1.0f, handles);

        // Posted instead of run now, so it reads the view size later on the UI thread; it replaces
        // bounds and refits the shape.
        this.post(new FitToViewRunnable());
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public PointF mapToBounds(PointF point){
        // E.g. bounds 100..300 by 50..150 map (0.5, 0) to (200, 50).
        return new PointF(point.x * bounds.width() + bounds.left, point.y * bounds.height() + bounds.top);
    }
    
    public Rect getBoundingBox(){
        if(bounds == null){
            return null;
        }

        Rect boundingBox = new Rect();
        // Floor and ceil give the smallest integer rectangle that still encloses the float bounds.
        boundingBox.left = (int) Math.floor(bounds.left);
        boundingBox.top = (int) Math.floor(bounds.top);
        boundingBox.right = (int) Math.ceil(bounds.right);
        boundingBox.bottom = (int) Math.ceil(bounds.bottom);

        // The outset covers the half of the stroke outside the path, the blur spread and one spare
        // pixel; e.g. strokeWidth 10 and blurRadius 4 grow each side by 10, and an odd width 5
        // rounds down to 2.
        int bigStrokeWidth = strokeWidth / 2 + blurRadius + 1;
        boundingBox.inset(-bigStrokeWidth, -bigStrokeWidth);

        return boundingBox;
    }

    public void setFillColor(int fillColor) {
        this.fillType = FillType.color;
        this.fillColor = fillColor;
        invalidate();
    }

    public void setFillGradient(GradientMakerDialog.Gradient fillGradient) {
        this.fillType = FillType.gradient;
        this.fillGradient = fillGradient;
        invalidate();
    }

    public void setIsRendering(boolean isRendering) {
        this.isRendering = isRendering;
    }

    public void setOpacity(int opacity) {
        // Maps a 0–100 percentage to 0–255, rounding up: 50 gives 128 and 100 gives 255.
        this.fillAlpha = (int) Math.ceil((opacity / 100.0f) * 255f);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(bounds == null) return;
        if(shape == null) return;

        FillType gradient = FillType.gradient, colorFill = FillType.color;
        Path shapePath = shape.getPath(bounds);

        // The stroke is drawn before the fill, so an opaque fill covers the inner half of the
        // stroke.
        if(strokeWidth != 0){
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);

            if(strokeType == colorFill){
                strokePaint.setShader(null);
                strokePaint.setColor(strokeColor);
            }else if (strokeType == gradient){
                strokePaint.setShader(this.strokeGradient.shaderForRectF(bounds));
                // Clears an alpha left over from an earlier colour or strokeAlpha, which would
                // otherwise dim the gradient.
                strokePaint.setAlpha(255);
            }

            // Only a non-opaque setting overrides the alpha, so at 255 a colour stroke keeps its
            // colour's own alpha.
            if(strokeAlpha != 255){
                strokePaint.setAlpha(strokeAlpha);
            }

            if(blurRadius != 0){
                strokePaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }else{
                strokePaint.setMaskFilter(null);
            }

            canvas.drawPath(shapePath, strokePaint);
        }

        if (fillType == colorFill) {
            fillPaint.setShader(null);
            fillPaint.setColor(fillColor);
        }else if (fillType == gradient) {
            Shader s = fillGradient.shaderForRectF(bounds);
            fillPaint.setShader(s);
            fillPaint.setAlpha(255);
        }

        if (fillAlpha != 255) {
            fillPaint.setAlpha(fillAlpha);
        }

        canvas.drawPath(shape.getPath(bounds), fillPaint);
        if(!isRendering) {
            canvas.drawRect(bounds, guidePaint);
            for(PointF handle: handles){
                PointF absHandle = mapToBounds(handle);
                // Edge midpoints have a 0.5 coordinate. Corners are drawn at half the touch radius
                // and edges at a third, with integer division.
                boolean isCorner = handle.x != 0.5f && handle.y != 0.5f;
                canvas.drawCircle(absHandle.x, absHandle.y, handleRadius / (isCorner ? 2 : 3), handlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true still claims the gesture while there is nothing to edit.
        if(this.bounds == null) return true;
        if(this.shape == null) return true;

        PointF ptr = new PointF(event.getX(), event.getY());
        int action = event.getAction();

        switch(action){
            case MotionEvent.ACTION_DOWN:
                dragDeltaX = dragDeltaY = 0;
                touchDownX = event.getX();
                touchDownY = event.getY();
                
                activeHandle = null;
                // The first handle within handleRadius wins, so on a small shape overlapping
                // handles resolve in list order.
                for(PointF handle: handles){
                    PointF absHandle = mapToBounds(handle);
                    float dx = absHandle.x - ptr.x, dy = absHandle.y - ptr.y;
                    if((float) Math.sqrt(dx*dx + dy*dy) <= handleRadius){
                        activeHandle = handle;
                        break;
                    }
                }
                // Returning true on down lets the view receive the move and up events that follow.
                return true;

            case MotionEvent.ACTION_UP:
                // On release the workspace's reset is called and the grabbed handle is dropped; no
                // redraw happens here.
                MainActivity.workspace.reset();
                activeHandle = null;
                break;

            case MotionEvent.ACTION_MOVE:
                dragDeltaX = event.getX() - touchDownX;
                dragDeltaY = event.getY() - touchDownY;

                // Moving the anchor to the current point makes each move's delta incremental.
                touchDownX = event.getX();
                touchDownY = event.getY();

                if(activeHandle == null){
                    // Dragging the whole shape: the offset moves bounds, then left and top pass
                    // through the workspace mapping with half the size as offset, and bounds move
                    // there at the same size.
                    bounds.offset(dragDeltaX, dragDeltaY);
                    float newLeft = MainActivity.workspace.mapXWithOffset(bounds.left, bounds.width() * 0.5f, true);
                    bounds.offsetTo(newLeft, MainActivity.workspace.mapYWithOffset(bounds.top, bounds.height() * 0.5f, true));
                }else{
                    // xZero and yZero mark handles on the left or top side, whose size is measured
                    // back from the fixed right or bottom edge.
                    boolean xZero = activeHandle.x == 0f, yZero = activeHandle.y == 0f;
                    float x = MainActivity.workspace.snapX(event.getX(), false), y = MainActivity.workspace.snapY(event.getY(), false);
                    
                    // E.g. with left 100 and right 300, a left-side handle at x 150 gives width
                    // 150; dragging past the opposite edge would go negative, so minSize clamps it
                    // to 3.
                    float newWidth = Math.max(minSize, xZero ? bounds.right - x : x - bounds.left);
                    float newHeight = Math.max(minSize, yZero ? bounds.bottom - y : y - bounds.top);
                    
                    // Top and bottom midpoints change only the vertical extent, left and right
                    // ones only the horizontal; the edge opposite the handle stays fixed.
                    if(activeHandle.x == 0.5f){
                        bounds.top = yZero ? bounds.bottom - newHeight : bounds.top;
                        bounds.bottom = yZero ? bounds.bottom : bounds.top + newHeight;
                    }else if (activeHandle.y == 0.5f){
                        bounds.right = xZero ? bounds.right : bounds.left + newWidth;
                        bounds.left = xZero ? bounds.right - newWidth : bounds.left;
                    }else{
                        // Corner handles scale both sides by the same factor
                        float k = Math.min(newWidth / bounds.width(), newHeight / bounds.height());
                        // The smaller ratio keeps the aspect ratio without exceeding either
                        // requested size; e.g. 200x100 dragged to 300x300 gives k 1.5, so 300x150.
                        float newRealWidth = bounds.width() * k;
                        float newRealHeight = bounds.height() * k;

                        // Far edges are set first and the near edges are derived from them, so the
                        // corner opposite the handle stays put.
                        bounds.right = xZero ? bounds.right : bounds.left + newRealWidth;
                        bounds.bottom = yZero ? bounds.bottom : bounds.top + newRealHeight;

                        bounds.left = xZero ? bounds.right - newRealWidth : bounds.left;
                        bounds.top = yZero ? bounds.bottom - newRealHeight : bounds.top;
                    }

                }

                invalidate();
                break;
        }
        return true;
    }

    /**
     * Same 0–100 to 0–255 mapping as setOpacity.
     */
    public void setStroke_alpha(int alpha) {
        this.strokeAlpha = (int) Math.ceil((alpha / 100.0f) * 255f);
        invalidate();
    }

    public void setStroke_blur(int blurRadius) {
        this.blurRadius = blurRadius;
        invalidate();
    }

    public void setStroke_colorFill(int color) {
        this.strokeType = FillType.color;
        this.strokeColor = color;
        invalidate();
    }

    public void setStroke_gradientFill(GradientMakerDialog.Gradient gradient) {
        this.strokeType = FillType.gradient;
        this.strokeGradient = gradient;
        invalidate();
    }

    public void setStroke_width(int width) {
        this.strokeWidth = width;
        invalidate();
    }

    // Centers the shape in the view at half the largest size that fits
    public class FitToViewRunnable implements Runnable{
        @Override
        public void run(){
            
            if(shape == null) return;
            
            int w = getWidth();
            int h = getHeight();
            // A zero size falls back to 1, so the shape still gets finite bounds.
            if(w == 0 || h == 0){
                w = h = 1;
            }

            // E.g. a 1000x600 view with ratios 1:1 gives k 600, halved to 300x300 and centered at
            // (500, 300), so left 350 and top 150.
            float k = Math.min((float) w / shape.widthRatio, (float) h / shape.heightRatio);

            RectF rect = new RectF(0, 0, k * shape.widthRatio, k * shape.heightRatio);
            rect.right /= 2;
            rect.bottom /= 2;

            Point center = new Point(w / 2, h / 2);
            rect.offset(center.x- rect.centerX(), center.y - rect.centerY());

            bounds = rect;
            invalidate();
        }

    }

}
