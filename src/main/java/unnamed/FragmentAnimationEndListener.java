/*
 * Finishes a fragment's pending state change once its view animation ends. The end callback posts
 * work to the container, which runs it later on the container's message queue rather than inside
 * the animation callback. If the fragment is still marked as animating away, the mark is cleared
 * and the fragment moves to the state saved for after the animation.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManagerImpl;

public class FragmentAnimationEndListener implements Animation.AnimationListener
{
  public final ViewGroup container;
  public final FragmentManagerImpl fragmentManager;
  public final Fragment fragment;

  public FragmentAnimationEndListener(FragmentManagerImpl paramFragmentManagerImpl, ViewGroup paramViewGroup, Fragment paramFragment)
  {
    fragmentManager = paramFragmentManagerImpl;
    container = paramViewGroup;
    fragment = paramFragment;
  }

  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    container.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Clearing the mark before moveToState means a second posted run for the same fragment
        // finds null and does nothing, so the move happens once.
        if (fragment.getAnimatingAway() != null)
        {
          fragment.setAnimatingAway(null);
          fragmentManager.moveToState(fragment, fragment.getStateAfterAnimating(), 0, 0, false);
        }
      }
    });
  }

  @Override
  public void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
  }
}
