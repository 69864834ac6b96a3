/*
 * Applies one stroke color, stroke type and optional gradient to a curve, then invalidates the
 * editor view so it redraws.
 */
package unnamed;

import android.graphics.Color;

public class ColorTintAction implements BezierEditorView.BezierVisitor {
    public final BezierEditorView view;
    public final int mode;
    public final GradientMakerDialog.Gradient tint;

    public ColorTintAction(BezierEditorView view, int mode, int color, GradientMakerDialog.Gradient tint) {
        this.view = view;
        this.mode = mode;
        this.color = color;
        this.tint = tint;
    }

    public final int color;

    @Override
    public void apply(CurvePath curve) {
        int colorMode = ColorConstants.colorMode;
        // Only mode 1 takes the stroke alpha from the color; every other mode forces full opacity,
        // 255.
        curve.strokeAlpha = (mode == 1 ? Color.alpha(color) : 255);
        curve.style.strokeColor = color;
        curve.style.strokeGradient = tint != null ? tint.copy() : null;
        curve.style.strokeType = mode;
        view.invalidate();
    }
}
