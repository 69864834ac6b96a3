/*
 * A horizontal LinearLayout that centres its children. addItem adds a view with a copy of the
 * given layout params.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A centred row of option buttons.
 */
public class ButtonGroup extends LinearLayout {
    public ButtonGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void addItem(View item, LinearLayout.LayoutParams params) {
        // The params are copied, so one params object can serve many items without them sharing
        // it.
        addView(item, new LinearLayout.LayoutParams(params));
    }
}
