/*
 * A draggable gradient-slider handle drawn as an arrow with a colour swatch, sized to a fixed
 * width and the given height. Dragging it moves it by editing its RelativeLayout leftMargin,
 * converts that margin to a position from 0 to 1000 and tells the owning gradientTool_slider to
 * update its colours. Touching down makes it the slider's selectedHandle and clears the highlight
 * on the previous one. compareTo orders handles by position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_slider;

public class SliderThumb extends View  implements Comparable {
    public int color = Color.BLACK;
    /**
     * Field initialisers run after the View constructor, so getResources() is already available to
     * dpToPx here.
     */
    public final int arrowHeight = dpToPx(15);
    public final int measuredWidth = dpToPx(26);
    public final int measuredHeight;
    public int position = 0;
    public int trackLength;
    public gradientTool_slider slider;
    public TouchListener touchListener;
    public Drawable thumbIcon;
    public boolean highlighted;

    /**
     * Raw touch x minus leftMargin at touch-down, so a drag keeps the finger at the same spot on
     * the thumb instead of jumping its edge to the finger.
     */
    public int dragStartOffset;
    public static interface TouchListener {
    }

    public SliderThumb(Context context, int color, int initialPosition,
                       int trackLength, int measuredHeight, Drawable thumbIcon) {
        super(context);

        this.color = color;
        position = initialPosition;
        this.trackLength = trackLength;
        this.measuredHeight = measuredHeight;
        this.thumbIcon =
                thumbIcon;
        highlighted = true;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // applyDimension returns a float that is truncated, e.g. 15dp at density 2.0 gives 30px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    public int getColor() {
        return color;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect clip = new Rect();

        canvas.getClipBounds(clip);
        clip.inset(-dpToPx(6), -dpToPx(6));
        canvas.clipRect(clip, Region.Op.INTERSECT);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The body runs from the top to arrowHeight above the bottom, then narrows to a tip at the
        // bottom centre; at 26dp wide the tip sits at x = 13dp.
        Path arrow = new Path();
        arrow.moveTo(0, 0);
        arrow.lineTo(getWidth(), 0);
        arrow.lineTo(getWidth(), getHeight() - arrowHeight);
        arrow.lineTo(getWidth() / 2.0f, getHeight());
        arrow.lineTo(0, getHeight() - arrowHeight);
        arrow.close();

        // Strokes are drawn widest first: the 6dp orange stroke reaches 3dp outside the path, the
        // grey 1dp and the white 0.5dp, so each leaves a band visible around the next.
        if (highlighted) {
            // draw outer glow.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.parseColor("#ff9800"));
            paint.setAlpha(255);
            paint.setStrokeWidth(dpToPx(6));
            canvas.drawPath(arrow, paint);
        }
        // draw outer stroke
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setAlpha(255);
        paint.setStrokeWidth(dpToPx(2));
        canvas.drawPath(arrow, paint);
        // draw inner stroke
        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        paint.setStrokeWidth(dpToPx(1));
        canvas.drawPath(arrow, paint);

        // draw icon
        Rect bounds = new Rect(0, 0, getWidth(), getHeight() - arrowHeight);
        // The icon fills the body above the tip, inset 1dp so the stroke edges stay visible.
        bounds.inset(dpToPx(1), dpToPx(1));
        thumbIcon.setBounds(bounds);
        thumbIcon.draw(canvas);

        // setColor also takes the colour's own alpha, so a translucent colour lets the icon
        // beneath show through the swatch.
        paint.setColor(color);
        canvas.drawRect(bounds, paint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the size is always 26dp by the height given at
        // construction.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setColor(int newColor) {
        this.color = newColor;
        invalidate();
    }

    public void setPosition(int newPosition) {
        this.position = newPosition;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        if (slider == null) {
            // On the first touch the parent is cast to gradientTool_slider, so any other parent
            // type throws ClassCastException.
            slider = (gradientTool_slider) getParent();
        }


        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                dragStartOffset = x - ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
                if (touchListener != null) {
                    // touchListener is expected to be the gradientTool_slider itself.
                    gradientTool_slider slider = (gradientTool_slider) touchListener;
                    if (slider.selectedHandle != null) {
                        slider.selectedHandle.highlighted = false;
                        slider.selectedHandle.invalidate();
                    }
                    highlighted = true;
                    invalidate();
                    slider.selectedHandle = this;
                    bringToFront();
                    // bringToFront changes the child order, so a layout pass is requested to apply
                    // it.
                    slider.requestLayout();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

                int relativeX = x;
                // map the touch point onto the track, position is in 0..1000
                params.leftMargin = Math.max(Math.min(relativeX - dragStartOffset,
                        trackLength - measuredWidth), 0);
                // With trackLength 400px and a 52px thumb the usable span is 348px, so leftMargin
                // 174 gives 0.5 and position 500.
                float relativePos = (float) params.leftMargin / (trackLength - measuredWidth);
                position = (int) (relativePos * 1000f);
                params.rightMargin = -250;
                setLayoutParams(params);
                requestLayout();
                if (touchListener != null) {
                    gradientTool_slider slider = (gradientTool_slider) touchListener;
                    slider.updateColors();
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (touchListener != null) {
                    gradientTool_slider slider = (gradientTool_slider) touchListener;
                }
            }
        }
        if (slider != null) slider.invalidate();
        // Returning true for every event, ACTION_DOWN included, keeps the following MOVE and UP
        // events coming to this view.
        return true;

    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }


    @Override
    public void invalidate() {
        // The grandparent ViewGroup is repainted too; getParent() must be non-null when this runs.
        if ((getParent().getParent() != null) && (getParent().getParent() instanceof ViewGroup)) {
            ((ViewGroup) getParent().getParent()).invalidate();
        }
        super.invalidate();
    }

    @Override
    public int compareTo(Object o) {
        int otherPos = ((SliderThumb) o).getPosition();
        // Orders by ascending position; an argument that is not a SliderThumb throws
        // ClassCastException.
        return position - otherPos;
    }
}
