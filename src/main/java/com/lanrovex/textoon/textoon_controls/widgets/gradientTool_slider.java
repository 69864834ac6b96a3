/*
 * Holds the gradient's color stops as SliderThumb children along a horizontal strip, with the
 * handles list mirroring those children. A position from 0 to 1000 becomes a left margin of (width
 * - handleWidth) * pos / 1000. updateColors sorts the handles, rebuilds the parallel colors and
 * positions arrays, and hands those same arrays to the background drawable that paints the strip
 * and to the preview's gradient. selectedHandle is the single highlighted handle that the control
 * buttons act on.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.lanrovex.textoon.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.SliderThumb;

/**
 * The slider is the flat,rect view on which user choses colors
 */
public class gradientTool_slider extends RelativeLayout implements SliderThumb.TouchListener {

	/**
	 * Null until the first handle is added.
	 */
	public SliderThumb selectedHandle = null;
	public Drawable checkeredDrawable;
	public gradientTool_controls controls;

    /**
     * Kept in step with the child views by addColorHandle and the remove button; updateColors
     * sorts it.
     */
    public ArrayList<SliderThumb> handles = new ArrayList<SliderThumb>();

	public gradientTool_Preview preview = null;


	/**
	 * Replaced with a new array on each updateColors, and that same array object goes to the
	 * background and the preview.
	 */
	public int[] colors;

	public float[] positions;


	public final int bottomInset = dp(15);
	/**
	 * Width reserved for one thumb; the strip is narrowed by this much and shifted right by half
	 * of it.
	 */
	public final int handleWidth = dp(26);
	
	public Paint BORDER_PAINT, HIGHLIGHT_PAINT;

    public void addColorHandle(int color, int pos) {

        SliderThumb t = new SliderThumb(getContext(), color, pos, getWidth(), getHeight(),checkeredDrawable);

        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);


        int availWidth = getWidth();


        params.topMargin = 0;

        // Example: pos 500 on a 326px slider gives (300*500)/1000 = 150. It depends on getWidth,
        // so handles added before layout all get margin 0.
        params.leftMargin = (int) (((availWidth - handleWidth) * pos) / 1000f);
        params.rightMargin = -250;
        params.bottomMargin = -250;

		// Only one handle is highlighted at a time.
		if (selectedHandle != null) {
			selectedHandle.highlighted = false;
			selectedHandle.invalidate();
		}

        selectedHandle = t;
        t.setTouchListener(this);

        handles.add(selectedHandle);

		addView(selectedHandle, params);
        

		updateColors();
	}

    public void updateColors() {
		// Sorting by SliderThumb's own ordering, then filling both arrays in one pass, keeps
		// colors[i] and positions[i] from the same handle.
		Collections.sort(handles);
        colors = new int[handles.size()];
        positions = new float[handles.size()];


		int p = 0;
        for (SliderThumb handle:handles) {
            colors[p] = handle.getColor();
            positions[p] = handle.getPosition() / 1000f;
			p++;
		}
        
        background.colors = colors;
		background.positions = positions;
		invalidate();

		pushToPreview();
	}


	public void pushToPreview() {
        if (preview != null) {

            preview.getCurrentGradient().colors = colors;
            preview.getCurrentGradient().stops = positions;
            preview.ready = true;

            // Invalidation is posted to the preview's message queue, so the preview redraws on a
            // later pass with the new arrays.
            preview.post( new Runnable() {
                    @Override
                    public void run() {
                        preview.invalidate();
                    }
                });

        }
	}


	public class GradientBackground extends Drawable {

        public int[] colors = null;

        public LinearGradient shader = null;

        public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float[] positions = null;

        @Override
        public void setAlpha(int p1) {
        }

        @Override
        public void setColorFilter(ColorFilter p1) {
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void draw(Canvas canvas) {
            // The strip spans width - handleWidth and, after the half-handle shift below, runs
            // from the center of a thumb at position 0 to the center of one at 1000.
            Rect drawBounds = new Rect(0, dp(2), getWidth() - handleWidth, getHeight() - bottomInset);

            Rect checkeredBounds = new Rect(drawBounds);


            canvas.save();
            canvas.translate(handleWidth / 2, 0);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.DKGRAY);

            canvas.drawRect(checkeredBounds, p);

            // Two 1dp insets give a dark border, then a light one, and the checkered backdrop
            // shows through translucent colors.
            checkeredBounds.inset(dp(1), dp(1));
            p.setColor(Color.LTGRAY);

            canvas.drawRect(checkeredBounds, p);

            checkeredBounds.inset(dp(1), dp(1));
            checkeredDrawable.setBounds(checkeredBounds);
            checkeredDrawable.draw(canvas);


            // The gradient is painted only once updateColors has filled both arrays.
            if (positions != null) {
                if (colors != null) {
                    shader = new LinearGradient(drawBounds.left, drawBounds.top, drawBounds.right, 0, colors, positions, Shader.TileMode.CLAMP);
                    paint.setShader(shader);

                    canvas.drawRect(checkeredBounds, paint);
                }
            }
            canvas.restore();
        }

    }

    public GradientBackground background;
    
    
    
	public int dp(int in) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, in, getResources().getDisplayMetrics());
	}

	public gradientTool_slider(Context context, AttributeSet attrs) {
		super(context, attrs);

		BORDER_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
		BORDER_PAINT.setColor(Color.parseColor("#bdbdbd"));
		HIGHLIGHT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
		HIGHLIGHT_PAINT.setColor(Color.WHITE);

        background = new GradientBackground();
		setBackground(background);
        
        checkeredDrawable = getResources().getDrawable(R.drawable.checkered_bg);
	}
    
    /**
     * Moves the selected handle to nVal on the 0 to 1000 scale with the same margin formula as
     * addColorHandle; it does not rebuild colors or push to the preview.
     */
    public void setCurrentColorPosition(int nVal) {
        if (selectedHandle != null) {
            RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) selectedHandle.getLayoutParams();


            int pos = nVal;
            int availWidth = getWidth();


            selectedHandle.setPosition(pos);

            params.leftMargin = (int) (((availWidth - handleWidth) * pos) / 1000f);
            params.rightMargin = -250;
            selectedHandle.setLayoutParams(params);
            requestLayout();
        }
    }


}
