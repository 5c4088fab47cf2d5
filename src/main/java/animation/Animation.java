/*
 * Plays property-animator effects on a view. Each constant's prepare adds its ObjectAnimators to
 * an AnimatorSet so they run together. getAnimator wraps the constant in an Effect that holds the
 * duration. playOn builds a fresh set, lets the constant fill it, applies the duration to the
 * whole set and starts it. Because the set is new on every playOn, one Effect can be played again
 * or on several views.
 */
package animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * View effects played by property animators: attention seekers for the logo and the slide-in of
 * the result cards. {@code getAnimator().duration(ms).playOn(view)} or {@code play(view)}.
 */
public enum Animation {

  PULSE {
    @Override void prepare(AnimatorSet set, View target) {
      set.playTogether(
          ObjectAnimator.ofFloat(target, "scaleY", 1, 1.1f, 1),
          ObjectAnimator.ofFloat(target, "scaleX", 1, 1.1f, 1));
    }
  },
  RUBBER_BAND {
    @Override void prepare(AnimatorSet set, View target) {
      set.playTogether(
          ObjectAnimator.ofFloat(target, "scaleX", 1, 1.25f, 0.75f, 1.15f, 1),
          ObjectAnimator.ofFloat(target, "scaleY", 1, 0.75f, 1.25f, 0.85f, 1));
    }
  },
  SHAKE {
    @Override void prepare(AnimatorSet set, View target) {
      // Keyframes are spaced evenly over the duration, so at the default 1000 ms each of the nine
      // steps between the ten values takes about 111 ms.
      set.playTogether(ObjectAnimator.ofFloat(target, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
    }
  },
  SWING {
    @Override void prepare(AnimatorSet set, View target) {
      set.playTogether(ObjectAnimator.ofFloat(target, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
    }
  },
  BOUNCE {
    @Override void prepare(AnimatorSet set, View target) {
      // The repeated zeros hold the view still at both ends. With six equal gaps at 1000 ms, it
      // stays at 0 until about 167 ms, peaks at -30 px at about 333 ms and is back by 500 ms.
      set.playTogether(ObjectAnimator.ofFloat(target, "translationY", 0, 0, -30, 0, -15, 0, 0));
    }
  },
  TADA {
    @Override void prepare(AnimatorSet set, View target) {
      set.playTogether(
          ObjectAnimator.ofFloat(target, "scaleX", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
          ObjectAnimator.ofFloat(target, "scaleY", 1, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1),
          ObjectAnimator.ofFloat(target, "rotation", 0, -3, -3, 3, -3, 3, -3, 3, -3, 0));
    }
  },
  WAVE {
    @Override void prepare(AnimatorSet set, View target) {
      // The pivot sits at the bottom centre, so the rotation rocks the view around its base. It is
      // set before the animation starts and stays set after it ends.
      target.setPivotX(target.getWidth() / 2f);
      target.setPivotY(target.getHeight());
      set.playTogether(ObjectAnimator.ofFloat(target, "rotation", 12, -12, 3, -3, 0));
    }
  },
  SLIDE_IN_UP {
    @Override void prepare(AnimatorSet set, View target) {
      // from the bottom of the window: a card that has not been laid out yet has no height
      float distance = target.getRootView().getHeight() - target.getTop();
      // Example: with a root 1920 px tall and the card's top at 600, the card starts 1320 px down,
      // at the window's bottom edge, and rises while fading in from alpha 0.
      set.playTogether(
          ObjectAnimator.ofFloat(target, "alpha", 0, 1),
          ObjectAnimator.ofFloat(target, "translationY", distance, 0));
    }
  };

  abstract void prepare(AnimatorSet set, View target);

  public Effect getAnimator() {
    return new Effect(this);
  }

  public void play(View target) {
    getAnimator().playOn(target);
  }

  /** One run of an animation, with its duration (1000 ms unless set). */
  public static final class Effect {

    private final Animation animation;
    /**
     * Used when duration() is never called. The set's duration applies to every animator in it,
     * replacing their own.
     */
    private long duration = 1000;

    Effect(Animation animation) {
      this.animation = animation;
    }

    public Effect duration(long duration) {
      this.duration = duration;
      return this;
    }

    public void playOn(View target) {
      AnimatorSet set = new AnimatorSet();
      animation.prepare(set, target);
      set.setDuration(duration);
      set.start();
    }
  }
}
