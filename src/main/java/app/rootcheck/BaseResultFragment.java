/*
 * Drives a result screen that subclasses fill in. onViewCreated finds the scroll view, progress
 * bar and two animated SVG views, then either re-shows a result restored from the saved bundle or
 * calls the subclass's loadContent. showResult stores the result, runs the four bind hooks, swaps
 * the progress bar for the scroll view and applies the subclass's logo and status assets. The
 * result is written to and read from the bundle under the key "result", so a recreated fragment
 * shows its old result without loading again. The fragment stays registered on the default
 * EventBus from onCreate until onDestroy, so subclasses can receive results as events.
 */
package app.rootcheck;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.jaredrummler.android.widget.AnimatedSvgView;
import com.jrummyapps.android.widget.cpb.CircularProgressBar;

import org.greenrobot.eventbus.EventBus;

import java.util.Random;

import animation.Animation;
import app.ui.BaseMenuFragment;
import svg.SvgAsset;

abstract class BaseResultFragment<Result extends Parcelable> extends BaseMenuFragment {

  /**
   * Shared by all instances; picks which entry of animations plays on the logo in
   * playIntroAnimations.
   */
  static final Random random = new Random();
  static final Animation[] animations = new Animation[] {
      Animation.PULSE,
      Animation.RUBBER_BAND,
      Animation.SHAKE,
      Animation.SWING,
      Animation.BOUNCE,
      Animation.TADA,
      Animation.WAVE,
  };

  /**
   * Set in onCreate from the activity's clipboard service, so it is usable from then on by
   * subclasses that copy text.
   */
  protected ClipboardManager clipboardManager;
  /**
   * These four views are looked up in onViewCreated and are null before that, so showResult and
   * playIntroAnimations need the view to exist.
   */
  protected NestedScrollView scrollView;
  protected CircularProgressBar progressBar;
  protected AnimatedSvgView logoView;
  protected AnimatedSvgView statusView;
  /**
   * The last result shown or restored; saved under "result" and compared by reference in
   * showResult to decide whether to animate.
   */
  protected Result result;

  protected abstract void bindAppCard();

  protected abstract void bindDetailsTable();

  protected abstract void bindToolsList();

  protected abstract void bindHeader();


  /**
   * Called from onViewCreated only when no saved result exists; the subclass must make sure
   * showResult is called once data is ready.
   */
  protected abstract void loadContent();


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    // Pairing this with unregister in onDestroy ties the subscription to the fragment's lifetime
    // rather than its view's.
    EventBus.getDefault().register(this);
  }

  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_root, container, false);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }


  protected void playIntroAnimations() {
    final View[] cardViews = new View[] {
        findViewSafely(R.id.box_tools_list),
        findViewSafely(R.id.box_app_card),
        findViewSafely(R.id.box_details_table),
        findViewSafely(R.id.box_cts_summary),
    };

    // Only visible cards take a slot, so delays stay contiguous: with the app card hidden, the
    // tools list appears at 0 ms, the details table at 150 ms and the summary at 300 ms.
    int delay = 0;
    for (final View view : cardViews) {
      if (view.getVisibility() != View.VISIBLE) {
        continue;
      }
      // Hidden at once and shown again in the posted runnable, so the card does not appear before
      // its slide-in starts.
      view.setVisibility(View.GONE);
      view.postDelayed(new Runnable() {
        @Override public void run() {
          view.setVisibility(View.VISIBLE);
          Animation.SLIDE_IN_UP.play(view);
        }
      }, delay);
      delay += 150;
    }

    // Runs one second after the call; the logo gets one randomly chosen animation lasting 1500 ms,
    // then g is called on both SVG views.
    getView().postDelayed(new Runnable() {
      @Override public void run() {
        // Play animation effects on the SVG image
        animations[random.nextInt(animations.length)].getAnimator().duration(1500).playOn(logoView);
        logoView.g();
        statusView.g();
      }
    }, 1000);
  }


  protected abstract SvgAsset getLogo();

  protected abstract SvgAsset getStatusText();


  public void restoreResult(@Nullable Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // The key must match the one written in onSaveInstanceState.
      result = savedInstanceState.getParcelable("result");
    }
  }

  protected void showResult(Result result) {
    // A result that arrives while the fragment is not added is dropped, and this.result keeps its
    // old value.
    if (!isAdded()) {
      return;
    }

    // Reference comparison: when onViewCreated passes the restored result back in, it is the same
    // object, so a recreated screen skips the intro animations and calls e on both views instead.
    boolean animate = (this.result != result);

    // Assigned before the bind hooks because they read this.result, not a parameter.
    this.result = result;

    bindHeader();
    bindAppCard();
    bindDetailsTable();
    bindToolsList();

    scrollView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);

    getLogo().apply(logoView);
    getStatusText().apply(statusView);

    if (animate) {
      playIntroAnimations();
    } else {
      logoView.e();
      statusView.e();
    }
  }


  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("result", result);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    restoreResult(savedInstanceState);

    scrollView = findViewSafely(R.id.scroll_view);
    progressBar = findViewSafely(R.id.progress_bar);
    logoView = findViewSafely(R.id.anim_logo);
    statusView = findViewSafely(R.id.anim_status);

    // The views above are looked up first because showResult uses them; restoreResult has already
    // decided which branch runs here.
    if (result != null) {
      showResult(result);
    } else {
      loadContent();
    }
  }

}
