/*
 * Posted runnable that scrolls to the panel's saved scrollPosition, always with a horizontal
 * offset of 0. The position is read when the runnable runs, not when it is created.
 */
package unnamed;

import android.widget.ScrollView;

/**
 * Scrolls the panel's scroll view back to where it was before the scale or rotate controls
 * opened.
 */
public class ScrollToViewRunnable implements Runnable {
    public final StrokeCapPanel panel;
    public final ScrollView scrollView;

    public ScrollToViewRunnable(StrokeCapPanel panel, ScrollView scrollView) {
        this.panel = panel;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, panel.scrollPosition);
    }
}
