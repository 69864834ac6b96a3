/*
 * Fluent wrapper around a view's ViewPropertyAnimator that holds the view only weakly. Every
 * method fetches the view first and quietly does nothing if it has been collected, and the setters
 * return this for chaining. The listener adapters pass the view, not the animator, to the androidx
 * listener interfaces.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;

import java.lang.ref.WeakReference;

public final class ViewPropertyAnimatorHelper {
    /**
     * Weak, so this helper does not keep the view from being collected.
     */
    public WeakReference<View> mView;
    public int pendingTag;

    public ViewPropertyAnimatorHelper(View v) {
        this.pendingTag = -1;
        this.mView = new WeakReference<>(v);
    }

    public ViewPropertyAnimatorHelper setAlpha(float value) {
        View view = this.mView.get();
        if (view != null) {
            view.animate().alpha(value);
        }
        return this;
    }

    public void cancel() {
        View view = this.mView.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    public ViewPropertyAnimatorHelper setDuration(long value) {
        View view = this.mView.get();
        if (view != null) {
            view.animate().setDuration(value);
        }
        return this;
    }

    public ViewPropertyAnimatorHelper setListener(final ViewPropertyAnimatorListener listener) {
        View view = this.mView.get();
        if (view != null) {
            setListenerInternal(view, listener);
        }
        return this;
    }

    /**
     * A null listener clears any listener on the animator; otherwise the callbacks capture the
     * view passed in here.
     */
    public final void setListenerInternal(final View view, final ViewPropertyAnimatorListener listener) {
        if (listener != null) {
            // Only cancel, end and start are forwarded; repeat events go to the adapter's empty
            // default.
            view.animate().setListener(new AnimatorListenerAdapter() {
                public void onAnimationCancel(Animator animator) {
                    listener.onAnimationCancel(view);
                }

                public void onAnimationEnd(Animator animator) {
                    listener.onAnimationEnd(view);
                }

                public void onAnimationStart(Animator animator) {
                    listener.onAnimationStart(view);
                }
            });
        } else {
            view.animate().setListener(null);
        }
    }

    public ViewPropertyAnimatorHelper setUpdateListener(final ViewPropertyAnimatorUpdateListener listener) {
        View view = this.mView.get();
        if (view != null) {
            final View view2 = view;
            // A null listener installs a null update listener, which clears any earlier one.
            ValueAnimator.AnimatorUpdateListener animatorUpdateListener = listener != null ? new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    listener.onAnimationUpdate(view2);
                }
            } : null;
            view.animate().setUpdateListener(animatorUpdateListener);
        }
        return this;
    }

    public void start() {
        View view = this.mView.get();
        if (view != null) {
            view.animate().start();
        }
    }

    /**
     * Like setAlpha, this only queues a target on the view's animator, which runs it on start or
     * on its own at the next frame.
     */
    public ViewPropertyAnimatorHelper translationY(float value) {
        View view = this.mView.get();
        if (view != null) {
            view.animate().translationY(value);
        }
        return this;
    }
}
