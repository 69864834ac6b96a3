/*
 * Draws an editable arrow: a filled four-point line body between startPoint and endPoint, with a
 * pluggable ArrowHead at each end. It is painted with solid colours or gradients from a
 * BezierStyle. The three outlines are cached in Path fields and rebuilt in onDraw only when their
 * dirty flags are set; setters, size changes and touch drags set those flags and call invalidate.
 * A drag moves one endpoint, or the whole arrow through midPoint, snapping via the workspace.
 * After reset installs the style, setSizeChangeListener hides the view and posts InitLayoutTask to
 * place the points once the size is known.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.lanrovex.textoon.MainActivity;

public class ArrowView extends View {
    /**
     * 7dp converted to pixels; reset restores arrowSize to this value.
     */
    public static final int defaultArrowSize = (int) BitmapUtils.dpToPx(7);
    /**
     * Reconfigured on every draw: onDraw sets either a gradient shader or a plain colour from
     * style, then the alpha from fillOpacity.
     */
    public Paint fillPaint;
    /**
     * Used only when style.strokeWidth is above zero, and drawn before fillPaint so the fill
     * covers the inner half of the stroke.
     */
    public Paint strokePaint;
    /**
     * The shadow paint adds a 2dp stroke, so drawing it first and the white fill second leaves a
     * dark rim around each handle.
     */
    public Paint handleFillPaint;
    public Paint handleShadowPaint;

    /**
     * Target for dragging the whole arrow. An endpoint drag replaces it with a new PointF from
     * pointAlongLine at 0.5 rather than updating it in place, which matters because onTouchEvent
     * compares it by reference.
     */
    public PointF midPoint = new PointF();
    /**
     * Refers to the very PointF being moved (startPoint, endPoint or midPoint), so calling set on
     * it moves that field; null outside a gesture.
     */
    public PointF dragged = null;
    /**
     * Handle radius in pixels; a touch counts as a hit within four times this, 24dp.
     */
    public float pointRadius = BitmapUtils.dpToPx(6);
    public PointF startPoint = new PointF();
    public PointF endPoint = new PointF();
    /**
     * Placeholder until InitLayoutTask overwrites it with the view's width and height.
     */
    public PointF viewSize = new PointF(100, 100);
    /**
     * Other end of the segment that InitLayoutTask interpolates along from viewSize; starts at the
     * origin.
     */
    public PointF anchor = new PointF();

    /**
     * This is null until reset runs, and onDraw reads it, so reset must be called before
     * the first draw.
     */
    public BezierStyle style;

    public Path linePath= new Path();
    /**
     * Defaults match reset: no head at the start and a triangle at the end.
     */
    public ArrowHead startArrowHead = new NoHead();
    public ArrowHead endArrowHead = new TriangleHead();
    /**
     * Cached head outlines; buildPath clears each one before drawing into it, so a replaced head
     * never leaves old geometry behind.
     */
    public Path startArrowPath= new Path();
    public Path endArrowPath = new Path();

    /**
     * Only filled heads use these: the offset handed to pointAlongLineWithOffset is multiplier
     * times arrowSize, for example 2 * 21 = 42, while NoHead and OpenArrowHead get arrowSize
     * alone.
     */
    public float beginArrowMultiplier = 2 ;
    public float endArrowMultiplier = 2;
    public float arrowSize = defaultArrowSize;

    /**
     * One flag per cached path; onDraw rebuilds only the flagged ones and then clears all three.
     */
    public boolean endArrowDirty = true;
    public boolean lineDirty = true;
    public boolean startArrowDirty = true;
    public ArrowHost host;
    
    /**
     * True only while renderBitmap runs draw, which keeps the handles out of the exported bitmap.
     */
    public boolean exporting = false;

    /**
     * Percentages from 0 to 100, turned into paint alpha by multiplying by 2.55 and truncating:
     * 100 gives 255, 50 gives 127.
     */
    public int fillOpacity = 100;
    public int strokeOpacity = 50 ;
    
    
    /**
     * Returns new instances of all seven head types on each call, NoHead first.
     */
    public static ArrowHead[] getArrowInstances()
    {
        return new ArrowHead[]{
          new NoHead(),
          new TriangleHead(),
          new CircleHead(),
          new SlantedBarHead(),
          new BarHead(),
          new NotchedArrowHead(),
          new OpenArrowHead()
        };

    }
    
    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (lineDirty)
        {
            // The body is a closed four-point outline rather than a stroked segment, so it is
            // filled and outlined the same way as the heads.
            linePath.reset();
            // lineStart and lineEnd come from pointAlongLineWithOffset with arrowSize as the
            // offset; each is then rotated by 90 and -90 about the opposite endpoint and nudged
            // with moveToward to give the four corners.
            PointF lineStart = BitmapUtils.pointAlongLineWithOffset(startPoint ,endPoint , 1, arrowSize);
            PointF lineEnd = BitmapUtils.pointAlongLineWithOffset(endPoint , startPoint, 1, arrowSize);
            PointF rotatedStartUp = BitmapUtils.rotatePoint(lineStart, endPoint,90) ;
            PointF rotatedStartDown = BitmapUtils.rotatePoint(lineStart , endPoint,-90) ;
            PointF rotatedEndUp = BitmapUtils.rotatePoint(lineEnd , startPoint , 90);
            PointF rotatedEndDown = BitmapUtils.rotatePoint(lineEnd , startPoint , -90);
            BitmapUtils.moveToward(rotatedStartUp, startPoint, endPoint , 1);
            BitmapUtils.moveToward(rotatedStartDown, startPoint, endPoint , 1);
            BitmapUtils.moveToward(rotatedEndUp, endPoint, startPoint, 1);
            BitmapUtils.moveToward(rotatedEndDown, endPoint, startPoint, 1);
            linePath.moveTo(rotatedStartUp.x, rotatedStartUp.y);
            linePath.lineTo(rotatedStartDown.x, rotatedStartDown.y);
            linePath.lineTo(rotatedEndUp.x, rotatedEndUp.y);
            linePath.lineTo(rotatedEndDown.x, rotatedEndDown.y);
            linePath.close();
        }
        
        if(endArrowDirty)
        {
            // buildPath gets endPoint as source and a base point from pointAlongLineWithOffset;
            // filled heads use endArrowMultiplier * arrowSize as the offset. If the two points
            // coincide, the path stays empty.
            endArrowHead.buildPath(endArrowPath, endPoint , BitmapUtils.pointAlongLineWithOffset(startPoint , endPoint , 1,  endArrowHead.isFilled() ? endArrowMultiplier*arrowSize : arrowSize));

        }
        
        if(startArrowDirty)
        {
            // Same construction for the start head, with startPoint and endPoint swapped and
            // beginArrowMultiplier used.
            startArrowHead.buildPath(startArrowPath, startPoint , BitmapUtils.pointAlongLineWithOffset(endPoint , startPoint , 1,  startArrowHead.isFilled() ? beginArrowMultiplier*arrowSize : arrowSize));
        }
        // Cleared only after all three rebuilds, so later draws reuse the cached paths until
        // something marks them dirty again.
        lineDirty = false;
        endArrowDirty = false;
        startArrowDirty = false;

        // type 2 paints with a gradient shader, which needs the bounds of all paths
        if(style.fillType == 2 || style.strokeType == 2)
        {

            // bounds is a reused field, emptied and then grown to enclose every path with a
            // non-zero size. An empty path, such as a NoHead outline, reports a zero rectangle at
            // the origin and is skipped. The first non-empty path seeds bounds directly, so the
            // union never takes in that origin.
            bounds.set(0,0,0,0);
            Path[] paths = {startArrowPath, linePath, endArrowPath};
            RectF pathBounds = new RectF();
            for (Path path : paths)
            {
                path.computeBounds(pathBounds, false);
                if (pathBounds.width() != 0 || pathBounds.height() != 0)
                {
                    if (bounds.width() == 0 && bounds.height() == 0)
                    {
                        bounds.set(pathBounds);
                    }
                    else {
                        bounds.set(Math.min(bounds.left, pathBounds.left), Math.min(bounds.top, pathBounds.top),
                          Math.max(bounds.right, pathBounds.right), Math.max(bounds.bottom, pathBounds.bottom));
                    }
                }
            }
        }

        if(style.fillType == 2)
        {
            // The gradient shader is rebuilt from bounds on every draw, so it follows the arrow as
            // it moves.
            fillPaint.setShader(style.fillGradient.shaderForRectF(bounds));
        }
        else {
            fillPaint.setShader(null);
            fillPaint.setColor(style.fillColor);
        }
        // setAlpha must come after setColor, because setColor replaces the alpha with the colour's
        // own.
        fillPaint.setAlpha((int) (fillOpacity * 2.55));
        if(style.strokeType == 2)
        {
            strokePaint.setShader(style.strokeGradient.shaderForRectF(bounds));
        }
        else {
            strokePaint.setShader(null);
            strokePaint.setColor(style.strokeColor);
        }
        strokePaint.setAlpha((int) (strokeOpacity * 2.55));
        strokePaint.setStrokeWidth(style.strokeWidth);

        // A stroke width of zero would draw hairlines, so the stroke pass is skipped entirely in
        // that case.
        if(style.strokeWidth>0)
        {
            canvas.drawPath(startArrowPath,strokePaint);
            canvas.drawPath(linePath,strokePaint);
            canvas.drawPath(endArrowPath,strokePaint);
        }
        canvas.drawPath(startArrowPath,fillPaint);
        canvas.drawPath(linePath,fillPaint);
        canvas.drawPath(endArrowPath,fillPaint);

        // Shadow pass first, then the white fill on top.
        if(!exporting)
        {
            drawHandles(canvas, handleShadowPaint);
            drawHandles(canvas, handleFillPaint);

        }
        

    }
    /**
     * Last touch position and the delta of the latest move, both reset on each down.
     */
    public float touchX= 0,touchY = 0;
    public float dragDx = 0, dragDy= 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float currentX = event.getX(), currentY = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                touchX  = currentX;
                touchY = currentY;
                dragDx = 0;
                dragDy = 0;
                // Candidates are tested in the order start, end, mid, and the first within range
                // wins. With no hit the default midPoint is used, so a touch anywhere drags the
                // whole arrow.
                float hitRadius = pointRadius*4;
                // touches away from the handles drag the whole arrow
                PointF hit = midPoint;
                PointF[] allPoints = {startPoint , endPoint , midPoint};
                for (PointF p : allPoints)
                {
                    float dx = p.x - currentX, dy = p.y - currentY;
                    if (((float) Math.sqrt(dx * dx + dy * dy)) < hitRadius)
                    {
                        hit = p;
                        break ;
                    }
                }
                
                dragged = hit;

                break ;

            case MotionEvent.ACTION_MOVE:
                dragDx = currentX-touchX;
                dragDy = currentY-touchY;
                touchX = currentX;
                touchY = currentY;
                if(dragged != null)
                {
                    // Only the dragged point is snapped through the workspace; when it is
                    // midPoint, both ends move by the raw delta, unsnapped.
                    dragged.set(MainActivity.workspace.snapX(dragged.x + dragDx, true) ,
                      MainActivity.workspace.snapY(dragged.y + dragDy, true));
                    if(dragged == midPoint)
                    {
                        endPoint.set(endPoint.x+dragDx, endPoint.y+ dragDy);
                        startPoint.set(startPoint.x + dragDx , startPoint.y+dragDy);
                    }
                    else {
                        // After an endpoint drag, midPoint is recomputed with pointAlongLine at
                        // 0.5 between the new ends.
                        midPoint = BitmapUtils.pointAlongLine(startPoint, endPoint, 0.5f);
                    }
                    // Any drag moves geometry that all three paths use, so all are marked dirty.
                    lineDirty = true;
                    startArrowDirty = true;
                    endArrowDirty = true;
                    invalidate();
                }
                break ;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Each gesture end calls workspace.reset and clears dragged, so moves that arrive
                // without a new down are ignored.
                MainActivity.workspace.reset();
                dragged = null;
                break ;
        }
        // Consumes every event so the view keeps receiving the moves and the up of a gesture.
        return true;
    }

    /**
     * Stroke width affects only strokePaint, not path geometry, so no dirty flag is set; style
     * must already exist.
     */
    public void setStrokeWidth(int w) {
        style.strokeWidth = w;
        invalidate();
    }


    /**
     * buildPath is the entry point: it clears the path and calls drawHead only when source and
     * dest differ. drawHead appends a head at source, using dest as its reference point on the
     * line. isFilled decides whether onDraw scales the offset by the multiplier.
     */
    public static abstract class ArrowHead
    {
        public void buildPath(Path p , PointF source , PointF dest)
        {
            p.reset();
            if(source.x == dest.x && source.y == dest.y) // dont draw a dot
                return ;
            drawHead(p, source , dest);
        }

        public abstract void drawHead(Path p, PointF source, PointF dest);
        public boolean isFilled(){return true;};
    }
    public static class NoHead extends ArrowHead
    {
        @Override
        public void drawHead(Path p, PointF source, PointF dest){}
        @Override
        public final boolean isFilled(){return  false;}
    }
    public static class TriangleHead extends ArrowHead
    {
        @Override
        public void drawHead(Path p, PointF source, PointF dest) {
            // Corners are dest rotated by 90 and -90 about source; the closed triangle joins them
            // through dest.
            PointF one = BitmapUtils.rotatePoint(dest, source, 90);
            PointF two = BitmapUtils.rotatePoint(dest , source , -90);
            p.moveTo(one.x , one.y);
            p.lineTo(dest.x , dest.y);
            p.lineTo(two.x , two.y);
            p.close();
        }
    }
    public static class CircleHead extends ArrowHead
    {
        @Override
        public void drawHead(Path p , PointF start , PointF end)
        {
            // A circle centred on source whose radius is the source-to-dest distance, so the
            // multiplier directly sets its size.
            p.addCircle(start.x , start.y , BitmapUtils.distance(start ,end) , Path.Direction.CCW );
        }
    }
    public static class SlantedBarHead extends ArrowHead
    {
        @Override
        public void drawHead(Path p, PointF start, PointF end) {
            // Starts from end rotated 45 degrees about start; each next corner is the previous one
            // rotated a further 90 degrees, giving a closed four-corner outline.
            PointF a = BitmapUtils.rotatePoint(end, start , 45f);
            PointF b = BitmapUtils.rotatePoint(a , start , 90);
            PointF c = BitmapUtils.rotatePoint(b, start ,90);
            PointF d = BitmapUtils.rotatePoint(c, start, 90);
            p.moveTo(a.x , a.y);
            p.lineTo(b.x , b.y);
            p.lineTo(c.x , c.y);
            p.lineTo(d.x , d.y);
            p.close();
        }
    }


    public static class BarHead extends ArrowHead
    {
        @Override
        public void drawHead(Path path, PointF start, PointF end) {
            // Like SlantedBarHead, but the first corner is end itself with no 45-degree turn.
            PointF a = new PointF(end.x , end.y);
            PointF b = BitmapUtils.rotatePoint(a , start , 90);
            PointF c = BitmapUtils.rotatePoint(b , start , 90);
            PointF d = BitmapUtils.rotatePoint(c , start , 90);
            path.moveTo(a.x , a.y);
            path.lineTo(b.x , b.y);
            path.lineTo(c.x , c.y);
            path.lineTo(d.x , d.y);
            path.close();
        }
    }

    public static class NotchedArrowHead extends ArrowHead
    {
        @Override
        public void drawHead(Path path, PointF start, PointF end) {
            // l is pointAlongLine from start toward end at -1. a and d sit at 1.8 and 2.2 along
            // start to l, and b and c copy them; then a and d are rotated 90, and b and c -90,
            // about l. The closed outline runs end, d, a, start, b, c.
            PointF l  = BitmapUtils.pointAlongLine(start , end, -1);
            PointF a = BitmapUtils.pointAlongLine(start , l , 1.8f);
            PointF d = BitmapUtils.pointAlongLine(start , l , 2.2f);
            PointF b = new PointF(a.x , a.y);
            PointF c = new PointF(d.x, d.y);

            a = BitmapUtils.rotatePoint(a , l , 90);
            d = BitmapUtils.rotatePoint(d , l , 90);
            b = BitmapUtils.rotatePoint(b , l , -90);
            c = BitmapUtils.rotatePoint(c , l , -90);

            path.moveTo(end.x , end.y);
            path.lineTo(d.x , d.y);
            path.lineTo(a.x , a.y);
            path.lineTo(start.x , start.y);
            path.lineTo(b.x , b.y);
            path.lineTo(c.x ,c.y);
            path.close();
        }
    }

    public static class OpenArrowHead extends ArrowHead
    {
        @Override
        public void drawHead(Path p, PointF start, PointF end)
        {
            // a and b are end rotated by 90 and -90 about start; their copies ap and bp are moved
            // with moveToward by twice the start-to-end distance. The outline is left open, and
            // isFilled is false so its base uses arrowSize alone.
            float dist = BitmapUtils.distance(start , end);
            PointF a = BitmapUtils.rotatePoint(end , start , 90f);
            PointF ap = new PointF(a.x, a.y);
            BitmapUtils.moveToward(ap , start , end , 2*dist);
            PointF b = BitmapUtils.rotatePoint(end , start , -90f);
            PointF bp = new PointF(b.x , b.y);
            BitmapUtils.moveToward(bp , start , end , 2*dist);
            p.moveTo(a.x , a.y );
            p.lineTo(ap.x , ap.y);
            p.lineTo(end.x , end.y);
            p.lineTo(bp.x , bp.y);
            p.lineTo(b.x , b.y);

        }

        @Override
        public final boolean isFilled(){return  false;}
    }

    public ArrowView(Context c)
    {
        super(c);
        setLayerType(View.LAYER_TYPE_SOFTWARE , null) ;

        // Only the paints are created here; fill and stroke colours and shaders are set later in
        // onDraw from style.
        handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleFillPaint.setColor(Color.WHITE);
        handleShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handleShadowPaint.setColor(Color.argb(160 , 0,0,0));
        handleShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handleShadowPaint.setStrokeWidth(BitmapUtils.dpToPx(2));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);

        
    }
    /**
     * Handles are drawn at the two ends only; midPoint never gets one.
     */
    public void drawHandles(Canvas canvas , Paint p)
    {
        canvas.drawCircle(startPoint.x , startPoint.y , pointRadius, p);
        canvas.drawCircle(endPoint.x , endPoint.y , pointRadius , p);


    }

    /**
     * This is posted from setSizeChangeListener so that getWidth and getHeight are known when it runs. It
     * places start, mid and end at 0.4, 0.5 and 0.6 of the way between viewSize and anchor, then
     * makes the view visible.
     */
    public class InitLayoutTask implements Runnable { 
    @Override
    public void  run(){
        viewSize.set(getWidth() , getHeight());
        startPoint.set(BitmapUtils.pointAlongLine(viewSize , anchor , 0.4f));
        midPoint.set(BitmapUtils.pointAlongLine(viewSize , anchor, 0.5f));
        endPoint.set(BitmapUtils.pointAlongLine(viewSize , anchor , 0.6f));
        lineDirty = true;
        startArrowDirty = true;
        endArrowDirty = true;
        invalidate();
        setVisibility(VISIBLE) ;
    }
};

    /**
     * Draws at the view's size times scale; for example, 540 by 300 at scale 2 gives a 1080 by 600
     * bitmap. A scale of 0, or a view not yet laid out, gives a zero dimension, which createBitmap
     * rejects.
     */
    public Bitmap renderBitmap(int scale)
    {
        Rect r = new Rect(0,0,getWidth(), getHeight());
        Bitmap result = Bitmap.createBitmap(r.width()*scale, r.height()*scale , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(scale,scale);
        canvas.translate(-1*r.left , -1*r.top);
        // exporting is on only for the synchronous draw call, which hides the handles.
        exporting = true;
        draw(canvas);
        exporting = false;
        return result;
    }

    /**
     * Union of the path bounds from the last draw that used a gradient; onDraw hands it to
     * shaderForRectF.
     */
    public RectF bounds = new RectF();

    /**
     * host must also implement TextEffectsFragment.ArrowVisibilityListener, since it is cast to
     * that type and told the current heads at once. The view then stays invisible until the posted
     * InitLayoutTask places the points.
     */
    public void setSizeChangeListener(ArrowHost host)
    {
        this.host = host;

        ((TextEffectsFragment.ArrowVisibilityListener)host).onStartArrowChanged(startArrowHead);
        ((TextEffectsFragment.ArrowVisibilityListener)host).onEndArrowChanged(endArrowHead);
        setVisibility(INVISIBLE);
        post(new InitLayoutTask());

    }

    /**
     * Only marks the paths dirty; the points keep their pixel positions.
     */
    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        lineDirty = true;
        startArrowDirty = true;
        endArrowDirty = true;
    }

    /**
     * Restores the default size, multipliers, heads and style, and detaches the host, so later
     * head changes notify nobody until setSizeChangeListener is called again.
     */
    public void reset()
    {
        arrowSize = defaultArrowSize;
        beginArrowMultiplier = 2;
        endArrowMultiplier = 2;

        endArrowHead = new TriangleHead();
        startArrowHead = new NoHead();
        
        lineDirty = true;
        startArrowDirty = true;
        endArrowDirty = true;
        host = null;

        GradientMakerDialog.Gradient defFillGradient = new GradientMakerDialog.Gradient() ;
        int defStrokeColor = Color.parseColor("#212121");
        GradientMakerDialog.Gradient defStrokeGradient = new GradientMakerDialog.Gradient();
        int defStrokeWidth = BitmapUtils.dpToPxInt(3);
        Paint.Cap defStrokeCap =Paint.Cap.ROUND;


        style = new BezierStyle(1 , -1,defFillGradient, 1,defStrokeColor,defStrokeGradient,defStrokeWidth,defStrokeCap);

    }

    /**
     * Has no members; head-change callbacks reach the host by casting it to
     * TextEffectsFragment.ArrowVisibilityListener.
     */
    public interface ArrowHost {
        
    }

    /**
     * arrowSize feeds the body and both heads, so all three paths are marked dirty.
     */
    public void setArrowSize(int progress) {
        arrowSize = progress;
        lineDirty = true;
        endArrowDirty  = true;
        startArrowDirty = true;
        invalidate();
    }

    /**
     * Affects only the start head, so only its path is marked dirty.
     */
    public void setBeginArrowMultiplier(float multiplier) {
        beginArrowMultiplier = multiplier;
        startArrowDirty = true;
        invalidate();
    }

    /**
     * When a host is attached, it hears about the new head before the head is stored.
     */
    public void setStartArrowHead(ArrowHead startArrowHead) {
        if(host != null)
            ((TextEffectsFragment.ArrowVisibilityListener)host).onStartArrowChanged(startArrowHead);
        this.startArrowHead = startArrowHead;
        startArrowDirty = true;
        invalidate();

    }

    public void setEndArrowHead(ArrowHead endArrowHead) {
        if(host != null)
            ((TextEffectsFragment.ArrowVisibilityListener)host).onEndArrowChanged(endArrowHead);
        this.endArrowHead = endArrowHead;
        endArrowDirty = true;
        invalidate();
    }

    public void setEndArrowMultiplier(float multiplier) {
        endArrowMultiplier = multiplier;
        endArrowDirty = true;
        invalidate();
    }

    /**
     * Opacity is applied to the paint at draw time, so no path needs rebuilding.
     */
    public void setFillOpacity(int opacity) {
        fillOpacity = opacity;
        invalidate();
    }

    public void setStrokeOpacity(int opacity) {
        strokeOpacity = opacity;
        invalidate();
    }
}
