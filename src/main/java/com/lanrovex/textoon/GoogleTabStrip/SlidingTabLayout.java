/*
 * Shows a horizontally scrolling row of tab titles, one per page of a ViewPager adapter, and keeps
 * that row in step with paging. setViewPager clears the strip, installs a TabPageListener on the
 * pager and builds one bold, centred, all-caps TextView per page. Taps on a tab go through
 * TabClickListener to setCurrentItem. As the pager scrolls, TabPageListener writes
 * selectedPosition and selectionOffset into the shared tabStrip, redraws it, scrolls this view so
 * the moving tab stays near the left edge, then forwards the event to pageListener.
 * distributeEvenly and contentDescriptions are read only while tabs are built, so set them before
 * setViewPager.
 */
package com.lanrovex.textoon.GoogleTabStrip;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;
import unnamed.SlidingTabStrip;

public class SlidingTabLayout extends HorizontalScrollView {


    /**
     * Supplies an indicator colour for each tab position; once passed to setCustomTabColorizer it
     * is stored on the strip as customTabColorizer.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of this scroll view; every tab view is added to it in page order, so a
     * child's index equals its page index.
     */
    public final SlidingTabStrip tabStrip;

    /**
     * Left margin in pixels that scrollToTab leaves before a tab: 24dp scaled by screen density,
     * e.g. 72px at density 3.
     */
    public int titleOffset;

    /**
     * When true, each tab gets width 0 and weight 1 so the tabs share the strip width equally.
     */
    public boolean distributeEvenly;

    /**
     * Optional listener that receives every pager event after this layout has handled it, because
     * the pager's own listener slot is taken by TabPageListener.
     */
    public ViewPager.OnPageChangeListener pageListener;


    public ViewPager viewPager;

    /**
     * Accessibility labels keyed by tab position; a position with no entry gets no content
     * description.
     */
    public SparseArray<String> contentDescriptions = new SparseArray<String>();


    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // The scrollbar is hidden because scrolling here follows the pager rather than direct
        // dragging.
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        // MATCH_PARENT width, together with setFillViewport, stretches the strip to the full view
        // width when the tabs are narrower than the view.
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.customTabColorizer = tabColorizer;
        // Redraw so the strip paints the indicator with the new colorizer straight away.
        tabStrip.invalidate();
    }

    /**
     * Drops any custom colorizer, so the given colours on the strip's default colorizer are the
     * ones in effect, then redraws.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }


    /**
     * Passing null clears the tabs and leaves no pager set; otherwise the pager's listener is
     * replaced by a new TabPageListener.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first means a second call rebuilds the tabs instead of appending duplicates.
        this.tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(new TabPageListener());
            populateTabStrip();
        }
    }

    /**
     * Requires viewPager and its adapter to be non-null; builds one tab per adapter.getCount(),
     * titled with getPageTitle(i).
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        // One shared click listener serves all tabs; it finds the clicked tab's index by identity.
        final OnClickListener tabClickListener = new TabClickListener();
        TextView tabTitleView = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            Context context = getContext();

            tabView = new TextView(context);
            ((TextView) tabView).setGravity(Gravity.CENTER);

            ((TextView) tabView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            ((TextView) tabView).setTypeface(Typeface.DEFAULT_BOLD);
            // FrameLayout params are set first; in the distributeEvenly case they are read back
            // and swapped for weighted LinearLayout params.
            tabView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TypedValue outValue = new TypedValue();
            // Resolves the theme's selectableItemBackground so each tab shows the standard touch
            // feedback.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                    outValue, true);
            tabView.setBackgroundResource(outValue.resourceId);
            ((TextView) tabView).setAllCaps(true);

            // 16dp of padding on every side, e.g. 48px at density 3.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            tabView.setPadding(padding, padding, padding, padding);


            tabTitleView = null;
            if (TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            if (distributeEvenly) {
                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                // Width 0 with weight 1 lets the strip's weights, not the text width, decide each
                // tab's size.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(lp.width, lp.height, 1f));
            }


            tabTitleView.setText(adapter.getPageTitle(i));

            tabView.setOnClickListener(tabClickListener);

            String desc = contentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            // Marks the pager's current page as selected so its tab shows the selected state
            // before any page event arrives.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Scrolls to the tab's left edge plus positionOffset, minus titleOffset except for the first
     * tab at rest, which stays flush at 0. Example: tab 2 at left 400, offset 50, titleOffset 72
     * gives scrollTo(378). An empty strip or an out-of-range index does nothing.
     */
    public final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;


            if (tabIndex > 0 || positionOffset > 0) {


                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Only stores the listener; TabPageListener calls it after its own handling.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageListener = listener;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Brings the current page's tab into view when the layout is attached.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    public class TabPageListener implements ViewPager.OnPageChangeListener {

        /**
         * Last scroll state from the pager; onPageSelected reads it to decide whether to move the
         * indicator itself.
         */
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions without a matching tab are ignored, so a pager with more pages than tabs
            // cannot index past the strip.
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.selectedPosition = position;
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();

            View selectedTitle = tabStrip.getChildAt(position);
            // positionOffset is the fraction of the way toward the next page; e.g. 0.5 on a 200px
            // tab gives 100px, so the strip slides smoothly between tabs.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageListener != null) {
                pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageListener != null) {
                pageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only when idle, e.g. after setCurrentItem without a drag, is the indicator moved
            // here; while dragging or settling, onPageScrolled already moves it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.selectedPosition = position;
                tabStrip.selectionOffset = 0f;
                tabStrip.invalidate();
                scrollToTab(position, 0);
            }

            // Leaves exactly the selected page's tab in the selected state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageListener != null) {
                pageListener.onPageSelected(position);
            }
        }

    }

    /**
     * Finds the clicked view's index by identity and switches the pager to that page; a view not
     * in the strip causes nothing.
     */
    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {

                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

}
