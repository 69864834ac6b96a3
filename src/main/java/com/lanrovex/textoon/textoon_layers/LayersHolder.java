/*
 * Mirrors the objects of the workspace canvas as LayerView rows. update is the entry point after
 * canvas edits: a hidden list only sets forceRefresh, and a list whose rows no longer match the
 * canvas objects is rebuilt by refresh. Otherwise only the row positions move, optionally
 * animated. updateLayout sets each row's y from its object's index on the canvas, and onMeasure
 * sizes the list from the row count, both with the same itemHeight and itemGap.
 */
package com.lanrovex.textoon.textoon_layers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrovex.textoon.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;

import unnamed.BaseObjectView;
import unnamed.BitmapUtils;
import unnamed.CanvasView;
import unnamed.HistoryManager;
import unnamed.LayerView;
import unnamed.OutlineTextView;
import unnamed.ShapeView;

/**
 * The list of the layers panel: one LayerView row per canvas object, the top object first. Rows
 * are placed by hand (setY), itemHeight tall with itemGap between them.
 */
public class LayersHolder extends FrameLayout implements CanvasView.LayersListener, LayerView.LayerActionListener {

    /**
     * Computed once when the class loads and shared by every instance.
     */
    public static int itemGap = BitmapUtils.dpToPxInt(4);
    public static int itemHeight = BitmapUtils.dpToPxInt(64);

    public ButtonsListener host;
    /**
     * Passed to each new row, so a change takes effect only when the rows are rebuilt.
     */
    public boolean selectionMode = false;
    /**
     * Makes the next refresh rebuild every row.
     */
    public boolean forceRefresh = false;

    public LayersHolder(Context context) {
        super(context);
    }

    public LayersHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setButtonsListener(ButtonsListener host) {
        this.host = host;
    }

    public CanvasView getCanvas() {
        // Reads the canvas through MainActivity's static workspace; when it is null, refresh and
        // updateLayout do nothing.
        return MainActivity.workspace != null ? MainActivity.workspace.canvasView : null;
    }

    /**
     * Rebuilds the rows from the canvas when forceRefresh is set or the rows no longer match the
     * objects, then places them.
     */
    public void refresh() {
        CanvasView canvas = getCanvas();
        if (canvas == null) {
            return;
        }
        if (forceRefresh || !matches(canvas)) {
            removeAllViews();
            // Walks the canvas children from last to first, so the object drawn on top gets the
            // first row.
            for (int i = canvas.getChildCount() - 1; i >= 0; i--) {
                View child = canvas.getChildAt(i);
                // Only text and shape objects get a row; any other child is skipped.
                HistoryManager.ElementType type = child instanceof OutlineTextView ? HistoryManager.ElementType.text
                        : child instanceof ShapeView ? HistoryManager.ElementType.shape : null;
                if (type != null) {
                    LayerView row = new LayerView(getContext(), ((BaseObjectView) child).reference, type, selectionMode);
                    row.setLayerActionListener(this);
                    addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
                }
            }
            forceRefresh = false;
        }
        updateLayout(false);
    }

    /**
     * Called after objects were added, removed or reordered. A hidden list only remembers to
     * rebuild when it is shown again.
     */
    public void update(boolean animate) {
        CanvasView canvas = getCanvas();
        if (!isShown() || canvas == null) {
            forceRefresh = true;
            return;
        }
        if (forceRefresh || !matches(canvas)) {
            refresh();
        } else {
            updateLayout(animate);
        }
    }

    /**
     * True when there is exactly one row for each object on the canvas.
     */
    public boolean matches(CanvasView canvas) {
        HashSet<String> rows = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof LayerView) {
                rows.add(((LayerView) getChildAt(i)).layerName);
            }
        }
        HashSet<String> objects = new HashSet<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            if (canvas.getChildAt(i) instanceof BaseObjectView) {
                objects.add(((BaseObjectView) canvas.getChildAt(i)).reference);
            }
        }
        // Set equality ignores order, so a reorder alone still matches and is handled by
        // updateLayout. Comparing the set's size with getChildCount also fails on duplicate names
        // or on any child that is not a LayerView.
        return rows.size() == getChildCount() && rows.equals(objects);
    }

    /**
     * Places each row by the z-order of its object: the top object in the first slot.
     */
    public void updateLayout(boolean animate) {
        CanvasView canvas = getCanvas();
        if (canvas == null) {
            return;
        }
        int lastIndex = canvas.getChildCount() - 1;
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof LayerView)) {
                continue;
            }
            LayerView row = (LayerView) getChildAt(i);
            View object = row.textLayer != null ? row.textLayer : row.shapeLayer;
            int index = object != null ? canvas.indexOfChild(object) : -1;
            // A row whose object is no longer on the canvas keeps its current position.
            if (index == -1) {
                continue;
            }
            // With itemGap 4 and itemHeight 64 px and three objects, index 2 is placed at y 4 and
            // index 0 at 4 + 2 * 68 = 140.
            float y = itemGap + (lastIndex - index) * (itemHeight + itemGap);
            if (animate) {
                row.animate().y(y).setDuration(200).start();
            } else {
                row.setY(y);
            }
            row.invalidate();
        }
        // Asks for a new measure so the height follows the row count.
        requestLayout();
    }

    public void clear() {
        removeAllViews();
        // The next refresh rebuilds the rows even if the canvas would match.
        forceRefresh = true;
        requestLayout();
    }

    public ArrayList<String> getSelectedReferences() {
        ArrayList<String> references = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Returned in row order, which after a rebuild runs from the top object down.
            if (getChildAt(i) instanceof LayerView && ((LayerView) getChildAt(i)).checked) {
                references.add(((LayerView) getChildAt(i)).layerName);
            }
        }
        return references;
    }

    /**
     * As tall as its rows with a gap above, between and below them.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The rows are measured with no height limit, then the list's own height is set from the
        // row count: 4 + 3 * 68 = 208 px for three rows with itemGap 4 and itemHeight 64.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), itemGap + getChildCount() * (itemHeight + itemGap));
    }

    /**
     * MainActivity implements it: the rows reach the activity's quick-edit popups through host.
     */
    public interface ButtonsListener {
    }
}
