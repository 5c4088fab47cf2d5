// Stand-in for Google Mobile Ads' AdRequest (not served by any registry here). An empty request.
package com.google.android.gms.ads;

public class AdRequest {

  /** The error code that a load without a fill reports. */
  public static final int ERROR_CODE_NO_FILL = 3;

  private AdRequest() {
  }

  /**
   * This Builder takes no request options, unlike the Mobile Ads Builder.
   */
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
