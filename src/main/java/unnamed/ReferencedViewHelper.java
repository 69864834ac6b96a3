/*
 * A ConstraintLayout helper view that can pass its own visibility and elevation on to the views it
 * references. init reads styled attributes to turn on either behaviour. onAttachedToWindow then
 * resolves each referenced id through the parent ConstraintLayout and applies the enabled ones.
 * setElevation and setVisibility update this view first and then call the inherited
 * applyLayoutFeatures.
 */
package unnamed;

import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class ReferencedViewHelper extends ConstraintHelperBase {
    /**
     * Set only by init, when its attribute is present; both flags start false.
     */
    public boolean applyVisibility = false;
    public boolean applyElevation = false;


    @Override
    public void init(AttributeSet attrs) {
        super.init(attrs);


        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ConstraintAttrs.styleableIds);
            int count = a.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = a.getIndex(i);
                // Only attribute indexes 6 and 13 of ConstraintAttrs.styleableIds are acted on
                // here, and every other index is ignored.
                if (attr == 6) {
                    this.applyVisibility = true;
                } else if (attr == 13) {
                    this.applyElevation = true;
                }
            }
            // The TypedArray is recycled once all indexes are read, as Android requires for
            // obtained styled attributes.
            a.recycle();
        }
    }

    public void onUpdate() {
    }

    @Override
    public void onAttachedToWindow() {

        super.onAttachedToWindow();
        if (this.applyVisibility || this.applyElevation) {
            ViewParent parent = getParent();
            // Referenced ids can only be resolved through ConstraintLayout.getViewById, so under
            // any other parent nothing is applied.
            if (parent != null && (parent instanceof ConstraintLayout)) {
                ConstraintLayout layout = (ConstraintLayout) parent;
                int visibility = getVisibility();
                // Elevation exists only from API 21; below that it is taken as 0, so no
                // translation is added.
                float elevation = Build.VERSION.SDK_INT >= 21 ? getElevation() : 0.0f;
                // Pass this helper's visibility and elevation on to the referenced views
                for (int i = 0; i < super.count; i++) {
                    // An id with no matching view in the layout is skipped.
                    View view = layout.getViewById(super.referencedIds[i]);
                    if (view != null) {
                        if (this.applyVisibility) {
                            view.setVisibility(visibility);
                        }
                        // The elevation is added to the view's existing translationZ, not
                        // assigned: translationZ 2 with elevation 4 becomes 6, and each later
                        // attach adds it again.
                        if (this.applyElevation && elevation > 0.0f && Build.VERSION.SDK_INT >= 21) {
                            view.setTranslationZ(view.getTranslationZ() + elevation);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setElevation(float elevation) {
        super.setElevation(elevation);
        applyLayoutFeatures();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        applyLayoutFeatures();
    }

    protected ReferencedViewHelper() {
        super(null);
    }

}
