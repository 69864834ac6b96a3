/*
 * Caps a vertical scroll view's height at a maximum read from a layout attribute, rewriting the
 * height spec before the normal ScrollView measuring runs; a maxHeight of 0 or less leaves
 * measuring unchanged.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lanrovex.textoon.R;

public class AdaptableScrollView extends ScrollView {

    public int maxHeight = 0;

    public AdaptableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdaptableScrollView);
        // Reads the first attribute of the styleable as pixels, defaulting to 100px when it is
        // absent.
        maxHeight = a.getDimensionPixelSize(0, 100);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            switch (hMode) {
                case MeasureSpec.AT_MOST:
                    // Example with maxHeight 300: a parent limit of 500 becomes AT_MOST 300, so
                    // short content still shrinks to fit.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    // With no parent limit, the view is still bounded, so it grows with its
                    // content up to maxHeight and then scrolls.
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(hSize, maxHeight), MeasureSpec.EXACTLY);
                    break;
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
