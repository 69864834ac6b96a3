/*
 * Runnable that reads the selector's text layout, moves startPos and endPos to the pixel positions
 * of selectionStart and selectionEnd, and then asks for a redraw. It does nothing while no layout
 * exists, so it only has an effect once the text has been measured.
 */
package unnamed;

import android.text.Layout;

import com.lanrovex.textoon.textoon_controls.widgets.textSelector;

/**
 * Puts the selector's two handles under the ends of its selection once the text is laid out: the
 * start handle at the selection start, the end handle at the selection end, each on the bottom of
 * its line.
 */
public class SelectionUpdater implements Runnable {

    public final textSelector selector;

    public SelectionUpdater(textSelector selector) {
        this.selector = selector;
    }

    @Override
    public void run() {
        Layout layout = selector.getLayout();
        if (layout == null) {
            return;
        }
        int length = selector.getText().length();
        // Both ends are clamped to 0..length, so a selection left over from longer text cannot
        // reach past the layout.
        int start = Math.max(0, Math.min(selector.selectionStart, length));
        int end = Math.max(0, Math.min(selector.selectionEnd, length));
        int startLine = layout.getLineForOffset(start);
        // The end offset belongs to the line of its last selected character.
        int endLine = layout.getLineForOffset(Math.max(start, end - 1));
        selector.startPos.set(layout.getPrimaryHorizontal(start), layout.getLineBottom(startLine));
        float endX = end > 0 && layout.getLineForOffset(end) != endLine ? layout.getLineRight(endLine) : layout.getPrimaryHorizontal(end);
        selector.endPos.set(endX, layout.getLineBottom(endLine));
        selector.invalidate();
    }
}
