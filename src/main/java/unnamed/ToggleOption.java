/*
 * Wraps one Switch that fills the row's width. getState reads the checked state, setToggleLabel
 * replaces the default label, and setOnCheckedChange swaps in a different listener.
 */
package unnamed;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.lanrovex.textoon.R;

/**
 * An on/off row of an option panel. The state is set before the listener, so building the row
 * does not report it.
 */
public class ToggleOption extends LinearLayout {
    public final CompoundButton checkBox;

    public ToggleOption(Context context, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        super(context);
        checkBox = new Switch(context);
        checkBox.setText(R.string.toggle_enabled);
        checkBox.setTextColor(0xFF424242);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
        addView(checkBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean getState() {
        return checkBox.isChecked();
    }

    /**
     * This replaces the listener passed to the constructor rather than adding a second one.
     */
    public void setOnCheckedChange(CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setOnCheckedChangeListener(listener);
    }

    public void setToggleLabel(String label) {
        checkBox.setText(label);
    }
}
