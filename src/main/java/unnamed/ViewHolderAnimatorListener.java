/*
 * Completes the add animation of one RecyclerView item: when the view's property animation ends,
 * it detaches itself, restores full opacity, notifies the ItemAdapter of the finished add, drops
 * the holder from addAnimations and asks the adapter to dispatch completion.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class ViewHolderAnimatorListener extends AnimatorListenerAdapter {
    public final ItemAdapter itemAdapter;
    public final RecyclerView.t holder;
    public final ViewPropertyAnimator propertyAnimator;
    public final View itemView;

    public ViewHolderAnimatorListener(ItemAdapter adapter, RecyclerView.t holder,
                                      ViewPropertyAnimator animator, View view) {
        this.itemAdapter = adapter;
        this.holder = holder;
        this.propertyAnimator = animator;
        this.itemView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Start only checks the adapter reference; a null adapter throws here.
        Objects.requireNonNull(this.itemAdapter);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the listener first keeps this callback from running again if the view's
        // animator is reused.
        this.propertyAnimator.setListener(null);
        // Opacity returns to 1 because end also fires after a cancel, which could leave the view
        // partly faded.
        this.itemView.setAlpha(1);
        this.itemAdapter.dispatchAddFinished(this.holder);
        // The holder leaves addAnimations before dispatchFinishedWhenDone runs, so that call
        // already sees the removal.
        this.itemAdapter.addAnimations.remove(this.holder);
        this.itemAdapter.dispatchFinishedWhenDone();
    }
}
