package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll layout with a fixed light gray solid color
 */
public class scrollViewColored extends HorizontalScrollView
{

	public scrollViewColored(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A nonzero solid color is used as the color of the fading edges, so they fade to light gray.
	 */
	@Override
	public int getSolidColor() {
		return Color.LTGRAY;
	}


}
