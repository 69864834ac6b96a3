package unnamed;

import android.os.Bundle;

import com.lanrovex.textoon.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {

    // changes on every history update
    public String undoStatus = null;
    public boolean keepGoing = false;

    // Listener
    public interface HistoryListener {
    }

    // History
    public List<Bundle> history;
    public HistoryListener listener;
    public String label = null;


    public enum ElementType {
        text,
        shape,
        multiple,
        bg,

        unspecified
    }

    /**
     * The given bundle is nested under historyData, with type and reference stored alongside.
     */
    public void recordAction(Bundle action, ActionType actionType, String actionReference) {
        Bundle history = new Bundle();
        history.putBundle("historyData", action);
        history.putSerializable("historyType", actionType);
        history.putString("historyReference", actionReference);
        push(history);
    }

    public final void updateState() {
        if (listener != null) {
            int size = history.size();
            ((MainActivity) listener).setUndoEnabled(size > 0);
        }
        // The random three-character suffix lets the status change even when size repeats, for
        // example while held at the 150 cap.
        undoStatus = history.size() + StringUtil.randomString(3);
    }

    public HistoryManager(HistoryListener listener) {

        this.history = new ArrayList<>();
        this.label = null;
        this.listener = listener;
    }

    public void recordCreate(String uniqueElementId, ElementType elementType) {

        // Only text and shape creations are recorded. Other element types are ignored.
        if ((elementType) == ElementType.text || elementType == ElementType.shape) {
            Bundle action = new Bundle();
            action.putString("historyReference", uniqueElementId);
            ActionType actionType =
                    (elementType == ElementType.text) ? ActionType.text_create : ActionType.shape_create;
            action.putSerializable("historyType", actionType);
            push(action);
        }
    }

    // Records a delete. What ActionType this gets saved as is based on elementType.
    public void recordDelete(Bundle actionBundle, int layoutChild, String uniqueElementId, ElementType elementType) {

        // Only text and shape deletions are recorded. Deleted data and layout child index are
        // stored with the entry.
        if ((elementType) == ElementType.text || elementType == ElementType.shape) {
            Bundle action = new Bundle();
            action.putString("historyReference", uniqueElementId);
            action.putBundle("historyData", actionBundle);
            ActionType actionType =
                    (elementType == ElementType.text) ? ActionType.text_delete : ActionType.shape_delete;
            action.putSerializable("historyType", actionType);
            action.putInt("historyLayoutId", layoutChild);
            push(action);
        }
    }


    public final void push(Bundle actionBundle) {
        // While keepGoing is set, every pushed entry is flagged.
        if (keepGoing) {
            actionBundle.putBoolean("historyKeepGoing", true);
        }
        history.add(actionBundle);
        // The list is capped at 150. Adding the 151st entry drops the oldest.
        if (history.size() > 150) history.remove(0);
        updateState();
    }

    public Bundle peekPrevious(){
        // Needs at least two entries. Returns the second newest, or null.
        if (history.size() > 1) { return history.get(history.size() - 2); }
        return null;
    }

    public int size(){
        return history.size();
    }

    public Bundle peek() {
        if (history.size() > 0) {
            return history.get(history.size() - 1);
        }
        return null;
    }
    public boolean canUndo() {
        return (history.size() > 0);
    }

    /**
     * The marker is added directly, bypassing the cap and updateState. It still counts toward size
     * and canUndo.
     */
    public void pushKeepGoingMarker() {
        keepGoing = true;
        Bundle b = new Bundle(1);
        b.putBoolean("historyKeepGoing", false);
        history.add(b);

    }

    public void pop() {
        // Popping an empty history does nothing and leaves the state untouched.
        if (history.size() > 0) {
            history.remove(history.size() - 1);
            updateState();
        }
    }

}
