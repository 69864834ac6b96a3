/*
 * Kinds of undoable edits: creating, deleting or changing a text or shape, or changing the
 * background.
 */
package unnamed;

import java.io.Serializable;

/**
 * Kind of a history entry. HistoryManager stores it under "historyType".
 */
public enum ActionType implements Serializable {
    text_create,
    shape_create,
    text_delete,
    shape_delete,
    text_action,
    shape_action,
    bg_action
}
