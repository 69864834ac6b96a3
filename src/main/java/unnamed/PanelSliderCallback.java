/*
 * Gives concrete slider callbacks a shared panel and label; the two listener methods c and a are
 * left empty, so a subclass only has to supply the progress-change handler.
 */
package unnamed;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Base of the bezier panel's slider callbacks: the panel they act on and the label they update; only
 * the value change does something.
 */
public abstract class PanelSliderCallback implements DiscreteSeekBar.OnProgressChangeListener {
    public final StrokeCapPanel panel;
    public final ValueHolder label;

    public PanelSliderCallback(StrokeCapPanel panel, ValueHolder label) {
        this.panel = panel;
        this.label = label;
    }

    @Override
    public void c(DiscreteSeekBar seekBar) {
    }

    @Override
    public void a(DiscreteSeekBar seekBar) {
    }
}
