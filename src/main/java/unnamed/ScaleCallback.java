/*
 * Turns each slider position into a scale percent, shows that percent on the label and, when the
 * panel has a listener, rescales the selected curve to it.
 */
package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Scale slider of the bezier panel. The bar runs 0..95 and maps back to a scale of 10..400
 * percent, the inverse of StrokeCapPanel.updateSelection: 0 gives 10, 45 gives 100, 95 gives
 * 400.
 */
public class ScaleCallback extends PanelSliderCallback {
    public ScaleCallback(StrokeCapPanel panel, ValueHolder label) {
        super(panel, label);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Two straight pieces meet at 45. Below it each step adds 2 percent (20 gives 50); above
        // it each step adds 6 (60 gives 190).
        final int scalePercent = value <= 45 ? value * 2 + 10 : value * 6 - 170;
        label.setValue(scalePercent);
        if (panel.listener != null) {
            ((BezierEditorView) panel.listener).findSelectedBezier(new BezierEditorView.BezierVisitor() {
                @Override
                public void apply(CurvePath curve) {
                    // scalePercent is final so this anonymous visitor can capture it.
                    curve.rescale(scalePercent);
                }
            });
        }
    }
}
