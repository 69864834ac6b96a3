/*
 * Builds a horizontal row with the title taking the spare width and the value aligned to the end.
 * setValue formats the integer with a unit suffix chosen by format, and it can be called at any
 * time, even while the value is hidden.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Label row of an option: the option's title and, when shown, its current value. The format
 * gives the value's unit: 1 degrees, 2 percent, 5 pixels, any other a plain number.
 */
public class ValueHolder extends LinearLayout {
    public final TextView titleView;
    public final TextView valueView;
    public final int format;

    public ValueHolder(Context context, String title, boolean showValue, int value, int format) {
        super(context);
        this.format = format;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, 0);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF424242);
        valueView = new TextView(context);
        valueView.setTextColor(0xFF2DB39F);
        valueView.setGravity(Gravity.END);
        valueView.setVisibility(showValue ? VISIBLE : GONE);
        // Zero width with weight 1 gives the title all the space the value view leaves, which
        // pushes the value to the end.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The first value goes through setValue, so the same formatting applies from the start.
        setValue(value);
    }

    public void setValue(int value) {
        // Examples: 45 with format 1 gives "45°", 100 with format 2 gives "100%", 12 with format 5
        // gives "12 px", and 12 with format 0 gives "12".
        String unit = format == 1 ? "\u00b0" : format == 2 ? "%" : format == 5 ? " px" : "";
        valueView.setText(value + unit);
    }
}
