/*
 * Inflates its layout through the Fragment constructor. Once the view exists, it walks the whole
 * tree depth first and gives every option_ui a click listener bound to this fragment. Nested
 * groups are searched too, but the walk stops at an option_ui and does not enter its children.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

/**
 * A tools tab of option buttons whose actions run on the background (OptionClickListener).
 */
public class OptionsFragment extends Fragment {
    public View view;

    public OptionsFragment(int layoutId) {
        super(layoutId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        bindOptions(view);
    }

    public void bindOptions(View v) {
        if (v instanceof option_ui) {
            ((option_ui) v).setActionEvent(new OptionClickListener(this, (option_ui) v));
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindOptions(group.getChildAt(i));
            }
        }
    }
}
