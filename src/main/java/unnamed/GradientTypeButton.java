/*
 * A swatch button that paints itself in layers on every draw: a border frame, then the checkered
 * pattern, then the colour or gradient, then a press shade. The setters store a value and
 * invalidate. drawableStateChanged also invalidates, because onDraw reads the pressed and selected
 * states itself. One Paint is reused by every draw, so its shader has to be reset each time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.lanrovex.textoon.R;

/**
 * Swatch button: kind 1 shows a solid colour, kind 2 a gradient, both over a checkered pattern so
 * transparency shows. A clickable one darkens while pressed and gets an orange ring when selected.
 */
public class GradientTypeButton extends ImageButton {
    public int kind;
    public int displayColor;
    public GradientMakerDialog.Gradient gradient;
    public boolean clickable;
    public Drawable checkered;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The gradient is copied with its current type and positions, so later edits of the passed
     * object (GradientPresets.apply replaces its positions) do not change this button.
     */
    public GradientTypeButton(Context context, int kind, int color, GradientMakerDialog.Gradient gradient, boolean clickable) {
        super(context);
        this.kind = kind;
        this.displayColor = color;
        this.gradient = gradient != null ? gradient.copy() : null;
        this.clickable = clickable;
        // The view's own clickable flag follows the field, so a swatch that is not clickable takes
        // no taps.
        setClickable(clickable);
        // Without a background or padding, the rect onDraw paints covers the whole view.
        setBackground(null);
        setPadding(0, 0, 0, 0);
        // The drawable's bounds are set again on every draw, so its intrinsic size does not
        // matter.
        checkered = getResources().getDrawable(R.drawable.checkered_bg);
    }

    public void setDisplayColor(int color) {
        this.displayColor = color;
        invalidate();
    }

    public void setGradient(GradientMakerDialog.Gradient gradient) {
        this.gradient = gradient != null ? gradient.copy() : null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect bounds = new Rect(0, 0, getWidth(), getHeight());
        // The paint is shared between draws, so a shader left from the last gradient is cleared
        // first.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isSelected() ? Color.parseColor("#ff9800") : Color.DKGRAY);
        canvas.drawRect(bounds, paint);
        // At least 1 px even on low densities; a selected swatch gets a 3 dp frame, so the ring
        // shows wider.
        int border = Math.max(1, BitmapUtils.dpToPxInt(isSelected() ? 3 : 1));
        // Shrinks the rect by the border on every side, which leaves the frame drawn above
        // visible.
        bounds.inset(border, border);
        checkered.setBounds(bounds);
        checkered.draw(canvas);
        if (kind == 2 && gradient != null) {
            paint.setShader(gradient.shaderForRect(bounds));
            // With a shader the paint's alpha still scales the result, so opaque black lets the
            // gradient keep its own alpha.
            paint.setColor(Color.BLACK);
        } else {
            paint.setColor(displayColor);
        }
        canvas.drawRect(bounds, paint);
        paint.setShader(null);
        // A swatch that is not clickable never darkens, whatever its pressed state.
        if (clickable && isPressed()) {
            paint.setColor(Color.argb(80, 0, 0, 0));
            canvas.drawRect(bounds, paint);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this, pressing or selecting would not repaint the frame and the shade.
        invalidate();
    }
}
