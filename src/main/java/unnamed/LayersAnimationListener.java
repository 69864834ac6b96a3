/*
 * One listener per closing animation. onAnimationEnd also runs after a cancel, so it hides the
 * layers layout only when no cancel came first. The cancelled flag is never reset, so each new
 * closing animation needs a new listener.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import com.lanrovex.textoon.MainActivity;

/**
 * Ends the closing slide of the layers panel: the panel is then gone, which toggleLayersPanel reads
 * as closed. A slide cut short by reopening leaves it visible.
 */
public class LayersAnimationListener implements Animator.AnimatorListener {
    public final MainActivity activity;
    public boolean cancelled = false;

    public LayersAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            activity.layersLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
