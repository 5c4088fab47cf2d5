// Stand-in for the Ivory SDK's PlatformHelper (com.maplemedia.ivorysdk.core), which no registry here
// serves. There is no consent form here: the consent process ends at once with the consent status
// already recorded (Unknown until the user has chosen).
package com.maplemedia.ivorysdk.core;

public final class PlatformHelper {

  public static final PlatformHelper Instance = new PlatformHelper();

  public interface ConsentProcessListener {
    void onCompleted(String result);
  }

  private PlatformHelper() {
  }

  public void StartConsentProcess(ConsentProcessListener listener) {
    listener.onCompleted(Ivory_Java.Instance.Consents
        .GetUserConsentStatus(Ivory_Java.ConsentCategory.Performance).name());
  }
}
