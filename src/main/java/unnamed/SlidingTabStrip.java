/*
 * Horizontal tab row that paints its own indicator and bottom border in onDraw. selectedPosition
 * and selectionOffset are read at every draw, so whoever changes them must redraw the strip
 * afterwards. The indicator's edges and colour are interpolated between the selected tab and the
 * next tab by the offset. A custom colorizer, when set, is used in place of the default one-colour
 * colorizer.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.lanrovex.textoon.GoogleTabStrip.SlidingTabLayout;

/**
 * The row of tab views inside SlidingTabLayout. It draws a thin bottom border and, under the
 * selected tab, an indicator that slides toward the next tab by selectionOffset while the pager
 * is dragged, blending the two tabs' colours.
 */
public class SlidingTabStrip extends LinearLayout {
    public SlidingTabLayout.TabColorizer customTabColorizer;
    public final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();
    public int selectedPosition;
    public float selectionOffset;
    public final int indicatorThickness;
    public final int borderThickness;
    public final Paint indicatorPaint = new Paint();
    public final Paint borderPaint = new Paint();

    public SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; without this call neither the indicator nor the
        // border would be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Example: at density 2.0 the indicator is 6 px and the border 2 px; the border is never
        // thinner than 1 px.
        indicatorThickness = (int) (3 * density);
        borderThickness = Math.max(1, (int) density);
        defaultTabColorizer.indicatorColors = new int[]{Color.parseColor("#33B5E5")};
        borderPaint.setColor(Color.argb(38, 0, 0, 0));
    }

    /**
     * Cycles through its colours by tab index, so a single colour is used for every tab; the array
     * must not be empty.
     */
    public static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        public int[] indicatorColors;

        @Override
        public int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }
    }

    /**
     * ratio weights color1 and 1 - ratio weights color2; alpha is dropped, so the result is
     * opaque. Example: ratio 0.25 between red values 200 and 100 gives 0.25 * 200 + 0.75 * 100 =
     * 125.
     */
    public static int blendColors(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int height = getHeight();
        int childCount = getChildCount();
        SlidingTabLayout.TabColorizer colorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
        // When selectedPosition is past the last tab, no indicator is drawn, but the border still
        // is.
        if (childCount > 0 && selectedPosition < childCount) {
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = colorizer.getIndicatorColor(selectedPosition);
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is passed first so its share grows with the offset: at 0 the
                    // colour is the selected tab's, and near 1 it is the next tab's.
                    color = blendColors(nextColor, color, selectionOffset);
                }
                View next = getChildAt(selectedPosition + 1);
                // Example: the selected tab spans 0..100, the next tab 100..220, and an offset of
                // 0.5 gives left 50 and right 160.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            indicatorPaint.setColor(color);
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }
        // The border spans the full width and is drawn after the indicator, so it lies on top
        // where the two overlap.
        canvas.drawRect(0, height - borderThickness, getWidth(), height, borderPaint);
    }
}
