/*
 * Passes each slider move to the label and, when the panel has a listener, to the selected curve
 * through a ValueApplier that carries the raw degree value.
 */
package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Rotate slider of the bezier panel, -180..180 degrees about the curve's centre.
 */
public class RotateCallback extends PanelSliderCallback {
    public RotateCallback(StrokeCapPanel panel, ValueHolder label) {
        super(panel, label);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        label.setValue(value);
        if (panel.listener != null) {
            // The panel's listener must be a BezierEditorView for this cast to succeed.
            BezierEditorView editor = (BezierEditorView) panel.listener;
            editor.findSelectedBezier(new ValueApplier(editor, value));
        }
    }
}
