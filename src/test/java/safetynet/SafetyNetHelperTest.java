/*
 * Robolectric tests of SafetyNetHelper. One starts an attestation on a device without Play
 * services and expects the SERVICE_INVALID code through onError. The other passes hand-built JWS
 * tokens with a known nonce straight to onAttestation and checks what the callback receives.
 */
package safetynet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafetyNetHelperTest {

  /**
   * Answers are kept in arrival order. onResponse adds two entries (match, then error) and onError
   * adds one, so each index depends on which callbacks ran.
   */
  private final List<Object> answers = new ArrayList<>();
  private final SafetyNetHelper.SafetyNetCallback callback = new SafetyNetHelper.SafetyNetCallback() {
    @Override public void onResponse(SafetyNetHelper.SafetyNetResponse response, SafetyNetHelper.SafetyNetError error) {
      answers.add(response.match);
      answers.add(error);
    }

    @Override public void onError(int errorCode, String errorMessage) {
      answers.add(errorCode);
    }
  };

  private static String jws(String payload) {
    // Only the middle segment varies: it is the payload, Base64url-encoded without line wrapping.
    // The header and signature segments are fixed.
    return "e30." + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP) + ".c2ln";
  }

  @Test public void withoutPlayServicesReportsTheError() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SafetyNetHelper.getClient(activity).attest(callback).start();
    // no Play Store and no Play services under Robolectric
    assertEquals(ConnectionResult.SERVICE_INVALID, answers.get(0));
  }

  @Test public void readsTheAttestationAndChecksItsNonce() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    SafetyNetHelper helper = SafetyNetHelper.getClient(activity).attest(callback);
    byte[] nonce = {1, 2, 3};
    String encodedNonce = Base64.encodeToString(nonce, Base64.NO_WRAP);
    helper.onAttestation(jws("{\"nonce\":\"" + encodedNonce + "\",\"apkPackageName\":\""
        + activity.getPackageName() + "\",\"ctsProfileMatch\":true}"), nonce);
    // This nonce differs from the encoded {1, 2, 3}. Its two answers follow the first call's two,
    // so the error lands at index 3.
    helper.onAttestation(jws("{\"nonce\":\"AAAA\",\"ctsProfileMatch\":true}"), nonce);
    assertEquals(true, answers.get(0));
    assertNull(answers.get(1));
    assertEquals(SafetyNetHelper.SafetyNetError.NONCE_MISMATCH, answers.get(3));
  }
}
