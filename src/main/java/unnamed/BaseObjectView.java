/*
 * Abstract frame view for canvas objects. It carries a numeric id, a string reference and optional
 * rotation and resize listeners, and each subclass supplies onTransform for gestures.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Common base of the objects on the canvas (ShapeView, OutlineTextView). CanvasView keeps each
 * object under its id and finds it by its reference, and hands it the touches through onTransform.
 */
public abstract class BaseObjectView extends FrameLayout {

    /**
     * Key of the object in CanvasView's text or shape map.
     */
    public int id;
    /**
     * A random string given at creation (CanvasView's addShape uses five characters). History
     * entries and findObject look the object up by it.
     */
    public String reference;
    public RotationListener rotationListener;
    public ResizeListener resizeListener;

    public BaseObjectView(Context context) {
        super(context);
    }

    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    public void setResizeListener(ResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    /**
     * Handles one touch of a move, resize or rotate gesture. Returning false lets the touch fall
     * through to the objects below.
     */
    public abstract boolean onTransform(TouchData event);

    /**
     * Receives the new rotation in whole degrees.
     */
    public interface RotationListener {
        void onRotationChanged(int degrees);
    }

    /**
     * It declares no methods, so a listener set through setResizeListener receives no calls.
     */
    public interface ResizeListener {
    }
}
