/*
 * Animator listener for the end of a fragment view's animation. It ends the container's pending
 * view transition, detaches itself from the animator, and hides the fragment's view only if the
 * view exists and the fragment is still marked hidden.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManagerImpl;

public class FragmentHideListener extends AnimatorListenerAdapter {
    public final Fragment fragment;
    public final View transitioningView;
    public final ViewGroup container;

    public FragmentHideListener(FragmentManagerImpl manager,
                                ViewGroup container,
                                View transitioningView,
                                Fragment fragment) {
        this.container = container;
        this.transitioningView = transitioningView;
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        container.endViewTransition(transitioningView);
        animation.removeListener(this);
        // The hidden flag is read when the animation ends, so a fragment shown again during the
        // animation keeps its view visible.
        if (fragment.mView != null && fragment.mHidden) {
            fragment.mView.setVisibility(View.GONE);
        }
    }
}
