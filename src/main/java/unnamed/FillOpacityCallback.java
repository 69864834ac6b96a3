/*
 * Shows the slider's raw percent in the label and, when the panel has a listener, hands that
 * listener the matching alpha.
 */
package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Fill opacity slider of the bezier panel: 0..100 percent becomes alpha 0..255.
 */
public class FillOpacityCallback extends PanelSliderCallback {
    public FillOpacityCallback(StrokeCapPanel panel, ValueHolder label) {
        super(panel, label);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        label.setValue(value);
        // Multiplying before dividing keeps the precision: 50 gives 12750 / 100 = 127.
        if (panel.listener != null) panel.listener.setFillOpacity(value * 255 / 100);
    }
}
