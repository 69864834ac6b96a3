/*
 * Static helpers that load a drawable by resource id through the fragment's context and set it as
 * a view's background or an image button's picture.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Gives the option panels' buttons their background and icon from drawable resources.
 */
public class ButtonDrawables {
    public static void setBackground(Fragment fragment, int drawableRes, View view) {
        // requireContext throws IllegalStateException when the fragment is not attached, so these
        // helpers only work while it is.
        view.setBackground(ContextCompat.getDrawable(fragment.requireContext(), drawableRes));
    }

    public static void setImage(Fragment fragment, int drawableRes, ImageButton button) {
        button.setImageDrawable(ContextCompat.getDrawable(fragment.requireContext(), drawableRes));
    }
}
