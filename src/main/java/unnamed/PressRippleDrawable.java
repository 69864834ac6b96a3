/*
 * Drawable that paints a press ripple: a faint filled circle and a second circle whose radius
 * scales with progress from 0 to 1. setState maps the view's state to colours, then either sets
 * progress directly or starts a frame loop. FrameRunnable reschedules itself every 16 ms and hands
 * interpolated time to applyProgress. applyProgress passes fromProgress and a target to
 * MathUtils.interpolate; the target is 1 while pressing and 0 while releasing. Painting happens in
 * drawContent, which BaseCheckDrawable supplies with a paint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class PressRippleDrawable extends BaseCheckDrawable implements Animatable {
  public float progress = 0;

  public int duration = 250;
  public Interpolator interpolator = new AccelerateDecelerateInterpolator();

  public int disabledColor;
  public int pressedColor;
  public int focusedColor;

  public float fromProgress;
  public boolean animatingOut = false;

  public int fillColor;
  public int rippleColor;

  public long startTime;
  public boolean running = false;

  public PressRippleDrawable(ColorStateList colorStateList) {
    super(colorStateList);

    // Each colour falls back to red when the list has no entry for that state; the negated
    // attribute asks for the not-enabled state.
    focusedColor = colorStateList.getColorForState(new int[]{android.R.attr.state_focused}, Color.RED);
    pressedColor = colorStateList.getColorForState(new int[]{android.R.attr.state_pressed}, Color.RED);
    disabledColor = colorStateList.getColorForState(new int[]{-android.R.attr.state_enabled}, Color.RED);
  }

  @Override
  public void drawContent(Canvas canvas, Paint paint) {
    final Rect bounds = getBounds();
    int min = Math.min(bounds.width(), bounds.height());

    float progress = this.progress;
    int rippleColor = this.rippleColor;
    int fillColor = this.fillColor;

    // The radii come from integer division: a 41 px square gives min/2 = 20, so the fill radius is
    // 20 and the ripple at progress 0.5 has radius 10.
    float cRadius = (min / 2);
    float rRadius = (min / 2) * progress;

    if (progress > 0) {
      if (fillColor != 0) {
        paint.setColor(fillColor);
        // Shifting right by 8 divides by 256, so the fill is drawn at about 100/256 of its
        // colour's alpha; an opaque colour gives 25500 >> 8 = 99.
        paint.setAlpha((100 * Color.alpha(fillColor)) >> 8);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), cRadius, paint);
      }
      if (rippleColor != 0) {
        paint.setColor(rippleColor);
        // Adding alpha >> 7 maps 0..255 onto 0..256 so that the shift by 8 scales exactly;
        // drawable alpha 255 with an opaque ripple gives (256*255) >> 8 = 255.
        paint.setAlpha(((super.alpha + (super.alpha >> 7)) * Color.alpha(rippleColor)) >> 8);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), rRadius,
            paint);
      }
    }
  }

  @Override
  public boolean setState(int[] stateSet) {

    boolean resetPressedColor = false;
    // The old state is read before super.setState replaces it, so a release can be told apart from
    // a state that never had a press.
    int[] oldState = getState();
    for (int prevState : oldState) {
      if (prevState == android.R.attr.state_pressed) {
        resetPressedColor = true;
      }
    }

    super.setState(stateSet);

    // A state set with no enabled entry counts as disabled.
    boolean disabled = true;
    boolean pressed = false;
    boolean focused = false;

    for (int state : stateSet) {
      if (state == android.R.attr.state_focused) {
        focused = true;
      } else if (state == android.R.attr.state_pressed) {
        pressed = true;
      } else if (state == android.R.attr.state_enabled) {
        disabled = false;
      }
    }

    if (disabled) {
      unscheduleSelf(animationRunnable);
      rippleColor = disabledColor;
      fillColor = 0;

      // Disabled shows a half-size ripple at once, with no animation.
      progress = 0.5f;
    } else {

      if (pressed) {
        unscheduleSelf(animationRunnable);

        if(progress < 1.0f) {
          animatingOut = false;
          running = true;

          fromProgress = progress;

          // The duration scales with the distance still to go: pressing from progress 0.25 gets (1
          // - 0.25) * 250 = 187 ms.
          duration = (int) ((1.0f - ((progress-0) / (1-0))) * 250);
          startTime = SystemClock.uptimeMillis();
          scheduleSelf(animationRunnable, startTime + 16);
        }

        rippleColor = pressedColor;
        fillColor = pressedColor;
        // Returns early, leaving redraws to applyProgress on each scheduled frame.
        return true;

      } else if (resetPressedColor) {
        rippleColor = pressedColor;
        fillColor = pressedColor;

        unscheduleSelf(animationRunnable);

        if(progress > 0.0f) {
          animatingOut = true;
          running = true;

          fromProgress = progress;
          // (progress-1)/(0-1) equals 1-progress, so the duration works out to progress * 250:
          // releasing from 0.8 runs for 200 ms.
          duration = (int) ((1.0f - ((progress-1) / (0-1))) * 250);
          startTime = SystemClock.uptimeMillis();
          scheduleSelf(animationRunnable, startTime + 16);
        }
        return true;
      } else if (focused) {
        rippleColor = focusedColor;
        fillColor = 0;

        // Focus without a press shows the full-size ripple in the focused colour.
        progress = 1.0f;
      } else {
        rippleColor = 0;
        fillColor = 0;

        progress = 0.0f;
      }
    }

    invalidateSelf();
    return true;
  }

  public class FrameRunnable implements Runnable {
    @Override
    public void run() {
      long now = SystemClock.uptimeMillis();
      long dt = (now - startTime);

      // Frames continue until the elapsed time reaches the duration; a zero duration goes straight
      // to the final frame, which applies progress 1 and clears running.
      if(dt<duration) {
        float t = interpolator.getInterpolation((float) dt/duration);
        scheduleSelf(animationRunnable, now + 16);

        applyProgress(PressRippleDrawable.this, t);
      }
      else {
        //animation end
        unscheduleSelf(animationRunnable);

        running = false;
        applyProgress(PressRippleDrawable.this, 1.0f);
      }
    }
  }

  public final Runnable animationRunnable = new FrameRunnable();


  public static void applyProgress(PressRippleDrawable r, float prog) {
    float from = r.fromProgress;
    r.progress = MathUtils.interpolate((r.animatingOut ? 0.0f : 1.0f), from, prog, from);
    r.invalidateSelf();
  }

  /**
   * The animation is driven only by setState; start and stop have no effect on it.
   */
  @Override
  public void start() {
  }

  @Override
  public void stop() {
  }

  @Override
  public boolean isRunning() {
    return running;
  }
}
