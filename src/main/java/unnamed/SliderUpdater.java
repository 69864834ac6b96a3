/*
 * Runnable that adds one gradient slider thumb for each colour and stop pair, stopping at the end
 * of the shorter array.
 */
package unnamed;

import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_slider;

/**
 * Seeds the gradient slider with one thumb per colour stop once it is laid out; stops 0..1 map to
 * thumb positions 0..1000.
 */
public class SliderUpdater implements Runnable {
    public final gradientTool_slider slider;
    public final int[] colors;
    public final float[] stops;

    public SliderUpdater(gradientTool_slider slider, int[] colors, float[] stops) {
        this.slider = slider;
        this.colors = colors;
        this.stops = stops;
    }

    @Override
    public void run() {
        for (int i = 0; i < colors.length && i < stops.length; i++) {
            // The cast truncates: a stop of 0.3337 gives position 333.
            slider.addColorHandle(colors[i], (int) (stops[i] * 1000.0F));
        }
    }
}
