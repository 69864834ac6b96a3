package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Stroke width slider of the bezier panel, in pixels.
 */
public class StrokeWidthCallback implements DiscreteSeekBar.OnProgressChangeListener {
    public final StrokeCapPanel panel;
    public final ValueHolder label;

    public StrokeWidthCallback(StrokeCapPanel panel, ValueHolder label) {
        this.panel = panel;
        this.label = label;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        label.setValue(value);
        if (panel.listener != null) panel.listener.setStrokeWidth(value);
    }

    @Override
    public void c(DiscreteSeekBar seekBar) {
    }

    @Override
    public void a(DiscreteSeekBar seekBar) {
    }
}
