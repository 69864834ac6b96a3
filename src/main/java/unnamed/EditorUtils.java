/*
 * Undoes edits from MainActivity's HistoryManager. undo pops entries off the end of the entry list
 * and passes each one to undoEntry. undoEntry uses the entry's type, reference and data bundle to
 * reverse the edit on the CanvasView or the background. Deleted objects are rebuilt through
 * addObject.
 */
package unnamed;

import android.os.Bundle;

import com.lanrovex.textoon.MainActivity;

/**
 * Undo from the editor's history.
 */
public class EditorUtils {

    /**
     * Undoes the newest history entry. Entries recorded in a batch carry "historyKeepGoing" and are
     * undone together, newest first, down to the batch's marker entry.
     */
    public static void undo(MainActivity activity) {
        HistoryManager hm = activity.history;
        // Example: entries [marker, B(keep), C(keep)] undo C, then B, then the marker; the
        // marker's flag is false, so the loop stops. An empty history goes straight to
        // notifyChanged.
        while (hm.entries.size() > 0) {
            Bundle entry = hm.entries.remove(hm.entries.size() - 1);
            ActionType type = (ActionType) entry.getSerializable("historyType");
            // An entry without a type is dropped without undoing anything, but its keep-going flag
            // still decides whether the loop continues.
            if (type != null) {
                undoEntry(activity, entry, type);
            }
            if (!entry.getBoolean("historyKeepGoing", false)) {
                break;
            }
        }
        // Called even when no entry was removed.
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
            // The object is found by the reference stored in the entry. addObject reuses that same
            // reference, so later entries still find an object that was rebuilt.
            cv.removeObject(cv.findObject(reference), false);
            cv.notifyLayers(false);
        } else if (type == ActionType.text_delete || type == ActionType.shape_delete) {
            // historyLayoutId holds the child index the object had, which addObject clamps to the
            // current child count.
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
            // The rebuilt view gets a fresh id from the incremented counter rather than its old
            // id, while its reference stays the same.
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
        // Clamping keeps addView in range: a stored index of 9 with 5 children inserts at 5, on
        // top, and a negative index inserts at 0.
        cv.addView(object, Math.max(0, Math.min(index, cv.getChildCount())));
    }
}
