/*
 * When the animation ends, calls m on the held Transition and then removes itself, so the same
 * Animator running again does not call m a second time.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.transition.Transition;

public class TransitionEndListener extends AnimatorListenerAdapter {
    public final Transition transition;

    public TransitionEndListener(Transition transition) {
        this.transition = transition;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.transition.m();
        animation.removeListener(this);
    }
}
