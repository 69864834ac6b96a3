/*
 * Holds the live-preview flag in a static field shared by the whole process. It starts as true
 * each time the process starts.
 */
package unnamed;

/**
 * Editor behaviour settings.
 */
public class EditorPrefs {
    /**
     * On: a slider applies its value while it is dragged. Off: only when the drag ends.
     */
    public static boolean livePreview = true;

    public static boolean isLivePreview() {
        return livePreview;
    }
}
