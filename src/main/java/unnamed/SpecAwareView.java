/*
 * A view that draws nothing and sizes itself from its suggested minimum width and height, bounded
 * by the parent's measure specs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

@Deprecated
public class SpecAwareView extends View {
    public SpecAwareView(Context context) {
        super(context);
    }

    /**
     * Skipping super means nothing is drawn, not even a background.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    @Deprecated
    public void draw(Canvas canvas) {
    }

    @Override
    @Deprecated
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(resolveDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec), resolveDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * AT_MOST caps the default at the spec size, EXACTLY uses the spec size, and UNSPECIFIED keeps
     * the default; e.g. default 100 gives 80 under AT_MOST 80 and 120 under EXACTLY 120.
     */
    public static int resolveDefaultSize(int defaultSize, int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        switch(mode) {
            case MeasureSpec.AT_MOST:
                return Math.min(defaultSize, size);
            case MeasureSpec.EXACTLY:
                return size;
            default:
                return defaultSize;
        }
    }
}
