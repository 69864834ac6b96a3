/*
 * Click handler that asks the hosting MainActivity to run the action named by the option's type,
 * tagged with HistoryManager.ElementType.bg. The fragment must be attached to a MainActivity at
 * click time, or the cast fails.
 */
package unnamed;

import android.view.View;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.textoon_controls.widgets.option_ui;

public class OptionClickListener implements View.OnClickListener {

    public final OptionsFragment fragment;
    public final option_ui option;

    public OptionClickListener(final OptionsFragment fragment, final option_ui optionUi) {
        this.fragment = fragment;
        this.option = optionUi;
    }

    @Override
    public void onClick(final View v) {
        ((MainActivity) fragment.getActivity()).runAction(option.type, HistoryManager.ElementType.bg, null);
    }
}
