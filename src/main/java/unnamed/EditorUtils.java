package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.lanrovex.textoon.MainActivity;

/**
 * Undo from the editor's history, and the bounds and crop of a merged drawing.
 */
public class EditorUtils {

    /**
     * Undoes the newest history entry. Entries recorded in a batch carry "historyKeepGoing" and are
     * undone together, newest first, down to the batch's marker entry.
     */
    public static void undo(MainActivity activity) {
        HistoryManager hm = activity.history;
        while (hm.entries.size() > 0) {
            Bundle entry = hm.entries.remove(hm.entries.size() - 1);
            ActionType type = (ActionType) entry.getSerializable("historyType");
            if (type != null) {
                undoEntry(activity, entry, type);
            }
            if (!entry.getBoolean("historyKeepGoing", false)) {
                break;
            }
        }
        hm.notifyChanged();
    }

    /**
     * A creation is removed again, a deletion is put back at its old z-order, and a change puts back
     * the state recorded before it. None of these records history.
     */
    public static void undoEntry(MainActivity activity, Bundle entry, ActionType type) {
        CanvasView cv = activity.canvasView;
        String reference = entry.getString("historyReference");
        Bundle data = entry.getBundle("historyData");
        if (type == ActionType.bg_action) {
            activity.restoreBackgroundState(data);
            activity.backgroundHolder.currentBitmap = null;
            activity.refreshCanvas(true);
        } else if (type == ActionType.text_create || type == ActionType.shape_create) {
            cv.removeObject(cv.findObject(reference), false);
            cv.notifyLayers(false);
        } else if (type == ActionType.text_delete || type == ActionType.shape_delete) {
            addObject(cv, type == ActionType.text_delete, data, reference, entry.getInt("historyLayoutId"));
        } else {
            // A change is undone on the object itself, so it keeps its id, z-order and selection.
            BaseObjectView old = cv.findObject(reference);
            if (old instanceof OutlineTextView) {
                ((OutlineTextView) old).applyStyle(data, true, false);
            } else if (old instanceof ShapeView) {
                ((ShapeView) old).restoreState(data, false);
            }
        }
    }

    /**
     * Rebuilds a deleted object from its bundle under its reference, at its old child index.
     */
    public static void addObject(CanvasView cv, boolean text, Bundle data, String reference, int index) {
        BaseObjectView object;
        if (text) {
            OutlineTextView ot = new OutlineTextView(cv.getContext(), data, false, reference);
            cv.textLayers.put(++cv.textIdCounter, ot);
            ot.id = cv.textIdCounter;
            ot.setTouchEventListener(cv);
            object = ot;
        } else {
            ShapeView shape = new ShapeView(cv.getContext(), data, false, reference);
            cv.shapeLayers.put(++cv.shapeIdCounter, shape);
            shape.id = cv.shapeIdCounter;
            shape.setTouchEventListener(cv);
            object = shape;
        }
        cv.addView(object, Math.max(0, Math.min(index, cv.getChildCount())));
    }

    /**
     * Bounds of the pixels that are not fully transparent, right and bottom exclusive. All four are
     * -1 when nothing was drawn.
     */
    public static Rect findContentBounds(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[] row = new int[width];
        Rect bounds = new Rect(-1, -1, -1, -1);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                if ((row[x] >>> 24) != 0) {
                    if (bounds.top == -1) {
                        bounds.top = y;
                    }
                    bounds.bottom = y + 1;
                    if (bounds.left == -1 || x < bounds.left) {
                        bounds.left = x;
                    }
                    bounds.right = Math.max(bounds.right, x + 1);
                }
            }
        }
        return bounds;
    }

    public static Bitmap crop(Bitmap bitmap, Rect rect) {
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }
}
