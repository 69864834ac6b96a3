/*
 * Starts the change animations for one batch of RecyclerItemAnimator.ChangeInfo entries, then
 * removes that batch from the animator's changesList. For each entry, the old holder's view slides
 * by the from-to offset while fading to 0. The new holder's view slides back to zero translation
 * while fading to 1. Both use the animator's d value as the duration. Each holder is added to
 * changeAnimations before its animation starts, and the listeners attached to the animations
 * receive the animator, entry, animation and view.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PendingAnimationsRunner implements Runnable {
    public final RecyclerItemAnimator itemAnimator;
    public final ArrayList pendingChanges;

    public PendingAnimationsRunner(RecyclerItemAnimator itemAnimator, ArrayList pendingChanges) {
        this.itemAnimator = itemAnimator;
        this.pendingChanges = pendingChanges;
    }

    @Override
    public void run() {
        // The raw list is cast, so any element that is not a ChangeInfo throws ClassCastException.
        for (RecyclerItemAnimator.ChangeInfo changeInfo : (ArrayList<RecyclerItemAnimator.ChangeInfo>) this.pendingChanges) {
            RecyclerItemAnimator animator = this.itemAnimator;
            RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
            View view = null;
            // A missing old or new holder simply skips that half of the change.
            View oldView = oldHolder == null ? null : oldHolder.itemView;
            RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
            if (newHolder != null) {
                view = newHolder.itemView;
            }
            ViewPropertyAnimator propertyAnimator;
            if (oldView != null) {
                propertyAnimator = oldView.animate().setDuration(((RecyclerView.ItemAnimator) animator).d);
                animator.changeAnimations.add(changeInfo.oldHolder);
                // The offset is to minus from: fromX 0 and toX 50 move the old view 50 pixels
                // right while it fades out.
                propertyAnimator.translationX((float) (changeInfo.toX - changeInfo.fromX)).translationY((float) (changeInfo.toY - changeInfo.fromY)).alpha(0.0f).setListener(new OldViewChangeListener(animator, changeInfo, propertyAnimator, oldView)).start();
            }
            if (view != null) {
                ViewPropertyAnimator animation = view.animate();
                animator.changeAnimations.add(changeInfo.newHolder);
                animation.translationX(0.0f).translationY(0.0f).setDuration(((RecyclerView.ItemAnimator) animator).d).alpha(1.0f).setListener(new NewViewChangeListener(animator, changeInfo, animation, view)).start();
            }
        }
        // Emptied after every entry has started, then the same list object is taken out of
        // changesList.
        this.pendingChanges.clear();
        this.itemAnimator.changesList.remove(this.pendingChanges);
    }
}
