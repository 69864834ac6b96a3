/*
 * Keeps an undo list of Bundles, each tagged with an ActionType under "historyType" and an element
 * id under "historyReference", plus "historyData" or "historyLayoutId" when supplied. add,
 * addCreation and recordDelete build entries that all go through push, which flags them while
 * batching, caps the list at 150 and calls notifyChanged to refresh the listener and currentKey.
 * peek and peekPrevious read the last two entries without removing them, and pop drops the newest
 * one.
 */
package unnamed;

import android.os.Bundle;

import com.lanrovex.textoon.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {

    // changes on every history update
    public String currentKey = null;
    /**
     * Turned on by startBatch and read by push to flag each new entry.
     */
    public boolean batching = false;

    // Listener
    public interface HistoryListener {
    }

    // History
    public List<Bundle> entries;
    public HistoryListener listener;
    public String savedKey = null;


    public enum ElementType {
        text,
        shape,
        multiple,
        bg,

        unspecified
    }

    public void add(Bundle action, ActionType actionType, String actionReference) {
        Bundle history = new Bundle();
        history.putBundle("historyData", action);
        history.putSerializable("historyType", actionType);
        history.putString("historyReference", actionReference);
        push(history);
    }

    public final void notifyChanged() {
        // The listener is cast to MainActivity, so any other HistoryListener implementation throws
        // ClassCastException here.
        if (listener != null) {
            int size = entries.size();
            ((MainActivity) listener).setUndoEnabled(size > 0);
        }
        // The entry count plus three random characters, e.g. "4" followed by three characters for
        // four entries, so the key changes on every update even when the size stays the same.
        currentKey = entries.size() + BitmapUtils.randomString(3);
    }

    public HistoryManager(HistoryListener listener) {

        this.entries = new ArrayList<>();
        this.savedKey = null;
        this.listener = listener;
    }

    public void addCreation(String uniqueElementId, ElementType elementType) {

        // Only text and shape elements are recorded; any other ElementType pushes nothing.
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
        // While batching is set, every pushed entry is flagged.
        if (batching) {
            actionBundle.putBoolean("historyKeepGoing", true);
        }
        entries.add(actionBundle);
        // Once a push makes 151 entries, index 0 (the oldest) is removed, so the list never grows
        // beyond 150 through push.
        if (entries.size() > 150) entries.remove(0);
        notifyChanged();
    }

    public Bundle peekPrevious(){
        // Returns the entry just below the top, or null when there are fewer than two entries.
        if (entries.size() > 1) { return entries.get(entries.size() - 2); }
        return null;
    }

    public int size(){
        return entries.size();
    }

    public Bundle peek() {
        if (entries.size() > 0) {
            return entries.get(entries.size() - 1);
        }
        return null;
    }
    public boolean hasChanges() {
        return (entries.size() > 0);
    }

    /**
     * The marker is added directly, bypassing the cap and notifyChanged. It still counts toward size
     * and hasChanges.
     */
    public void startBatch() {
        batching = true;
        Bundle b = new Bundle(1);
        // The marker is stored with "historyKeepGoing" false, while entries pushed after it carry
        // true, so it opens the run of flagged entries.
        b.putBoolean("historyKeepGoing", false);
        entries.add(b);

    }

    public void pop() {
        if (entries.size() > 0) {
            entries.remove(entries.size() - 1);
            notifyChanged();
        }
    }

}
