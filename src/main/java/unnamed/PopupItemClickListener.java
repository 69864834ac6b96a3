/*
 * The popup is closed before the item's action runs, both on the click.
 */
package unnamed;

import android.view.View;

/**
 * A menu item of an ItemPopupWindow: closes the menu, then runs the item's action.
 */
public class PopupItemClickListener implements View.OnClickListener {
    public final ItemPopupWindow popup;
    public final Runnable action;

    public PopupItemClickListener(ItemPopupWindow popup, Runnable action) {
        this.popup = popup;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Closing first means the action can open another window or dialog without this menu still
        // on screen.
        popup.dismiss();
        action.run();
    }
}
