/*
 * Draws a clickable shape picker with three parts: a square swatch on the left filled with a
 * radial gradient, a down-pointing triangle in the strip to its right, and the chosen shape in a
 * tinted colour inside the swatch. onSizeChanged works out every rect, the gradient and the arrow
 * path from the view size, and onDraw only paints them, so drawing relies on a size change having
 * happened first. The shape comes from a ShapePathProvider, which ChoiceClickListener replaces
 * after a choice is made in the dialog.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;

import com.lanrovex.textoon.R;

public class ChoiceView extends View {
    public RectF backgroundRect;
    public Paint backgroundPaint;

    public Paint arrowPaint;
    public RectF arrowRect;
    public Path arrowPath;

    public RectF innerRect;
    public Paint highlightPaint;

    /**
     * Two density-independent pixels converted to pixels; it is both the swatch margin and the
     * unit for the highlight inset.
     */
    public float swatchInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

    public ShapePathProvider shapeProvider;

    public interface Listener {
        void onShapeChosen(int shapeType);
    }

    public ChoiceView(Context context, int shape, Listener listener) {
        super(context);

        this.backgroundRect = new RectF();
        this.innerRect = new RectF();
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.arrowRect = new RectF();
        this.arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.arrowPaint.setColor(Color.parseColor("#575757"));

        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint.setColor(Color.parseColor("#4a8eab"));
        this.highlightPaint.setAlpha(190);

        this.arrowPath = new Path();

        shapeProvider = new ShapePathProvider(shape, true);

        this.setClickable(true);
        this.setBackground(getResources().getDrawable(R.drawable.shape_choice_bg));

        this.setOnClickListener(new ChoiceClickListener(this, listener, context));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The swatch is a square whose side is the view height, so the arrow strip gets whatever
        // width is left; a view no wider than the swatch leaves the strip with no positive width.
        backgroundRect.set(0, 0, this.getHeight(), this.getHeight());
        backgroundRect.inset(swatchInset, swatchInset);
        // The radius is the distance from the origin to the swatch centre, so the gradient reaches
        // the corners. Height 100 with inset 2 gives rect (2,2,98,98), centre (50,50) and radius
        // about 70.7.
        backgroundPaint.setShader(new RadialGradient(backgroundRect.centerX(), backgroundRect.centerY(),
                                                        (float)Math.sqrt((backgroundRect.centerX()-0)*(backgroundRect.centerX()-0)+(backgroundRect.centerY()-0)*(backgroundRect.centerY()-0)),
                                                        Color.parseColor("#f0f0f0"),Color.parseColor("#d2d2d2"), Shader.TileMode.CLAMP));

        innerRect.set(backgroundRect);
        // The highlight is inset three swatch insets horizontally and two vertically.
        innerRect.inset(swatchInset * 3, swatchInset * 2);

        arrowRect.set(backgroundRect.right, 0, this.getWidth(), this.getHeight());
        arrowPath.reset();
        // The triangle is three fifths of the strip width and three quarters as tall as it is
        // wide, so a 50 px strip gives a 30 by 22.5 triangle. It is built at the origin and then
        // offset so its box is centred in the strip.
        float width = (arrowRect.width()/5)*3;
        float height = (width/4)*3;

        arrowPath.moveTo(0,0);
        arrowPath.lineTo(width,0);
        arrowPath.lineTo(width/2,height);
        arrowPath.close();
        arrowPath.offset(arrowRect.centerX() - width/2, arrowRect.centerY() - height/2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(this.backgroundRect!=null)
            canvas.drawRect(this.backgroundRect, this.backgroundPaint);

        // Skipped when the strip has no positive width, which happens when the view is no wider
        // than the swatch.
        if(this.arrowRect!=null && this.arrowRect.width()>0)
            canvas.drawPath(this.arrowPath, this.arrowPaint);

        // innerRect is still the empty default rect until the first size change has run.
        canvas.drawPath(this.shapeProvider.getPath(innerRect), this.highlightPaint);
    }
}
