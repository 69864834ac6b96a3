/*
 * Draws a filled rounded rectangle with one Paint, whose color follows a ColorStateList and whose
 * optional tint comes from a PorterDuff filter. Bounds changes pass through updateBounds, which
 * can shrink the rectangle to leave room for a shadow. The outline uses that same rectangle. State
 * changes recompute the paint color and the tint filter, and isStateful reports whether either
 * list can vary.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundRectDrawable extends Drawable {



    public float cornerRadius;

    public final Paint paint;
    public final RectF boundsF;
    public final Rect boundsRect;

    public float shadowSize;


    public ColorStateList backgroundColor;

    public ColorStateList tint;

    public PorterDuff.Mode tintMode;
    public PorterDuffColorFilter tintFilter;

    /**
     * Off by default; only when true does updateBounds inset the rectangle.
     */
    public boolean addPaddingForCorners = false;
    /**
     * Adds the corner term to the inset; with false, only shadowSize counts.
     */
    public boolean shadowEnabled = true;

    public RoundRectDrawable(ColorStateList backgroundColor, float radius) {
        // tintMode is set first, so a later setTintList alone already has a mode. The paint must
        // exist before applyColorList, because that method sets its color.
        this.tintMode = PorterDuff.Mode.SRC_IN;
        this.cornerRadius = radius;
        this.paint = new Paint(5);
        this.applyColorList(backgroundColor);
        this.boundsF = new RectF();
        this.boundsRect = new Rect();
    }

    public final PorterDuffColorFilter createTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint != null && tintMode != null) {
            // The filter color is resolved for the current state, with 0 when the list has no
            // match.
            int colorForState = tint.getColorForState(this.getState(), 0);
            return new PorterDuffColorFilter(colorForState, tintMode);
        } else {
            return null;
        }
    }

    public final void applyColorList(ColorStateList color) {
        if (color == null) {
            // A null list becomes a list with the single color value 0, so backgroundColor is
            // never null afterwards and onStateChange can read it.
            color = ColorStateList.valueOf(0);
        }

        this.backgroundColor = color;
        this.paint.setColor(this.backgroundColor.getColorForState(this.getState(), this.backgroundColor.getDefaultColor()));
    }

    public final void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = this.getBounds();
        }

        this.boundsF.set((float) bounds.left, (float) bounds.top, (float) bounds.right, (float) bounds.bottom);
        this.boundsRect.set(bounds);
        if (this.addPaddingForCorners) {
            // 1 - cos 45° ≈ 0.293. With shadowSize 4, cornerRadius 10 and shadow enabled, the
            // vertical gap is 4*1.5 + 2.93 = 8.93 and the horizontal gap is 4 + 2.93 = 6.93.
            float shadowVgap = (float) (this.shadowSize * 1.5f + (this.shadowEnabled ? (1 - Math.cos(Math.toRadians(45))) * this.cornerRadius : 0));
            float shadowHgap = (float) (this.shadowSize + (this.shadowEnabled ? (1 - Math.cos(Math.toRadians(45))) * this.cornerRadius : 0));
            // ceil rounds up, so the example insets 7 px on the left and right and 9 px on the top
            // and bottom. boundsF is then copied from the inset rect, so drawing and the outline
            // agree.
            this.boundsRect.inset((int) Math.ceil((double) shadowHgap), (int) Math.ceil((double) shadowVgap));
            this.boundsF.set(this.boundsRect);
        }

    }



    @Override
    public void setTintList(ColorStateList tint) {
        this.tint = tint;
        this.tintFilter = this.createTintFilter(this.tint, this.tintMode);
        this.invalidateSelf();
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.tintMode = tintMode;
        this.tintFilter = this.createTintFilter(this.tint, this.tintMode);
        this.invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = this.paint;
        // The tint is used only when the paint has no filter of its own. It is cleared after
        // drawing, so the next draw does not mistake it for a filter set through setColorFilter.
        boolean hasTintFilter = this.tintFilter != null && paint.getColorFilter() == null;
        if (hasTintFilter) {
            paint.setColorFilter(this.tintFilter);
        }

        canvas.drawRoundRect(this.boundsF, this.cornerRadius, this.cornerRadius, paint);
        if (hasTintFilter) {
            paint.setColorFilter(null);
        }

    }


    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // A filter set here wins over the tint, because draw skips the tint whenever the paint
        // already has a filter.
        this.paint.setColorFilter(colorFilter);
    }

    @Override
    public void getOutline(Outline outline) {
        // Uses boundsRect, which is the inset rectangle when addPaddingForCorners is on.
        outline.setRoundRect(this.boundsRect, this.cornerRadius);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.updateBounds(bounds);
    }

    @Override
    public boolean isStateful() {
        return this.tint != null && this.tint.isStateful() || this.backgroundColor != null && this.backgroundColor.isStateful() || super.isStateful();
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        int color = this.backgroundColor.getColorForState(stateSet, this.backgroundColor.getDefaultColor());
        boolean colorChanged = color != this.paint.getColor();
        if (colorChanged) {
            this.paint.setColor(color);
        }

        // With a tint present, the filter is rebuilt on every state change, and true is returned
        // to force a redraw even when the background color stayed the same.
        if (this.tint != null && this.tintMode != null) {
            this.tintFilter = this.createTintFilter(this.tint, this.tintMode);
            return true;
        } else {
            return colorChanged;
        }
    }
}
