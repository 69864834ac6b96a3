/*
 * Builds a focusable, scrollable popup menu from a vertical LinearLayout inside a ScrollView that
 * holds alternating TextView items and divider views. addItem appends one item and its divider and
 * raises itemWidth to the widest measured item. build then removes the final divider and gives
 * every TextView that width, capped at maxWidth. Because build reads the itemWidth that addItem
 * writes, build must follow the last addItem.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrovex.textoon.R;

/**
 * Popup of single-line text items separated by 1dp dividers; call addItem for each entry, then
 * build once before showing.
 */
public class ItemPopupWindow extends PopupWindow {
    public final int horizontalPadding;
    public final int maxWidth;
    public final int verticalPadding;
    public Context context;
    public LinearLayout itemContainer;
    public LinearLayout.LayoutParams itemLayoutParams;
    public LinearLayout.LayoutParams dividerLayoutParams;
    public int itemWidth;
    public ScrollView scrollView;

    public ItemPopupWindow(final Context context) {
        super(context);

        // Sizes are converted from dp to pixels once here; itemWidth starts at 30dp, so build
        // widens narrower items to that.
        this.horizontalPadding = BitmapUtils.dpToPxInt(13);
        this.itemWidth = BitmapUtils.dpToPxInt(30);
        this.maxWidth = BitmapUtils.dpToPxInt(300);
        this.verticalPadding = BitmapUtils.dpToPxInt(3);

        this.context = context;
        this.scrollView = new ScrollView(context);
        this.itemContainer = new LinearLayout(context);
        this.itemContainer.setOrientation(LinearLayout.VERTICAL);
        this.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                              LinearLayout.LayoutParams.WRAP_CONTENT);
        this.itemLayoutParams.bottomMargin = this.itemLayoutParams.topMargin = BitmapUtils.dpToPxInt(2);
        this.scrollView.addView(this.itemContainer);
        this.setContentView(this.scrollView);
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.quick_edit_bg));
        this.setFocusable(true);
        this.dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                 BitmapUtils.dpToPxInt(1));
        this.dividerLayoutParams.leftMargin = this.dividerLayoutParams.rightMargin = BitmapUtils.dpToPxInt(1);
    }

    public void addItem(final int titleResId, final Runnable action) {
        final TextView item = new TextView(this.context);
        item.setText(titleResId);
        item.setOnClickListener(new PopupItemClickListener(this, action));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setTextColor(Color.parseColor("#535353"));
        item.setMaxLines(1);
        item.setSingleLine(true);
        item.setMaxWidth(this.maxWidth);
        item.setEllipsize(TextUtils.TruncateAt.END);
        item.setPadding(this.horizontalPadding, this.verticalPadding, this.horizontalPadding, this.verticalPadding);
        item.setBackgroundDrawable(ContextCompat.getDrawable(this.context, R.drawable.menu_item_bg));

        // Measuring without constraints gives the item's natural width, padding included, before
        // it is attached to the container.
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final int width = item.getMeasuredWidth();
        // itemWidth only grows: items measuring 80px, 120px and 95px leave it at 120px, as long as
        // 120px exceeds the 30dp starting value.
        if (width > this.itemWidth) {
            this.itemWidth = width;
        }

        this.itemContainer.addView(item, this.itemLayoutParams);

        // Every item gets a trailing divider; build removes only the last one.
        final View divider = new View(this.context);
        divider.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#e5e5e5")));
        this.itemContainer.addView(divider, this.dividerLayoutParams);
    }

    public void build() {
        // drop the trailing divider
        final View lastChild = this.itemContainer.getChildAt(this.itemContainer.getChildCount() - 1);
        if (lastChild != null && !(lastChild instanceof TextView)) {
            this.itemContainer.removeView(lastChild);
        }

        // With maxWidth at 300dp, a widest item of 400dp is cut to 300dp, and its single line is
        // ellipsized at the end.
        this.itemWidth = Math.min(this.itemWidth, this.maxWidth);

        // Only TextView children get the fixed width; dividers keep MATCH_PARENT and span the
        // popup, whose WRAP_CONTENT width follows the items.
        for (int i = 0; i < this.itemContainer.getChildCount(); i++) {
            final View child = this.itemContainer.getChildAt(i);
            if (child instanceof TextView) {
                final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                layoutParams.width = this.itemWidth;
                child.requestLayout();
            }
        }

    }

    public void setFirstItemHidden(final boolean hidden) {
        // Requires at least one item. Index 1 is the first item's divider, which after build
        // remains only when a second item follows, e.g. item, divider, item gives a count of 3.
        this.itemContainer.getChildAt(0).setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (this.itemContainer.getChildCount() > 2) {
            this.itemContainer.getChildAt(1).setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }
}
