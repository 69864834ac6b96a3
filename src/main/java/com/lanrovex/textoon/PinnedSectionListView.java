/*
 * Draws a copy of the current section header over the top of a ListView. The scroll listener calls
 * updatePinned on every scroll, which finds the nearest header at or above the first visible row.
 * It builds and lays out a detached copy of that header when the section changes, and works out
 * how far the next visible header pushes it up. dispatchDraw then paints the copy over the
 * children, and a data change or a new adapter clears it through resetPinned so the next update
 * builds it again.
 */
package com.lanrovex.textoon;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the section at the top pinned while its rows scroll under it;
 * the next header pushes it up. The adapter tells which view types are headers.
 */
public class PinnedSectionListView extends ListView {
    /**
     * A detached view from adapter.getView that is never added as a child, so it is measured, laid
     * out and drawn by hand.
     */
    public View pinnedView;
    public int pinnedPosition = -1;
    /**
     * Zero or negative: how far the copy is drawn above the top padding.
     */
    public int pinnedOffset;
    public DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetPinned();
        }

        @Override
        public void onInvalidated() {
            resetPinned();
        }
    };

    /**
     * Adapter side: isItemViewTypePinned(viewType) is true for the view types that are section headers.
     */
    public interface PinnedSectionListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updatePinned(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moving the observer from the old adapter to the new one stops changes in a replaced
        // adapter from clearing this list's header.
        ListAdapter old = getAdapter();
        if (old != null) {
            old.unregisterDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        resetPinned();
    }

    public void resetPinned() {
        pinnedView = null;
        pinnedPosition = -1;
        invalidate();
    }

    public boolean isPinned(ListAdapter adapter, int position) {
        // An adapter that does not implement PinnedSectionListAdapter makes every row plain, so
        // nothing is pinned.
        return adapter instanceof PinnedSectionListAdapter && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    public void updatePinned(int first, int visibleCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || first < 0 || first >= adapter.getCount()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int section = -1;
        // Walks back from the first visible row to its section header; if the rows come before any
        // header, nothing is pinned.
        for (int i = first; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        if (section == -1) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        // The copy is rebuilt only when the section changes or after a reset, not on every scroll.
        if (section != pinnedPosition || pinnedView == null) {
            View view = adapter.getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // Measured at exactly the list's inner width and as tall as the header wants.
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        // A following header that reaches the pinned one pushes it up.
        pinnedOffset = 0;
        for (int i = first + 1; i < first + visibleCount && i < adapter.getCount(); i++) {
            if (isPinned(adapter, i)) {
                // Child 0 is the first visible row, so adapter position i is child i - first.
                View next = getChildAt(i - first);
                if (next != null && next.getTop() < pinnedView.getHeight()) {
                    // With a 48 px copy and the next header's top at 30 px, the offset is -18, so
                    // the copy slides up 18 px as that header arrives.
                    pinnedOffset = next.getTop() - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the copy covers the rows scrolling under it.
        super.dispatchDraw(canvas);
        if (pinnedView == null || getChildCount() == 0) {
            return;
        }
        // The header itself, fully in view at the top, needs no copy.
        boolean headerShown = getFirstVisiblePosition() == pinnedPosition && getChildAt(0).getTop() >= getPaddingTop();
        if (!headerShown) {
            canvas.save();
            // The copy was laid out at 0,0, so it is moved inside the padding and shifted by the
            // push-up offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
