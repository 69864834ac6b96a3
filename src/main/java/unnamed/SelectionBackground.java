/*
 * Drawable for a textSelector's background that fills one rounded rectangle in a fixed colour. The
 * rectangle's shape follows the selector's paddings and handlePadding at every draw, so changes to
 * them show on the next redraw without building a new drawable.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

/**
 * Background of a text selector that shows the text's own colours: a light rounded panel behind
 * the text, inside the side paddings the handles use.
 */
public class SelectionBackground extends Drawable {

    public final textSelector selector;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SelectionBackground(textSelector selector) {
        this.selector = selector;
        paint.setColor(Color.parseColor("#FFD8D8D8"));
    }

    @Override
    public void draw(Canvas canvas) {
        // handlePadding serves both as the corner radius and as the distance the panel reaches
        // past the left and right paddings into the handle area.
        float radius = selector.handlePadding;
        RectF panel = new RectF(getBounds());
        // Example: bounds 0..300, paddings of 40 on each side and handlePadding 16 give a panel
        // from 24 to 276.
        panel.left += selector.getPaddingLeft() - radius;
        panel.right -= selector.getPaddingRight() - radius;
        // Only the bottom padding is taken off; the top stays at the top of the bounds.
        panel.bottom -= selector.getPaddingBottom();
        canvas.drawRoundRect(panel, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the rounded corners leave part of the bounds undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
