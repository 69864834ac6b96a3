/*
 * Holds the two settings shared by the background pattern views, the repeat count and the paint
 * alpha, and redraws the view whenever either one changes through its setter.
 */
package com.lanrovex.textoon.textoon_effects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pattern laid over the background (noise, stripes): how often it repeats and how strongly it
 * shows (paint alpha, 0 to 255). Subclasses draw it with the view's own size.
 */
public abstract class pattern_bg extends View {
    public int numberToRepeat;
    public int effectAlpha;

    public pattern_bg(Context context, AttributeSet attrs, int numberToRepeat, int effectAlpha) {
        super(context, attrs);
        this.numberToRepeat = numberToRepeat;
        this.effectAlpha = effectAlpha;
    }

    public int getNumberToRepeat() {
        return numberToRepeat;
    }

    public void setNumberToRepeat(int numberToRepeat) {
        // Kept at 1 or more because subclasses divide by it; the constructor stores its value as
        // given.
        this.numberToRepeat = Math.max(1, numberToRepeat);
        invalidate();
    }

    public int getEffectAlpha() {
        return effectAlpha;
    }

    public void setEffectAlpha(int effectAlpha) {
        this.effectAlpha = effectAlpha;
        invalidate();
    }
}
