/*
 * Shape chooser dialog that builds a vertical grid of CirclePillButtons, one per shape type 0..23,
 * four to a row, inside a ScrollView. Each button has its own ShapeClickListener, which reports
 * its type to the Callback and then dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Grid of the shapes ShapePathProvider draws; a tap reports the shape type and closes the dialog.
 */
public class ChoiceDialog extends AlertDialog {
    public static final int SHAPE_COUNT = 24;
    public static final int COLUMNS = 4;
    public final Callback callback;

    public interface Callback {
        void onChoice(int shapeType);
    }

    public ChoiceDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        int size = BitmapUtils.dpToPxInt(64);
        int margin = BitmapUtils.dpToPxInt(4);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // A new row starts at every multiple of COLUMNS, so type 0 always creates the first row
        // before row is used. 24 shapes give 6 rows of 4, and each cell is 64 dp plus 4 dp of
        // margin on every side, which is 72 dp.
        for (int type = 0; type < SHAPE_COUNT; type++) {
            if (type % COLUMNS == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            CirclePillButton button = new CirclePillButton(context, type);
            button.setOnClickListener(new ShapeClickListener(type));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(button, params);
        }
        // The scroll view keeps every row reachable when the grid is taller than the dialog.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        setView(scroll);
    }

    public class ShapeClickListener implements View.OnClickListener {
        public final int shapeType;

        public ShapeClickListener(int shapeType) {
            this.shapeType = shapeType;
        }

        @Override
        public void onClick(View v) {
            // A null callback still closes the dialog, just without reporting a choice.
            if (callback != null) callback.onChoice(shapeType);
            dismiss();
        }
    }
}
