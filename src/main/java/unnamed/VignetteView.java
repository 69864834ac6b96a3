/*
 * Each draw builds a new radial gradient from the centre out to the corners and fills the whole
 * view with it. The setters store the colour or alpha and call invalidate, so the next draw uses
 * the new value.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

/**
 * Darkens the edges of the working area: clear in the middle, the vignette colour at the given
 * alpha in the corners. It is drawn with the view's own size.
 */
public class VignetteView extends View {
    public int vignetteColor = Color.BLACK;
    /**
     * The corner alpha out of 255.
     */
    public int vignetteAlpha = 170;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VignetteView(Context context) {
        super(context);
    }

    public int getVignetteColor() {
        return vignetteColor;
    }

    public int getVignetteColorAlpha() {
        return vignetteAlpha;
    }

    public void setVignetteColor(int color) {
        this.vignetteColor = color;
        invalidate();
    }

    public void setVignetteAlpha(int alpha) {
        this.vignetteAlpha = alpha;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        float cx = width * 0.5f;
        float cy = height * 0.5f;
        // the gradient reaches full strength at the corners
        float radius = (float) Math.hypot(cx, cy);
        // The colour's own alpha is discarded, so only vignetteAlpha sets the strength.
        int edge = Color.argb(vignetteAlpha, Color.red(vignetteColor), Color.green(vignetteColor), Color.blue(vignetteColor));
        // The same RGB at alpha 0, so the fade changes only transparency.
        int clear = edge & 0x00FFFFFF;
        // The area stays clear up to 45% of the radius, then fades to the edge colour at 100%.
        // CLAMP would hold the edge colour beyond the radius, but the radius already reaches the
        // corners.
        paint.setShader(new RadialGradient(cx, cy, radius, new int[]{clear, clear, edge},
                new float[]{0f, 0.45f, 1f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
    }
}
