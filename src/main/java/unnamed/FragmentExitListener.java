/*
 * Finishes a fragment's exit animation. When the animator ends, it ends the view's transition in
 * its container and clears the fragment's animator. Only if an animator was set and the view is no
 * longer in the container does it pass the fragment and its post-animation state to
 * fragmentManager.j0.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManagerImpl;

public class FragmentExitListener extends AnimatorListenerAdapter
{

    public final FragmentManagerImpl fragmentManager;
    public final View view;
    public final ViewGroup container;
    public final Fragment fragment;


    @Override
    public void onAnimationEnd(Animator animation) {
        container.endViewTransition(view);
        Animator a = fragment.getAnimator();
        // Cleared before the check, so the animator is dropped even when the method returns early.
        fragment.setAnimator(null);
        if (a == null || container.indexOfChild(view) >= 0) {
            return;
        }
        int state = fragment.getStateAfterAnimating();
        fragmentManager.j0(fragment, state, 0, 0, false);
    }

    public FragmentExitListener(FragmentManagerImpl fm, ViewGroup container, View view, Fragment fragment)
    {
        this.fragmentManager = fm;
        this.container = container ;
        this.view = view ;
        this.fragment = fragment ;
    }
}
