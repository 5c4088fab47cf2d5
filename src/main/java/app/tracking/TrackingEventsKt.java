/*
 * Holds fifteen static callbacks of one shape: each takes a tracker and a continuation, and the
 * first also takes a delay. Each returns v_2.a without reading any argument, so a caller gets the
 * same result from every callback whatever it passes.
 */
package app.tracking;

import com.hyprmx.android.sdk.tracking.a_2;

import rb.v_2;

import ub.d_2;

/**
 * Default tracking callbacks; each one does nothing and completes at once.
 */
public final class TrackingEventsKt {
  /**
   * delayMs is never read, so no waiting happens: 5000 returns at once, exactly as 0 does.
   */
  public static Object scheduleTracking(a_2 tracker, long delayMs, d_2 continuation) {
    return v_2.a;
  }

  /**
   * This returns the same object as scheduleTracking, so a caller cannot tell from the result
   * which handler ran.
   */
  public static Object handleTrackingB(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingC(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingD(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingE(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingF(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingG(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingH(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingI(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingJ(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingK(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingL(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingM(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingN(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }

  public static Object handleTrackingO(a_2 tracker, d_2 continuation) {
    return v_2.a;
  }
}
