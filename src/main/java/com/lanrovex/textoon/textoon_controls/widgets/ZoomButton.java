/*
 * Builds a zoom control from a round image button layered over a pill-shaped label that shows
 * text. Tapping the button toggles the zoom state. Turning it on slides the button to the left
 * edge and fades and stretches the label in. Turning it off slides the button back to center and
 * fades the label out, hiding it once that animation ends. State changes reach
 * OnZoomListener.onZoomChanged, while releases on the label call onZoomRequested through
 * ZoomClickListener.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.lanrovex.textoon.R;

import unnamed.BitmapUtils;

public class ZoomButton extends FrameLayout implements View.OnClickListener {

    /**
     * Width of 76 dp that ZoomLabel forces on itself, whatever its layout parameters ask for.
     */
    public int expandedWidth = BitmapUtils.dpToPxInt(76);
    public boolean zoomOn = false;
    public ImageButton zoomButton;
    public ZoomLabel zoomLabel;
    public OnZoomListener zoomListener;

    public ZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        zoomButton = new ImageButton(getContext());
        zoomButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.top_bar_button1));
        LayoutParams params = new LayoutParams(BitmapUtils.dpToPxInt(38), BitmapUtils.dpToPxInt(38));
        params.gravity = Gravity.CENTER;
        zoomButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.hdpi_action_zoom));
        ((BitmapDrawable)zoomButton.getDrawable()).setAntiAlias(true);

        zoomLabel = new ZoomLabel(getContext(),new ZoomClickListener());
        // A width of -1 means MATCH_PARENT, but ZoomLabel.onMeasure replaces it with
        // expandedWidth.
        LayoutParams params2 = new LayoutParams(-1, BitmapUtils.dpToPxInt(30));
        params2.gravity = Gravity.CENTER;
        zoomLabel.setVisibility(GONE);

        zoomButton.setOnClickListener(this);
        // The label is added before the button, so the button draws on top of the label's left
        // end.
        addView(zoomLabel, params2);
        addView(zoomButton, params);
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls neither notify the listener nor
     * restart the animations. The listener is told before the animations start.
     */
    public void setZoomOn(boolean on) {
        boolean old = zoomOn;
        zoomOn = on;
        if (old != zoomOn) {
            zoomButton.setSelected(zoomOn);
            if (zoomListener != null) {
                zoomListener.onZoomChanged(zoomOn);
            }
            if (zoomOn) {
                // x(0) slides the button to the left edge of the frame, over the start of the
                // label.
                zoomButton.animate().x(0).setDuration(100).start();
                zoomLabel.setAlpha(0.0f);
                zoomLabel.setVisibility(VISIBLE);
                // The listener is cleared because ViewPropertyAnimator keeps a listener between
                // animations; otherwise the hide listener from an earlier close would set the
                // label GONE when this show animation ends.
                zoomLabel.animate().alpha(1.0f).scaleX(1.0f).setDuration(150).
                        setListener(null).start();
            } else {
                // Moves the button back to the horizontal center, using the current widths of the
                // frame and the button.
                zoomButton.animate().x(getWidth() / 2.0f - zoomButton.getWidth() / 2.0f).setDuration(100).start();
                zoomLabel.animate().alpha(0.0f).scaleX(0.6f).setDuration(150)
                        .setListener(new HideOnAnimationEndListener()).start();
            }
        }
    }

    @Override
    public void onClick(View v) {
        setZoomOn(!zoomOn);
    }

    /**
     * Sets the label GONE once the fade-out ends, so it no longer takes part in layout or touches;
     * the other callbacks do nothing.
     */
    public class HideOnAnimationEndListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            zoomLabel.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Forwards label releases to onZoomRequested and does nothing while no listener is set.
     */
    public class ZoomClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (zoomListener!=null){
                zoomListener.onZoomRequested();
            }
        }
    }

    /**
     * Draws a pill from 20 dp to the right edge, with the text centered in the part right of 38 dp
     * (the button's width), so the button at the left does not cover the text. The geometry only
     * exists after onSizeChanged, so onDraw draws nothing before then.
     */
    public class ZoomLabel extends View {
        public RectF roundRect;
        public RectF textRect;
        public boolean pressed = false;
        public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float cornerRadius = BitmapUtils.dpToPx(5);

        public Paint textPaint;
        public Rect textBounds = new Rect();

        public OnClickListener clickListener;
        public String text = "100%";

        public ZoomLabel(Context context,OnClickListener listener) {
            super(context);
            backgroundPaint.setColor(Color.parseColor("#2db39f"));
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, Resources.getSystem().getDisplayMetrics()));
            textPaint.setColor(Color.WHITE);
            this.clickListener = listener;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (roundRect != null) {
                // While pressed, the background is dimmed to alpha 170 out of 255.
                backgroundPaint.setAlpha(pressed ? 170 : 255);
                canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, backgroundPaint);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                // Text bounds are relative to the baseline, so subtracting their center from the
                // rect's center centers the glyphs both horizontally and vertically.
                canvas.drawText(text, textRect.centerX() - textBounds.centerX(), textRect.centerY() - textBounds.centerY(), textPaint);
            }
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Keeps the measured height but forces the width to expandedWidth.
            setMeasuredDimension(expandedWidth, getMeasuredHeight());
        }

        @Override
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            roundRect = new RectF(BitmapUtils.dpToPx(20), 0, w, h);
            textRect = new RectF(BitmapUtils.dpToPx(38), 0, roundRect.right, h);
        }

        /**
         * Consumes every event. ACTION_UP and ACTION_CANCEL both clear the press and invoke the
         * click listener, and moving off the label does not release the press.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    invalidate();
                    clickListener.onClick(this);
                    break;
            }
            return true;
        }
    }

    public void setZoomListener(OnZoomListener listener) {
        zoomListener = listener;
    }

    /**
     * onZoomChanged fires after each real state change, and onZoomRequested fires after each
     * release on the label.
     */
    public interface OnZoomListener {
        void onZoomChanged(boolean on);
        void onZoomRequested();
    }

}
