/*
 * A Runnable that starts the dream's content view when it runs. It reads dream.content at run
 * time, not when it is constructed.
 */
package com.jrummyapps.android.eastereggs;

/**
 * Starts the dream's dessert case (posted by onDreamingStarted, a second later).
 */
class DessertCaseDreamStarter implements Runnable {

  private final DessertCaseDream dream;

  DessertCaseDreamStarter(DessertCaseDream dream) {
    this.dream = dream;
  }

  @Override public void run() {
    dream.content.start();
  }
}
