/*
 * Passes purchases to MainActivity.onPurchasesUpdated and checks the side effects. A new batch
 * holding upgrade_version records premium in AppPrefs, stops ads in AdsHelper and in the Ivory
 * ads, posts one PurchaseEvent on EventBus and logs a purchase analytics event. A batch flagged as
 * not new records nothing.
 */
package com.jrummyapps.rootchecker.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.Analytics;

import app.ads.AdsHelper;
import app.consent.AppPrefs;

import com.android.billingclient.api.Purchase;
import com.jrummyapps.rootchecker.activities.MainActivity;
import com.jrummyapps.rootchecker.util.PurchaseEvent;
import com.maplemedia.ivorysdk.core.Ivory_Java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

  /**
   * Filled by onPurchase while the test instance is registered on the default EventBus.
   */
  private final List<PurchaseEvent> posted = new ArrayList<>();

  @Subscribe
  public void onPurchase(PurchaseEvent event) {
    posted.add(event);
  }

  private static Purchase purchase(String sku, long time) throws JSONException {
    // Builds the purchase from its JSON form with productId, purchaseTime and purchaseState 1,
    // signed sig; the sku is pasted in unescaped, so it must not contain quotes.
    return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseTime\":" + time + ",\"purchaseState\":1}", "sig");
  }

  @Test
  public void newPurchaseIsRecordedPostedAndTurnsAdsOff() throws JSONException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(AdsHelper.shouldShowAds(activity));
    // The test is registered only around the call and unregistered in finally, so a failure inside
    // cannot leave it subscribed on the process-wide bus for later tests.
    EventBus.getDefault().register(this);
    try {
      activity.onPurchasesUpdated(new ArrayList<>(Arrays.asList(purchase("old_sku", 1000), purchase("upgrade_version", 2000))), true);
    } finally {
      EventBus.getDefault().unregister(this);
    }

    assertTrue(AppPrefs.isPremiumPurchased(activity));
    assertFalse(AdsHelper.shouldShowAds(activity));
    assertTrue(Ivory_Java.Instance.Ads.IsDisabled());
    // Two purchases are passed in, but only one event may be posted.
    assertEquals(1, posted.size());
    List<String> logged = Analytics.getLoggedEvents();
    String last = logged.get(logged.size() - 1);
    // The entry itself serves as the failure message, so a mismatch shows what was logged last.
    assertTrue(last, last.contains("Purchased Product") && last.contains("upgrade_version"));
  }

  @Test
  public void restoredPurchasesChangeNothing() throws JSONException {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // false marks the list as not new, as for restored purchases; even the upgrade_version sku
    // then leaves premium unrecorded.
    activity.onPurchasesUpdated(new ArrayList<>(Arrays.asList(purchase("upgrade_version", 1))), false);
    assertFalse(AppPrefs.isPremiumPurchased(activity));
  }
}
