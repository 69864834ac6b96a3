/*
 * Holds the tint list, tint mode, configuration mask and wrapped state from which new tinted
 * drawables are made. newDrawable picks TintedDrawableApi21 on API 21 and above, and
 * TintedDrawable below that.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

public final class TintedConstantState extends Drawable.ConstantState {
    public int changingConfigurations;
    public ColorStateList tintList = null;
    public PorterDuff.Mode tintMode = TintedDrawable.DEFAULT_TINT_MODE;
    public Drawable.ConstantState wrappedState;

    public TintedConstantState(TintedConstantState state) {
        // A null source leaves the defaults: no tint list, the default tint mode and no wrapped
        // state. Otherwise the references are shared with the source, not copied.
        if (state != null) {
            this.changingConfigurations = state.changingConfigurations;
            this.wrappedState = state.wrappedState;
            this.tintList = state.tintList;
            this.tintMode = state.tintMode;
        }
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final int getChangingConfigurations() {
        int i = this.changingConfigurations;
        Drawable.ConstantState constantState = this.wrappedState;
        // The mask merges this state's own flags with the wrapped state's; for example 0x1 here
        // and 0x4 wrapped give 0x5.
        return i | (constantState != null ? constantState.getChangingConfigurations() : 0);
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources resources) {
        if (Build.VERSION.SDK_INT >= 21) {
            return new TintedDrawableApi21(this, resources);
        }
        return new TintedDrawable(this, resources);
    }
}
