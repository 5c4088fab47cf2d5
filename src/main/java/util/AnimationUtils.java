/*
 * Expand and collapse animate the view's layout height with a ValueAnimator kept in the view's
 * tag, so starting one cancels the other; the tag must hold nothing else meanwhile. rotate uses
 * the view's property animator.
 */
package util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * View animations of the expandable lists: rotating an arrow, expanding and collapsing a view.
 */
public class AnimationUtils {

  private static final long RESIZE_DURATION = 250;

  /** Turns the view from one angle to another; a zero duration sets the end angle at once. */
  public static void rotate(View view, float fromDegrees, float toDegrees, long duration) {
    // Stops a running rotation so it cannot overwrite the new angle; a negative duration also
    // jumps to the end angle.
    view.animate().cancel();
    if (duration <= 0) {
      view.setRotation(toDegrees);
      return;
    }
    view.setRotation(fromDegrees);
    view.animate().rotation(toDegrees).setDuration(duration).start();
  }

  /** Shows the view, growing its height from zero to its wrapped height. */
  public static void expand(final View view) {
    cancelResize(view);
    View parent = (View) view.getParent();
    int width = parent == null ? 0 : parent.getWidth();
    // Measured against the parent's width when the parent is laid out, otherwise unbounded, and
    // with unbounded height, giving the full content height to grow to.
    view.measure(width > 0
            ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    // Height 0 before showing, so the view does not flash at full size. Example: measured 120 px
    // grows from 0 to 120 over 250 ms.
    view.getLayoutParams().height = 0;
    view.setVisibility(View.VISIBLE);
    resize(view, 0, view.getMeasuredHeight(), View.VISIBLE);
  }

  /** Shrinks the view's height to zero, then hides it. */
  public static void collapse(View view) {
    cancelResize(view);
    // Starts from the current laid-out height; a view never laid out has height 0 and simply ends
    // GONE.
    resize(view, view.getHeight(), 0, View.GONE);
  }

  /** Ends a running expand or collapse of the view, so a new one starts from a settled state. */
  private static void cancelResize(View view) {
    Object running = view.getTag();
    // Cancelling runs the old animator's end listener, which restores its end visibility and
    // WRAP_CONTENT height before the new animation sets its own.
    if (running instanceof ValueAnimator) {
      ((ValueAnimator) running).cancel();
    }
  }

  private static void resize(final View view, int from, int to, final int endVisibility) {
    ValueAnimator animator = ValueAnimator.ofInt(from, to);
    view.setTag(animator);
    animator.setDuration(RESIZE_DURATION);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
        view.requestLayout();
      }
    });
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        view.setTag(null);
        view.setVisibility(endVisibility);
        // Back to WRAP_CONTENT so a shown view follows later content changes instead of keeping
        // the animated pixel height.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.requestLayout();
      }
    });
    animator.start();
  }
}
