/*
 * Runs one SafetyNet attestation: getClient wraps the activity, attest stores the callback and
 * start sends the request, so attest must come before start. start checks that Play services are
 * usable, then asks for an attestation with a fresh random nonce. onAttestation decodes the
 * returned JWS payload, checks its nonce and package name against this request and app, and
 * reports ctsProfileMatch together with the first mismatch found, if any.
 */
package safetynet;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jrummyapps.rootchecker.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

/**
 * Asks Play services' SafetyNet client for an attestation and reports whether the device passes
 * the CTS profile. Without Play services (or when the request fails) the callback's onError gets
 * the status code and message instead. Callbacks run on the main thread.
 */
public class SafetyNetHelper {

  public interface SafetyNetCallback {

    /** error is null when the attestation's nonce and package name are this request's. */
    void onResponse(SafetyNetResponse response, SafetyNetError error);

    void onError(int errorCode, String errorMessage);
  }

  public enum SafetyNetError {
    NONCE_MISMATCH,
    PACKAGE_NAME_MISMATCH,
  }

  public static class SafetyNetResponse {

    /** ctsProfileMatch of the attestation */
    public final boolean match;

    SafetyNetResponse(boolean match) {
      this.match = match;
    }
  }

  private final Activity activity;
  private SafetyNetCallback callback;

  private SafetyNetHelper(Activity activity) {
    this.activity = activity;
  }

  public static SafetyNetHelper getClient(Activity activity) {
    return new SafetyNetHelper(activity);
  }

  public SafetyNetHelper attest(SafetyNetCallback callback) {
    this.callback = callback;
    return this;
  }

  public void start() {
    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
    int status = availability.isGooglePlayServicesAvailable(activity);
    if (status != ConnectionResult.SUCCESS) {
      callback.onError(status, availability.getErrorString(status));
      return;
    }
    // A new random 32-byte nonce for each request; the payload must echo it for the answer to
    // count as this request's.
    final byte[] nonce = new byte[32];
    new SecureRandom().nextBytes(nonce);
    // Listeners registered with the activity are removed when it stops, so a stopped activity gets
    // no callback.
    SafetyNet.getClient(activity).attest(nonce, activity.getString(R.string.safetynet_api_key))
        .addOnSuccessListener(activity, new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
          @Override public void onSuccess(SafetyNetApi.AttestationResponse response) {
            onAttestation(response.getJwsResult(), nonce);
          }
        })
        .addOnFailureListener(activity, new OnFailureListener() {
          @Override public void onFailure(Exception e) {
            // Play services failures carry their own status code; any other exception is reported
            // as the generic ERROR code.
            int code = e instanceof ApiException ? ((ApiException) e).getStatusCode() : CommonStatusCodes.ERROR;
            callback.onError(code, e.getMessage());
          }
        });
  }

  /** Reads the payload (the middle part) of the JWS answer. */
  void onAttestation(String jws, byte[] nonce) {
    String[] parts = jws == null ? new String[0] : jws.split("\\.");
    try {
      // A JWS has three dot-separated parts; any other count, including a null answer (zero
      // parts), goes to onError.
      if (parts.length != 3) {
        throw new JSONException("not a JWS");
      }
      JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), "UTF-8"));
      SafetyNetError error = null;
      // The nonce is compared in standard Base64 without line breaks; the package name is checked
      // only when the nonce matches, so at most one error is reported.
      if (!Base64.encodeToString(nonce, Base64.NO_WRAP).equals(payload.optString("nonce"))) {
        error = SafetyNetError.NONCE_MISMATCH;
      } else if (!activity.getPackageName().equals(payload.optString("apkPackageName"))) {
        error = SafetyNetError.PACKAGE_NAME_MISMATCH;
      }
      // ctsProfileMatch reads as false when the key is missing.
      callback.onResponse(new SafetyNetResponse(payload.optBoolean("ctsProfileMatch")), error);
    } catch (JSONException | java.io.UnsupportedEncodingException | IllegalArgumentException e) {
      // Bad Base64 throws IllegalArgumentException and malformed JSON throws JSONException; both
      // end here as DEVELOPER_ERROR.
      callback.onError(CommonStatusCodes.DEVELOPER_ERROR, "Invalid attestation: " + e.getMessage());
    }
  }
}
