/*
 * Slider callback that shows the value on the label and, when the panel has a listener, passes
 * that same value unchanged as the stroke width.
 */
package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stroke width slider of the bezier panel, in pixels.
 */
public class StrokeWidthCallback extends PanelSliderCallback {
    public StrokeWidthCallback(StrokeCapPanel panel, ValueHolder label) {
        super(panel, label);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        label.setValue(value);
        if (panel.listener != null) panel.listener.setStrokeWidth(value);
    }
}
