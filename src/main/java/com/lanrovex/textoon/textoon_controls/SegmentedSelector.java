/*
 * Draws a horizontal row of equal cells inside a rounded outline, each holding either a tinted
 * drawable or an arrow head, and lets the user pick one by tapping. Items are appended through
 * addResources or setItems, which both reset the selection to the first item. onMeasure sizes the
 * view from the item count, and onSizeChanged splits the outlined area into cells and centres a
 * square icon area in the first one. onDraw and itemAt both walk the shared cellRect across the
 * cells from the left. A tap selects an item only when the finger goes down and up on the same
 * cell, after which the listener receives its index.
 */
package com.lanrovex.textoon.textoon_controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanrovex.textoon.R;

import java.util.ArrayList;

import unnamed.ArrowView;
import unnamed.BitmapUtils;

public class SegmentedSelector extends View {
    public Paint strokePaint;
    public Paint fillPaint;
    public ArrayList<Item> items;
    /**
     * gap and verticalPadding only enter the measured width in onMeasure; the drawn cells split
     * the bounds evenly and do not leave these gaps.
     */
    public int gap = BitmapUtils.dpToPxInt(8);
    public int verticalPadding = BitmapUtils.dpToPxInt(8);
    public int normalColor = Color.BLACK;
    public int selectedColor;
    public int cornerRadius;
    /**
     * Sets the width measured per item and the side of the square icon area, not the drawn cell
     * width.
     */
    public int cellWidth = BitmapUtils.dpToPxInt(24);
    public int height = BitmapUtils.dpToPxInt(24);
    /**
     * iconRect and cellRect act as moving cursors shared by itemAt and onDraw, so each of those
     * methods repositions cellRect to the left edge before stepping it one cell width at a time.
     */
    public RectF iconRect = new RectF();
    public RectF cellRect = new RectF();
    public int pressedColor;
    public Paint iconPaint;
    public Item pressedItem = null;
    public Item selectedItem = null;
    public RectF bounds = new RectF();
    /**
     * Holds either an arrow head or a drawable. It is an inner class so that its resource
     * constructor can reach the view's context.
     */
    public class Item
    {
        public ArrowView.ArrowHead icon = null;
        public boolean pressed = false;
        public Drawable drawable = null;
        public boolean selected=false;
        public Item(ArrowView.ArrowHead icon)
        {
            this.icon = icon;
        }
        /**
         * If loading fails, drawable stays null and icon is null, so the cell draws no icon but
         * can still be pressed and selected.
         */
        public Item(int res_id)
        {
            try {
                this.drawable = ContextCompat.getDrawable(getContext(), res_id);
            }
            catch (Exception e)
            {
                this.drawable = null;
            }
        }
    }
    public OnSelectListener listener=null;
    public interface OnSelectListener
    {
        void onItemSelected(int index);
    }
    public SegmentedSelector(Context context)
    {
        super(context);
        this.items = new ArrayList<>();
        selectedColor = Color.parseColor("#f5f3f0");
        pressedColor = Color.parseColor("#9d9d9d");
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = BitmapUtils.dpToPxInt(4);
        initPaints();
    }
    public SegmentedSelector(Context context, AttributeSet attributeSet)
    {
        super(context,attributeSet);
        this.items = new ArrayList<>();
        selectedColor = Color.parseColor("#f5f3f0");
        pressedColor = Color.parseColor("#9d9d9d");
        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cornerRadius = BitmapUtils.dpToPxInt(4);
        initPaints();
    }
    /**
     * Appends to the current items rather than replacing them, then moves the selection back to
     * index 0; setSelected indexes into the list, so at least one item must exist by then.
     */
    public void addResources(int... resId)
    {
        for (int r : resId)
            items.add(new Item(r));
        requestLayout();
        setSelected(0);
    }
    public void setItems(ArrowView.ArrowHead... icons)
    {
        for (ArrowView.ArrowHead icon:icons)
            items.add(new Item(icon));
        requestLayout();
        setSelected(0);
    }
    /**
     * Hit test: it starts at the first cell and shifts one cell width per item, returning the
     * first cell containing the point, or null outside bounds. For example, with 3 items and cells
     * 40px wide starting at x=1, a touch at x=90 fails the cells covering 1..41 and 41..81 and
     * hits the third.
     */
    public SegmentedSelector.Item itemAt(float x, float y)
    {
        SegmentedSelector.Item ret = null;
        if (bounds.contains(x,y)) {
            cellRect.offsetTo(bounds.left,bounds.top);
            for (int i = 0;i<items.size();i++) {
                if (cellRect.contains(x,y)) {
                    ret = items.get(i);
                    break;
                }
                cellRect.offset(cellRect.width(),0);
            }
        }
        return ret;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                SegmentedSelector.Item pressedItem = itemAt(x,y);
                if (pressedItem!=null)
                {
                    // The pressed flag makes onDraw use pressedColor for this item until the
                    // gesture ends.
                    playSoundEffect(SoundEffectConstants.CLICK);
                    pressedItem.pressed = true;
                    this.pressedItem = pressedItem;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.pressedItem!=null) {
                    SegmentedSelector.Item selectedItem = itemAt(x, y);
                    // Lifting over a different cell, or outside the view, cancels the choice, so
                    // dragging off an item does not select it.
                    if (selectedItem == this.pressedItem) {
                        int selectedIndex = items.indexOf(this.pressedItem);
                        setSelected(selectedIndex);
                        if (this.listener!=null)
                            this.listener.onItemSelected(selectedIndex);
                    }
                }
                // The pressed state is cleared on every up or cancel, whether or not a selection
                // happened.
                if (this.pressedItem!=null)
                    this.pressedItem.pressed=false;
                this.pressedItem  = null;
                break;
            default:
                // Moves and other actions are consumed without a redraw; the pressed highlight is
                // unchanged by them.
                return true;
        }
        invalidate();
        // Returning true claims the gesture so the later up or cancel events reach this view.
        return true;
    }
    /**
     * Clamps the index into the list range. With 3 items, 5 becomes 2 and -1 becomes 0. It only
     * updates flags and redraws; the listener is called from touch handling only.
     */
    public void setSelected(int index)
    {
        selectedItem = items.get(Math.min(items.size()-1,Math.max(0,index)));
        for (Item i:items)
            i.selected = i==selectedItem;
        invalidate();
    }
    /**
     * Needs strokePaint to be created first. fillPaint is copied after the color and width are
     * set, so both paints share the same color resource, and normalColor is taken from it too.
     */
    public void initPaints()
    {
        strokePaint.setColor(ContextCompat.getColor(getContext(),R.color.blue_normal));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(BitmapUtils.dpToPx(1));

        fillPaint = new Paint(strokePaint);
        fillPaint.setStyle(Paint.Style.FILL);

        normalColor = ContextCompat.getColor(getContext(), R.color.blue_normal);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's measure specs. With 3 items and the defaults, the width is 16dp ×
        // (2 + 2) + 3 × 24dp = 136dp and the height is 24dp + 2 × 8dp = 40dp. With no items it
        // still reserves one cell: 32dp + 24dp = 56dp.
        int w = (gap+verticalPadding)*(Math.max(items.size()-1,0)+2);
        w += Math.max(1,items.size())*cellWidth;
        setMeasuredDimension(w,height+2*verticalPadding);
    }
    public void setListener(OnSelectListener listener)
    {
        this.listener = listener;
    }
    @Override
    public void onDraw(Canvas canvas)
    {
        canvas.drawRoundRect(bounds,cornerRadius,cornerRadius, strokePaint);
        cellRect.offsetTo(bounds.left,bounds.top);
        // Centres the icon square in the first cell; the loop then re-centres it after each
        // one-cell shift.
        iconRect.offset(cellRect.centerX() - iconRect.centerX(),cellRect.centerY() - iconRect.centerY());
        for (int i = 0;i<items.size();i++)
        {
            Item item = items.get(i);
            if (item.selected) {
                RectF rect = this.cellRect;
                float offset = (float) this.cornerRadius;
                boolean isFirst = i == 0;
                boolean isLast = i == this.items.size() - 1;
                Paint paint = fillPaint;
                // An end cell fills with rounded corners to match the outline. It then squares off
                // its inner side with a plain rectangle, so only its outer corners stay round.
                if (isFirst || isLast) {
                    canvas.drawRoundRect(rect, offset, offset, paint);
                    float strokeWidth = BitmapUtils.dpToPx(1);
                    if (!isFirst) {
                        // The rectangle reaches one stroke width past the left edge to paint over
                        // the divider line drawn at the previous cell's right edge.
                        canvas.drawRect(rect.left - strokeWidth, rect.top, rect.left + offset, rect.bottom, paint);
                    }
                    if (!isLast) {
                        canvas.drawRect(rect.right - offset, rect.top, rect.right + strokeWidth, rect.bottom, paint);
                    }
                } else {
                    canvas.drawRect(rect, paint);
                }
            }
            else if (i!= items.size()-1)
            {
                // Dividers are drawn at the right edge of each unselected cell except the last,
                // whose right edge is the outline.
                canvas.drawLine(cellRect.right, cellRect.top, cellRect.right, cellRect.bottom, strokePaint);
            }
            // Selected wins over pressed, and pressed wins over normal.
            int color = item.selected?selectedColor:(item.pressed?pressedColor:normalColor);
            if (item.drawable!=null)
            {
                item.drawable.setBounds((int)iconRect.left,(int)iconRect.top,(int)iconRect.right,(int)iconRect.bottom);
                // SRC_ATOP tints only the drawable's opaque pixels. The filter is removed after
                // drawing so the tint does not remain on the drawable.
                item.drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                item.drawable.draw(canvas);
                item.drawable.setColorFilter(null);
            }
            else if (item.icon!=null) {
                iconPaint.setColor(color);
                PointF start = new PointF(iconRect.centerX(),iconRect.centerY());
                // The arrow head points upward from the icon centre. For a 24dp icon area, the end
                // sits 9.6dp above the centre for a filled head and 3.6dp otherwise. The tail
                // rectangle is 7.2dp wide and 16.8dp tall, centred 4.8dp below the icon centre.
                PointF end = new PointF(start.x,start.y-(item.icon.isFilled()?0.4f:0.15f)*iconRect.width());
                float iconPadding = 0.1f*iconRect.width();
                float iconsize = iconRect.width();
                float tailHeight = 0.7f*iconsize;
                float tailWidth = 0.3f*iconsize;
                RectF tailRect = new RectF(0,0,tailWidth,tailHeight);
                tailRect.offset(start.x - tailRect.centerX(),0.2f*iconsize + start.y - tailRect.centerY());
                canvas.drawRect(tailRect,iconPaint);
                Path drawPath = new Path();
                item.icon.buildPath(drawPath,start,end);
                // Lifts the arrow head by a tenth of the icon width, 2.4dp for a 24dp icon.
                drawPath.offset(0,(-iconPadding));
                canvas.drawPath(drawPath,iconPaint);
            }
            // Step the cursor to the next cell before the next item, keeping the icon square
            // centred in it.
            cellRect.offset(cellRect.width(),0);
            iconRect.offset(cellRect.centerX() - iconRect.centerX(),cellRect.centerY() - iconRect.centerY());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, getWidth(), getHeight());
        // Insetting by the stroke width keeps the 1dp outline from being clipped at the view
        // edges.
        bounds.inset(strokePaint.getStrokeWidth(),strokePaint.getStrokeWidth());
        // Each cell gets an equal share of the inset width. Dividing by at least 1 avoids a zero
        // divisor when there are no items.
        cellRect.set(bounds.left,bounds.top,bounds.left+bounds.width()/Math.max(1,items.size()),bounds.bottom);
        iconRect.set(0,0,cellWidth,cellWidth);
        iconRect.offset(cellRect.centerX() - iconRect.centerX(),cellRect.centerY() - iconRect.centerY());
    }
}
