/*
 * Receives start, end and cancel callbacks from a view property animator; the start and cancel
 * callbacks do nothing.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

public class AnimatorListenerStub implements ViewPropertyAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        throw null;
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
