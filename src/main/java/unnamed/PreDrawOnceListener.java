/*
 * Runs an action once, just before the view's next draw, then unregisters itself from both the
 * view tree observer and the view. It also unregisters if the view leaves its window before
 * drawing.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

/**
 * Runs the given runnable when first pre-drawn.
 */
public final class PreDrawOnceListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final Runnable action;
    public final View view;
    /**
     * Replaced on reattach because a view's ViewTreeObserver can change when the view joins a new
     * window.
     */
    public ViewTreeObserver observer;

    public PreDrawOnceListener(View view, Runnable action) {
        this.view = view;
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    /** Attaches the listener to the given view. */
    public static PreDrawOnceListener attach(View view, Runnable action) {
        Objects.requireNonNull(view, "view == null");
        PreDrawOnceListener result = new PreDrawOnceListener(view, action);
        view.getViewTreeObserver().addOnPreDrawListener(result);
        view.addOnAttachStateChangeListener(result);
        return result;
    }

    /** Removes the listener from the view. */
    public void detach() {
        // A stale observer reports isAlive false, so removal falls back to the view's current
        // observer.
        ViewTreeObserver current = observer.isAlive()? observer : view.getViewTreeObserver();
        current.removeOnPreDrawListener(this);
        view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering before running keeps the action from firing on later draws.
        detach();
        action.run();
        // Returning true lets this draw pass proceed.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        observer = v.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        detach();
    }
}
