/*
 * Loads one interstitial ad for the configured ad unit and forwards its events through an
 * InterstitialAdWrapper to the callback given at construction. It shows the ad only once it has
 * loaded.
 */
package ads.scar;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.g_2;

import ads.AdLoadListener;
import ads.AdUnitConfig;

public class InterstitialAdLoader extends BaseAdLoader {


  /**
   * Field initializers run after the super constructor returns, so context here is already the one
   * passed to the constructor.
   */
  private InterstitialAd interstitialAd = new InterstitialAd(context);
  private InterstitialAdWrapper listener;

  public InterstitialAdLoader(Context context, QueryInfo queryInfo, AdUnitConfig adConfig,
                              com.unity3d.scar.adapter.common.d_2 errorHandler, g_2 callback) {
    super(context, adConfig, queryInfo, errorHandler);
    interstitialAd.setAdUnitId(adConfig.getAdUnitId());
    listener = new InterstitialAdWrapper(interstitialAd, callback);
  }

  @Override
  public void loadAd(AdLoadListener adLoadListener, AdRequest request) {
    // Both are set before the request starts, so a load that finishes reaches the listener passed
    // to this call.
    interstitialAd.setAdListener(listener.getAdListener());
    listener.setListener(adLoadListener);
    InterstitialAd ad = interstitialAd;
    ad.loadAd(request);
  }

  @Override
  public void show(final Activity activity) {
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    } else {
      errorHandler.handleError(
              com.unity3d.scar.adapter.common.b_2.a(adConfig));
    }
  }

}
