/*
 * A LinearLayout that inflates section_title_ui into itself and shows one title in its
 * section_name TextView. From XML the title is the first attribute of the section_title styleable,
 * read and recycled before inflating; from code it is passed in directly.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrovex.textoon.R;

public class section_title extends LinearLayout
{
    public section_title(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        String str = "";
        if (attributeSet != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.section_title);
            // getString gives null when the attribute is absent, and setText shows null as empty
            // text.
            str = typedArray.getString(0);
            typedArray.recycle();
        }
        LinearLayout.inflate(getContext(), R.layout.section_title_ui, this);
        ((TextView) findViewById(R.id.section_name)).setText(str);
    }
	
	 public section_title(Context context, String title)
    {
        super(context);
        LinearLayout.inflate(getContext(), R.layout.section_title_ui, this);
        ((TextView) findViewById(R.id.section_name)).setText(title);
    }
}
