/*
 * A TextView that shows its text with a highlighted selection and two draggable bitmap handles,
 * and keeps a list of font ranges that it turns into spans. loadText or setSource sets the text
 * and selects all of it, then after the first layout applySpans redraws the font spans from
 * fontIds, orders the selection and highlights it. In onTouchEvent a down event picks the handle
 * under the finger, each move shifts that handle, snaps it to the nearest character boundary at
 * the bottom of its line and updates the selection offset, and an up event releases it. onDraw and
 * onTouchEvent both shift by the handle width, so startPos, endPos and the layout share one
 * coordinate space. setFontToSelected adds a font over the current selection and reapplies all
 * spans.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanrovex.textoon.R;

import unnamed.FontHolder;
import unnamed.SpanList;
import unnamed.StyledSpan;
import unnamed.FontSpan;
import unnamed.SelectionBackground;
import unnamed.SelectionUpdater;

public class textSelector extends AppCompatTextView
{
    public static final int defaultIndex = 0;
    public Bitmap startHandle;
    public Bitmap endHandle;
    /**
     * Handle being dragged: -1 when none, otherwise endHandleId or startHandleId, set on a down
     * event and cleared on an up event.
     */
    public int dragTarget = -1;
    public int endHandleId = 1;
    public int startHandleId = 2;
    /**
     * Where the end handle hangs, in text coordinates: the x of a character boundary and the
     * bottom of its line, so the handle is drawn just below the text.
     */
    public PointF endPos = new PointF(0.0F, 0.0F);
    public PointF endLinePoint = new PointF(0.0F, 0.0F);
    /**
     * Same for the start handle, whose bitmap handleRect places to the left of this point.
     */
    public PointF startPos = new PointF(0.0F, 0.0F);
    public PointF touchAnchor = new PointF(0.0F, 0.0F);
    /**
     * Finger position of the previous event, shifted by each snap so the next move is measured
     * from the handle's snapped place; null after an up event.
     */
    public PointF lastTouch = null;
    /**
     * Drawn size of each handle, a 25dp square at the origin; its width is also the side padding
     * and the shift between view and text coordinates.
     */
    public Rect handleBounds = new Rect(0, 0, dpToPx(25), dpToPx(25));
    public int handlePadding = dpToPx(4);
    /**
     * Character offsets of the highlighted range; drags keep start below end, and applySpans puts
     * them in order.
     */
    public int selectionStart = 0;
    public int selectionEnd = 1;
    public boolean showBackground = false;
    /**
     * ScrollView told to stop intercepting touches once a handle is grabbed, so a drag does not
     * scroll it; null means there is none.
     */
    public ScrollView parentScroll = null;

    public SpanList fontIds;

    public textSelector(Context context)
    {
        super(context);

        this.fontIds = new SpanList();
        init();
    }

    public textSelector(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.fontIds = new SpanList();
        init();
    }

    /**
     * Truncates to whole pixels: at a density of 2.0, 25dp gives 50 px.
     */
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Puts the rectangle's top-right corner on the point, so the start handle hangs left of and
     * below its character boundary.
     */
    public final RectF handleRect(PointF pointF)
    {
        RectF rectF = new RectF(this.handleBounds);
        rectF.offsetTo(pointF.x - this.handleBounds.width(), pointF.y);
        return rectF;
    }

    public void init()
    {
        setGravity(17);
        // Leaves room for a handle at each side and below the last line, since the handles are
        // drawn outside the text at line bottoms.
        setPadding(this.handleBounds.width(), 0, this.handleBounds.width(), 0 + this.handleBounds.height());
        Resources mResources = getResources();
        this.startHandle = BitmapFactory.decodeResource(mResources, R.drawable.hdpi_handle_blue);
        this.endHandle = BitmapFactory.decodeResource(mResources, R.drawable.hdpi_handle_r_blue);
    }

    /**
     * The cast relies on the text having been set as spannable, as loadText and setSource do.
     */
    public final void applySpans()
    {
        SpannableString spannableString = (SpannableString) getText();
        // Every FontSpan is removed first, so a range dropped from fontIds stops showing and
        // reapplying never doubles spans.
        Object[] spans = spannableString.getSpans(0, getText().length(), FontSpan.class);
        for (Object obj : spans)
        {
            spannableString.removeSpan(obj);
        }

        for (StyledSpan fontId : this.fontIds.spans)
        {
            // Ranges are clipped to the text: with 10 characters, a range 8..15 is applied as
            // 8..10 and one starting at 12 is skipped.
            int start = Math.max(0, fontId.range.start);
            int end = Math.min(fontId.range.end, getText().length());
            if (start < getText().length())
            {
                // Exclusive-inclusive lets text typed at the end of the range take its font.
                spannableString.setSpan(new FontSpan(fontId.font.typeface), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Reversed offsets are swapped, so 7..3 becomes 3..7 before highlighting.
        int start = this.selectionStart;
        int end = this.selectionEnd;
        this.selectionStart = Math.min(start, end);
        this.selectionEnd = Math.max(start, end);
        highlightSelection();
        // SelectionUpdater gets this view and runs later on the UI thread, after the spans and
        // highlight are set.
        post(new SelectionUpdater(this));
    }

    /**
     * Replaces every background colour span, including ones carried in by setSource, with one
     * light blue span over the selection.
     */
    public void highlightSelection()
    {
        SpannableString spannableString = (SpannableString) getText();
        Object[] spans = spannableString.getSpans(0, getText().length(), BackgroundColorSpan.class);
        for (Object obj : spans)
        {
            spannableString.removeSpan(obj);
        }
        // Both ends are clamped into the text and then ordered, so the span is never reversed or
        // out of range: start -1 and end 20 in a 10-character text give 0..10.
        spannableString.setSpan(new BackgroundColorSpan(Color.rgb(156, 206, 255)), Math.min(Math.max(this.selectionStart, 0), Math.min(this.selectionEnd, getText().length())), Math.max(Math.max(this.selectionStart, 0), Math.min(this.selectionEnd, getText().length())), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Null becomes an empty list so applySpans can iterate; the new list shows only at the next
     * applySpans.
     */
    public void setFonts(SpanList fontIds)
    {
        if (fontIds == null)
        {
            fontIds = new SpanList();
        }
        this.fontIds = fontIds;
    }

    /**
     * Returns the list itself, so changes made by the caller reach the next applySpans.
     */
    public SpanList getFontsIds()
    {
        return this.fontIds;
    }

    public void loadText(String str)
    {
        setText(str, TextView.BufferType.SPANNABLE);
        // showBackground is read only here, so setShowBackground has to come before loadText or
        // setSource.
        if (this.showBackground)
        {
            setBackground(new SelectionBackground(this));
        }
        this.selectionStart = 0;
        this.selectionEnd = getText().length();
        // applySpans runs once, after the first layout: it changes spans, which lays a wrap_content
        // selector out again, so a listener left registered would run it on every frame.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout()
                {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    textSelector.this.applySpans();
                }
            });
    }

    /**
     * Like loadText, but keeps the spans of the given text (fonts, colours, styles), so the
     * selector shows the text as it looks.
     */
    public void setSource(CharSequence source)
    {
        // loadText registers the layout listener and background; the empty text is replaced at
        // once, so the listener's applySpans later works on the source.
        loadText("");
        setText(source, TextView.BufferType.SPANNABLE);
        // Selects everything again, as loadText selected the empty text.
        this.selectionStart = 0;
        this.selectionEnd = getText().length();
        // applySpans redraws the fonts from fontIds, so the source's fonts go there
        SpanList fonts = new SpanList();
        Spanned spanned = (Spanned) getText();
        for (FontSpan span : spanned.getSpans(0, spanned.length(), FontSpan.class))
        {
            // Each font keeps its span's range and typeface but no name.
            fonts.spans.add(new StyledSpan(spanned.getSpanStart(span), spanned.getSpanEnd(span), new FontHolder(null, span.typeface)));
        }
        setFonts(fonts);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Handles are painted after the text so they sit on top; the translation matches the left
        // padding, and save and restore keep it from reaching later drawing.
        super.onDraw(canvas);

        canvas.save();
        canvas.translate(this.handleBounds.width(), 0.0F);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        
		
		// With no text there is nothing to select, so no handles are drawn.
		if ( getText().length() != 0)
        {
            canvas.drawBitmap(this.endHandle, null, handleRect(this.startPos), paint);
            Bitmap handleBitmap = this.startHandle;
            PointF pointF = this.endPos;
            // The end handle's top-left corner sits on endPos, to the right of its boundary,
            // mirroring the start handle.
            RectF rectF = new RectF(this.handleBounds);
            rectF.offsetTo(pointF.x, pointF.y);
            canvas.drawBitmap(handleBitmap, null, rectF, paint);
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent)
    {
        // Same shift as in onDraw, so the touch point can be compared with startPos, endPos and
        // the layout.
        PointF pointF = new PointF(motionEvent.getX() - handleBounds.width(), motionEvent.getY());
        // The mask drops the pointer index; actions 0, 1 and 2 are down, up and move.
        switch (motionEvent.getAction() & 255)
        {
            case 0:
                // Hit areas are widened by 10dp on each side and raised by a line height, so
                // touching the characters just above a handle also grabs it.
                PointF pointF2 = this.endPos;
                RectF rectF = new RectF(this.handleBounds);
                rectF.offsetTo(pointF2.x, pointF2.y);
                rectF.top -= (float) getLineHeight();
                rectF.right += (float) dpToPx(10);
                rectF.left -= (float) dpToPx(10);
                RectF handleRect = handleRect(this.startPos);
                handleRect.top -= (float) getLineHeight();
                handleRect.left -= (float) dpToPx(10);
                handleRect.right += (float) dpToPx(10);
                if (handleRect.contains(pointF.x, pointF.y))
                {
                    this.dragTarget = this.startHandleId;
                    this.lastTouch = new PointF(pointF.x, pointF.y);
                    if (this.parentScroll != null)
                    {
                        this.parentScroll.requestDisallowInterceptTouchEvent(true);
                    }
                }

                // The end handle is tested second, so where both areas overlap it wins.
                if (rectF.contains(pointF.x, pointF.y))
                {
                    this.dragTarget = this.endHandleId;
                    this.lastTouch = new PointF(pointF.x, pointF.y);
                    if (this.parentScroll != null)
                    {
                        this.parentScroll.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;

            case 1:
                this.dragTarget = -1;
                this.lastTouch = null;
                break;

            case 2:

                PointF pointF3;
				
				int i = this.dragTarget;
                // The two ids differ, so this holds exactly when the start handle is dragged.
                if (i != this.endHandleId && i == this.startHandleId)
                {
                    // The handle moves by the finger's movement since the last event.
                    pointF3 = new PointF(pointF.x - this.lastTouch.x, pointF.y - this.lastTouch.y);
                    this.startPos.offset(pointF3.x, pointF3.y);
                    // startPos lies on a line bottom, so half a line above it falls inside the
                    // line the handle belongs to.
                    this.touchAnchor = new PointF(this.startPos.x, this.startPos.y - 0 - getLineHeight() / 2);
                    int i2 = getLayout().getLineForVertical((int) this.touchAnchor.y);
                    float f = (float) 0 + getLayout().getLineBottom(i2);
                    // The nearest boundary to the anchor is found and its x taken, and the offset
                    // is then looked up again from that x.
                    float primaryHorizontal = getLayout().getPrimaryHorizontal(getLayout().getOffsetForHorizontal(i2, this.touchAnchor.x));
                    this.selectionStart = getLayout().getOffsetForHorizontal(i2, primaryHorizontal);
 
					if (this.selectionStart < this.selectionEnd)
                    {
                        highlightSelection();

                        // The handle snaps to that boundary's x and line bottom, and lastTouch
                        // shifts by the same amount: finger 100 to 130 moves startPos.x 40 to 70,
                        // a snap to 64 makes lastTouch 124, and a next move to 140 puts the handle
                        // at 80, keeping the finger's offset from it.
                        PointF delta = new PointF(primaryHorizontal - this.startPos.x, f - this.startPos.y);
                        this.startPos.set(primaryHorizontal, f);
                        this.lastTouch = new PointF(pointF.x, pointF.y);
                        this.lastTouch.offset(delta.x, delta.y);
                    }
                    else
                    {
                        // Keep the start handle before the end handle
                        int i3 = Math.min(i2, getLayout().getLineForVertical((int) this.endPos.y - 0 - getLineHeight() / 2));
                        float f2 = (float) 0 + getLayout().getLineBottom(i3);
                        float min = Math.min(this.startPos.x, this.endPos.x);
                        this.selectionStart = getLayout().getOffsetForHorizontal(i3, min);

						// Landing on the end offset steps the start back one character so one
						// stays selected: end 5 gives start 4, with the handle at the x of offset
						// 4.
						if (this.selectionStart == this.selectionEnd)
                        {
                            int i4 = this.selectionStart - 1;
                            this.selectionStart = i4;
                            min = getLayout().getPrimaryHorizontal(i4);
                        }
                        highlightSelection();
                        pointF3 = new PointF(min - this.startPos.x, f2 - this.startPos.y);
                        this.startPos.set(min, f2);
                        this.lastTouch = new PointF(pointF.x, pointF.y);
                        this.lastTouch.offset(pointF3.x, pointF3.y);
                    }
                }
                else
                {
                    // lastTouch is null when no handle was grabbed
                    try
                    {
                        pointF3 = new PointF(pointF.x - this.lastTouch.x, pointF.y - this.lastTouch.y);
                        this.endPos.offset(pointF3.x, pointF3.y);
                    }
                    catch (NullPointerException ex)
                    {
                    }
					
                    // As for the start handle, half a line above endPos picks the end handle's
                    // line.
                    this.endLinePoint = new PointF(this.endPos.x, this.endPos.y - 0 - getLineHeight() / 2);
                    int i5 = getLayout().getLineForVertical((int) this.endLinePoint.y);
                    float f3 = (float) 0 + getLayout().getLineBottom(i5);
                    float primaryHorizontal2 = getLayout().getPrimaryHorizontal(getLayout().getOffsetForHorizontal(i5, this.endLinePoint.x));
                    this.selectionEnd = getLayout().getOffsetForHorizontal(i5, primaryHorizontal2);
                    // An end past the start is taken as found, with the same snap and lastTouch
                    // shift as for the start handle.
                    if (this.selectionEnd > this.selectionStart)
                    {
                        highlightSelection();
                        PointF pointF4 = new PointF(primaryHorizontal2 - this.endPos.x, f3 - this.endPos.y);
                        this.endPos.set(primaryHorizontal2, f3);
                        this.lastTouch = new PointF(pointF.x, pointF.y);
                        this.lastTouch.offset(pointF4.x, pointF4.y);
                    }
                    else
                    {
                        // Keep the end handle after the start handle
                        int i6 = Math.max(i5, getLayout().getLineForVertical((int) this.startPos.y - 0 - getLineHeight() / 2));
                        float f4 = (float) 0 + getLayout().getLineBottom(i6);
                        float max = Math.max(this.startPos.x, this.endPos.x);
                        this.selectionEnd = getLayout().getOffsetForHorizontal(i6, max);
                        // Landing on the start offset moves the end one character on: start 4
                        // gives end 5.
                        if (this.selectionEnd == this.selectionStart)
                        {
                            int i7 = this.selectionEnd + 1;
                            this.selectionEnd = i7;
                            max = getLayout().getPrimaryHorizontal(i7);
                        }
                        highlightSelection();
                        PointF pointF5 = new PointF(max - this.endPos.x, f4 - this.endPos.y);
                        this.endPos.set(max, f4);
                        this.lastTouch = new PointF(pointF.x, pointF.y);
                        this.lastTouch.offset(pointF5.x, pointF5.y);
                    }
                }
                break;

        }
        
		// Every event is consumed and followed by a redraw, so the handles are repainted at their
		// new places.
		invalidate();
        return true;
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
    }

    @Override
    public void postInvalidate()
    {
        super.postInvalidate();
    }

    @Override
    public void postInvalidate(int i, int i2, int i3, int i4)
    {
        super.postInvalidate(i, i2, i3, i4);
    }

    @Override
    public void invalidate(int i, int i2, int i3, int i4)
    {
        super.invalidate(i, i2, i3, i4);
    }

    @Override
    public void invalidate(Rect rect)
    {
        super.invalidate(rect);
    }

    @Override
    public void requestLayout()
    {
        super.requestLayout();
    }

    /**
     * The scroll view is only told to stop intercepting when a down event grabs a handle.
     */
    public void setParentTouchInterceptor(ScrollView scrollView)
    {
        this.parentScroll = scrollView;
    }

    /**
     * The font name is tried as an asset path, then as a file path, and Typeface.DEFAULT stays if
     * both fail.
     */
    public void setFontToSelected(String fontName)
    {
        SpanList spanList = this.fontIds;
        int i = this.selectionStart;
        int i2 = this.selectionEnd;
        Typeface typeface = Typeface.DEFAULT;
        try
        {
            typeface = Typeface.createFromAsset(getContext().getAssets(), fontName);
        } catch (Exception e)
        {
            try
            {
                typeface = Typeface.createFromFile(fontName);
            }
            catch (Exception e2)
            {
            }
        }

        // The new range covers the current selection and keeps the name; applySpans then draws it
        // along with every earlier range.
        spanList.add(new StyledSpan(i, i2, new FontHolder(fontName, typeface)));
        applySpans();
    }

    public void setShowBackground(boolean showBackground)
    {
        this.showBackground = showBackground;
    }
}
