/*
 * A ScrollView that reports light gray as its solid background colour, which Android uses to draw
 * its fading edges.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class verticalScrollViewColored extends ScrollView
{

    public verticalScrollViewColored(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public int getSolidColor()
    {
        return Color.LTGRAY;
    }
}
