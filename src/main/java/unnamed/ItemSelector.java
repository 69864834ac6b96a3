/*
 * A horizontal row of a 40 dp swatch and a pick button that share one click listener. The widget
 * keeps only a colour and an index. selectedIndex stays 0 unless a caller changes it, and both
 * callbacks report that index. A host that opens a picker from onItemSelected hands the result
 * back through setCurrColor, which repaints the swatch and fires onColorChanged.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanrovex.textoon.R;

/**
 * Shows the colour of the selected item (here the colour to remove) and a button to pick it anew.
 * Tapping either reports the selection; setCurrColor reports the new colour of that item.
 */
public class ItemSelector extends LinearLayout {
    public interface SelectionListener {
        void onItemSelected(int index);

        void onColorChanged(int index, int color);
    }

    public int selectedIndex = 0;
    public int currColor;
    public final View swatch;
    public final Button pickButton;
    public SelectionListener listener;

    public ItemSelector(Context context, int color) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 40 dp converted to pixels for this display; the swatch's right margin is a quarter of
        // that, 10 dp.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        swatch = new View(context);
        pickButton = new Button(context);
        pickButton.setText(R.string.pick_color);
        OnClickListener select = new SelectClickListener();
        swatch.setOnClickListener(select);
        pickButton.setOnClickListener(select);
        LayoutParams swatchParams = new LayoutParams(size, size);
        swatchParams.rightMargin = size / 4;
        addView(swatch, swatchParams);
        addView(pickButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The constructor sets the colour without calling any listener, since none can be set yet.
        currColor = color;
        swatch.setBackgroundColor(color);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setCurrColor(int color) {
        currColor = color;
        swatch.setBackgroundColor(color);
        if (listener != null) {
            // Fires on every call, even when the colour has not changed.
            listener.onColorChanged(selectedIndex, color);
        }
    }

    public class SelectClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a listener, taps do nothing.
            if (listener != null) {
                listener.onItemSelected(selectedIndex);
            }
        }
    }
}
