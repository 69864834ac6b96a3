/*
 * Visitor that applies a chosen fill to a CurvePath and redraws the editor view. It stores the
 * color, the fill type and any gradient in the path's style.
 */
package unnamed;

import android.graphics.Color;

public class ColorStateApplier implements BezierEditorView.BezierVisitor{

    public final BezierEditorView view;
    public final int mode;
    public final int color;
    public final GradientMakerDialog.Gradient colorSpec;

    public ColorStateApplier(BezierEditorView view, int mode, int color, GradientMakerDialog.Gradient colorSpec){
        this.view = view;
        this.mode = mode;
        this.color = color;
        this.colorSpec = colorSpec;
    }

    @Override
    public void apply(CurvePath bezier){
        int defaultMode = ColorConstants.DEFAULT;
        // Mode 1 takes the opacity from the color's alpha channel; every other mode forces full
        // opacity of 255.
        bezier.fillAlpha = mode == 1 ? Color.alpha(color) : 255;
        bezier.style.fillColor = color;
        // A null colorSpec clears any gradient set earlier.
        bezier.style.fillGradient = colorSpec != null ? colorSpec.copy() : null;
        bezier.style.fillType = mode;
        view.invalidate();
    }
}
