/*
 * Slider callback that shows the percent on the label and passes the matching alpha to the panel's
 * listener, if one is set.
 */
package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stroke opacity slider of the bezier panel: 0..100 percent becomes alpha 0..255.
 */
public class StrokeOpacityCallback extends PanelSliderCallback {
    public StrokeOpacityCallback(StrokeCapPanel panel, ValueHolder label) {
        super(panel, label);
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        label.setValue(value);
        // The multiplication comes before the division, so integer math keeps precision: 50 gives
        // 12750 / 100 = 127, and 100 gives 255.
        if (panel.listener != null) panel.listener.setStrokeOpacity(value * 255 / 100);
    }
}
