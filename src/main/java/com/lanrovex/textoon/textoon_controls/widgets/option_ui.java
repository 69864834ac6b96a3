/*
 * Compound button made of an icon ImageButton and a text label, configured from XML attributes
 * when inflated. The icon is tinted gray and gets a dark background when the dark style attribute
 * is true. The label is hidden when asked to or when no text is given. Clicks reach only the icon
 * button, through setActionEvent.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrovex.textoon.R;

public class option_ui extends RelativeLayout {
    public ImageButton iconButton;
    public int type;

    public TextView labelView;
    public boolean darkStyle = false;

    public option_ui(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.option_ui, this);

        // The numeric indices below index into R.styleable.option_ui: 0 type, 1 icon, 2 hide label,
        // 3 dark style, 4 label text.
        TypedArray attributes = context.obtainStyledAttributes(
            attrs, R.styleable.option_ui);

        iconButton = (ImageButton) findViewById(R.id.option_ui_icon);

        iconButton.setColorFilter(Color.parseColor("#6f6f6f"));

        labelView = (TextView)findViewById(R.id.option_ui_label);

        Drawable d = attributes.getDrawable(1);

        darkStyle = attributes.getBoolean(3,false);

        if(darkStyle) {
            // Make this button a dark style button
            iconButton.setBackground(getResources().getDrawable(R.drawable.dark_flat_button_style));
        }

        if (d != null) {

            iconButton.setImageDrawable(d);

        }

        // The label is removed from layout (GONE) rather than left blank.
        if(attributes.getBoolean(2,false) || attributes.getText(4)==null) {
            labelView.setVisibility(GONE);
        } else {
            labelView.setText(attributes.getText(4));
        }

        // Defaults to 0 when the attribute is absent.
        type = attributes.getInt(0, 0);

        // Recycled only after the last attribute read.
        attributes.recycle();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    public void setActionEvent(View.OnClickListener o) {
        iconButton.setOnClickListener(o);
    }

    public void setClickEnabled(boolean o) {
        // Dimmed to half opacity when disabled; only the icon button stops taking clicks, since
        // listeners are attached to it alone.
        setAlpha(o ? 1 : 0.5f);
        iconButton.setEnabled(o);
    }
}
