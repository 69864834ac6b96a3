/*
 * Effects tab fragment that only passes its layout resource id to the OptionsFragment constructor.
 */
package unnamed;

import com.lanrovex.textoon.R;

/**
 * The effects tab: vignette, noise, stripes, brightness, contrast, hue and saturation of the
 * background.
 */
public class EffectsTabFragment extends OptionsFragment {
    public EffectsTabFragment() {
        super(R.layout.fragment_effects_tab);
    }
}
