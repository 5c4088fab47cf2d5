/*
 * A Runnable that calls start on activity.content when it runs, reading the field at that moment.
 */
package com.jrummyapps.android.eastereggs;

/**
 * Starts the activity's dessert case (posted by onResume, a second later).
 */
class DessertCaseStarter implements Runnable {

  private final DessertCase activity;

  DessertCaseStarter(DessertCase activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.content.start();
  }
}
