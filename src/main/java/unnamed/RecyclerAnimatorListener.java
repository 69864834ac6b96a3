/*
 * Watches one item's translation animation for RecyclerItemAnimator: a cancel snaps the view back
 * to zero translation on each axis that had a nonzero delta, and the end detaches this listener,
 * reports the holder as finished, drops it from mAnimatingHolders and lets the animator check
 * whether all animations are done.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class RecyclerAnimatorListener extends AnimatorListenerAdapter {
    public final RecyclerItemAnimator itemAnimator;

    public final RecyclerView.t holder;

    public final int deltaX;

    public final View itemView;

    public final int deltaY;

    public final ViewPropertyAnimator animation;

    public RecyclerAnimatorListener(RecyclerItemAnimator itemAnimator, RecyclerView.t holder, int deltaX, View itemView, int deltaY, ViewPropertyAnimator animation) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.itemView = itemView;
        this.deltaY = deltaY;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Objects.requireNonNull(this.itemAnimator);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (this.deltaX != 0) {
            this.itemView.setTranslationX(0.0F);
        }

        if (this.deltaY != 0) {
            this.itemView.setTranslationY(0.0F);
        }

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The same ViewPropertyAnimator belongs to the view and is reused, so clearing the
        // listener keeps this one from firing on a later animation of that view.
        this.animation.setListener(null);
        this.itemAnimator.dispatchAnimFinished(this.holder);
        // The holder leaves mAnimatingHolders after its finish is dispatched and before
        // dispatchFinishedWhenDone runs.
        this.itemAnimator.mAnimatingHolders.remove(this.holder);
        this.itemAnimator.dispatchFinishedWhenDone();
    }
}
