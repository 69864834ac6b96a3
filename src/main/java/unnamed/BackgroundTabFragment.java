/*
 * An options panel whose only own code passes its layout resource to the OptionsFragment
 * constructor.
 */
package unnamed;

import com.lanrovex.textoon.R;

/**
 * The background tab: picture from the gallery or camera, colour or gradient, preset images,
 * rotate, crop, transparent, canvas size.
 */
public class BackgroundTabFragment extends OptionsFragment {
    public BackgroundTabFragment() {
        super(R.layout.fragment_bg_tab);
    }
}
