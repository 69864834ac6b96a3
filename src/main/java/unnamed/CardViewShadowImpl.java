/*
 * Drives a CardView background through a RoundRectDrawableWithShadow that it stores on the
 * delegate and reads back on every call via getShadowDrawable. Getters return the drawable's
 * colour, corner radius and raw shadow sizes. Setters change the drawable and call invalidateSelf,
 * and where the card's geometry changes they also call updatePadding, so the delegate's minimum
 * size and shadow padding stay in step. initialize must run first, because the other methods cast
 * the delegate's card background to that drawable type.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.cardview.widget.CardView;
import androidx.cardview.widget.CardViewDelegate;
import androidx.cardview.widget.CardViewImpl;
import androidx.cardview.widget.RoundRectDrawableWithShadow;

public class CardViewShadowImpl implements CardViewImpl {
    public final RectF tmpRect = new RectF();

    @Override
    public ColorStateList getBackgroundColor(CardViewDelegate delegate) {
        return getShadowDrawable(delegate).mBackground;
    }

    @Override
    public float getElevation(CardViewDelegate delegate) {
        return getShadowDrawable(delegate).mRawShadowSize;
    }

    @Override
    public float getMaxElevation(CardViewDelegate delegate) {
        return getShadowDrawable(delegate).mRawMaxShadowSize;
    }

    /**
     * The minimum width leaves room for two corners plus the shadow on both sides. With a max
     * shadow of 8, a radius of 10 and an inset of 2: content = max(8, 4 + 12) * 2 = 32, and the
     * result is (8 + 2) * 2 + 32 = 52.
     */
    @Override
    public float getMinWidth(CardViewDelegate delegate) {
        RoundRectDrawableWithShadow shadow = getShadowDrawable(delegate);
        float maxShadowSize = shadow.mRawMaxShadowSize;
        float content = Math.max(maxShadowSize, maxShadowSize / 2.0F + (shadow.mCornerRadius + shadow.mInsetShadow)) * 2.0F;
        return (shadow.mRawMaxShadowSize + shadow.mInsetShadow) * 2.0F + content;
    }

    /**
     * Works like getMinWidth, but the vertical shadow is scaled by 1.5. With a max shadow of 8, a
     * radius of 10 and an inset of 2: content = max(8, 6 + 12) * 2 = 36, and the result is (12 +
     * 2) * 2 + 36 = 64.
     */
    @Override
    public float getMinHeight(CardViewDelegate delegate) {
        RoundRectDrawableWithShadow shadow = getShadowDrawable(delegate);
        float maxShadowSize = shadow.mRawMaxShadowSize;
        float content = Math.max(maxShadowSize, maxShadowSize * 1.5F / 2.0F + (shadow.mCornerRadius + shadow.mInsetShadow)) * 2.0F;
        return (shadow.mRawMaxShadowSize * 1.5F + shadow.mInsetShadow) * 2.0F + content;
    }

    @Override
    public float getRadius(CardViewDelegate delegate) {
        return getShadowDrawable(delegate).mCornerRadius;
    }

    @Override
    public void setRadius(CardViewDelegate delegate, float radius) {
        RoundRectDrawableWithShadow shadow = getShadowDrawable(delegate);
        // A negative radius is rejected before the drawable is touched.
        if (radius < 0.0F) {
            throw new IllegalArgumentException("Invalid radius " + radius + ". Must be >= 0");
        }
        // Rounds half up to a whole number, so 3.4 becomes 3 and 3.5 becomes 4. The drawable is
        // marked dirty only when the rounded value differs, but padding is refreshed either way.
        float roundedRadius = (int) (radius + 0.5F);
        if (shadow.mCornerRadius != roundedRadius) {
            shadow.mCornerRadius = roundedRadius;
            shadow.mDirty = true;
            shadow.invalidateSelf();
        }
        updatePadding(delegate);
    }

    @Override
    public void initialize(CardViewDelegate delegate, Context context,
            ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        RoundRectDrawableWithShadow background =
                new RoundRectDrawableWithShadow(context.getResources(), backgroundColor, radius,
                        elevation, maxElevation);
        // The delegate is cast to CardView.a so the drawable can be stored in its mCardBackground
        // field and set on this$0. updatePadding comes after both steps.
        CardView.a cardDelegate = (CardView.a) delegate;
        background.mAddPaddingForCorners = cardDelegate.getPreventCornerOverlap();
        background.invalidateSelf();
        cardDelegate.mCardBackground = background;
        cardDelegate.this$0.setBackgroundDrawable(background);
        updatePadding(delegate);
    }

    @Override
    public void updatePadding(CardViewDelegate delegate) {
        Rect shadowPadding = new Rect();
        getShadowDrawable(delegate).getPadding(shadowPadding);
        delegate.setMinWidthHeightInternal((int) Math.ceil(getMinWidth(delegate)),
                (int) Math.ceil(getMinHeight(delegate)));
        delegate.setShadowPadding(shadowPadding.left, shadowPadding.top,
                shadowPadding.right, shadowPadding.bottom);
    }

    @Override
    public void onCompatPaddingChanged(CardViewDelegate delegate) {
    }

    @Override
    public void onPreventCornerOverlapChanged(CardViewDelegate delegate) {
        RoundRectDrawableWithShadow shadow = getShadowDrawable(delegate);
        shadow.mAddPaddingForCorners = delegate.getPreventCornerOverlap();
        shadow.invalidateSelf();
        updatePadding(delegate);
    }

    @Override
    public void setBackgroundColor(CardViewDelegate delegate, ColorStateList color) {
        RoundRectDrawableWithShadow shadow = getShadowDrawable(delegate);
        shadow.setBackground(color);
        shadow.invalidateSelf();
    }

    @Override
    public void setElevation(CardViewDelegate delegate, float elevation) {
        // Keeps the current maximum elevation and changes only the resting shadow size.
        getShadowDrawable(delegate).setShadowSize(elevation, getMaxElevation(delegate));
    }

    @Override
    public void setMaxElevation(CardViewDelegate delegate, float maxElevation) {
        // Minimum size and padding are computed from the maximum shadow size, so they are
        // recomputed after it changes.
        getShadowDrawable(delegate).setShadowSize(getElevation(delegate), maxElevation);
        updatePadding(delegate);
    }

    public final RoundRectDrawableWithShadow getShadowDrawable(CardViewDelegate delegate) {
        return (RoundRectDrawableWithShadow) delegate.getCardBackground();
    }
}
