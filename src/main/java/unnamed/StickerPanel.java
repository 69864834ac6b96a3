/*
 * Vertical container built in code, with a progress bar on top and below it a horizontal scroll
 * view that wraps itemsContainer. Callers add their cards to itemsContainer, using itemParams for
 * the shared margin and insertIndex to choose the position. Nothing in this class hides
 * loadingView.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A scrolling row of preview cards (stickers, shapes, backgrounds) that the loaders fill, with a
 * progress view shown while they load.
 */
public class StickerPanel extends LinearLayout {
    public final LinearLayout itemsContainer;
    public final ProgressBar loadingView;
    public final LinearLayout.LayoutParams itemParams;
    /**
     * Where a card is inserted in itemsContainer; -1 appends.
     */
    public int insertIndex = -1;

    public StickerPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 4 dp converted to pixels for the current screen density, and used as the margin on all
        // four sides of each card.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        itemsContainer = new LinearLayout(context);
        itemsContainer.setOrientation(HORIZONTAL);
        // A scroll view takes a single child, so the cards go into itemsContainer and not into the
        // scroll view directly.
        scroll.addView(itemsContainer);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Each card is sized to its content within the horizontally scrolling row.
        itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(margin, margin, margin, margin);
    }
}
