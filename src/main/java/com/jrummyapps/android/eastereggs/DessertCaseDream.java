/*
 * Daydream form of the dessert case: it builds the view in a container when attached to its
 * window, starts it one second after dreaming starts and stops it when dreaming stops.
 */
package com.jrummyapps.android.eastereggs;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.dreams.DreamService;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class DessertCaseDream extends DreamService {

  private DessertCaseContainer container;

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();

    // Non-interactive, so a touch ends the dream instead of reaching the view.
    setInteractive(false);

    content = new DessertCaseView(this);

    container = new DessertCaseContainer(this);
    container.setView(content);

    setContentView(container);
  }

  DessertCaseView content;

  @Override public void onDreamingStarted() {
    super.onDreamingStarted();

    content.postDelayed(new DessertCaseDreamStarter(this), 1000);
  }

  @Override public void onDreamingStopped() {
    super.onDreamingStopped();

    content.stop();
  }
}
