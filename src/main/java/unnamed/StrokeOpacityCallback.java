package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stroke opacity slider of the bezier panel: 0..100 percent becomes alpha 0..255.
 */
public class StrokeOpacityCallback implements DiscreteSeekBar.OnProgressChangeListener {
    public final StrokeCapPanel panel;
    public final ValueHolder label;

    public StrokeOpacityCallback(StrokeCapPanel panel, ValueHolder label) {
        this.panel = panel;
        this.label = label;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        label.setValue(value);
        if (panel.listener != null) panel.listener.setStrokeOpacity(value * 255 / 100);
    }

    @Override
    public void c(DiscreteSeekBar seekBar) {
    }

    @Override
    public void a(DiscreteSeekBar seekBar) {
    }
}
