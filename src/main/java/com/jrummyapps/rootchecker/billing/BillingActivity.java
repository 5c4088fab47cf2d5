/*
 * A base activity for screens that sell in-app products, wrapping a billing client tied to its
 * lifecycle. The client is created and connected in onCreate, resumed in onResume and destroyed in
 * onDestroy. Purchases can only be launched after onCreate. When new purchases arrive, it records
 * the purchased state, posts a PurchaseEvent and logs an analytics event. The other callbacks do
 * nothing and are left for subclasses to override.
 */
package com.jrummyapps.rootchecker.billing;

import android.os.Bundle;

import androidx.annotation.NonNull;

import analytics.Analytics;
import lib.android.core.root.RootUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import app.base.ThemedActivity;
import com.jrummyapps.rootchecker.util.BillingPrefs;
import com.jrummyapps.rootchecker.util.PurchaseEvent;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BillingActivity extends ThemedActivity
    implements BillingClientWrapper.BillingListener {

  private BillingClientWrapper billingClient;

  public void launchUpgrade() {
    launchPurchase("upgrade_version");
  }

  public void launchPurchase(@NonNull String sku) {
    // billingClient is set in onCreate, so this must not be called earlier.
    billingClient.launchBillingFlow(sku);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    billingClient = new BillingClientWrapper(this, this);
    // Subclasses return true from shouldAutoConnect to connect automatically; the base class
    // returns false.
    billingClient.connect(shouldAutoConnect());
  }

  protected boolean shouldAutoConnect() {
    return false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    billingClient.resume();
  }

  @Override
  protected void onDestroy() {
    // Frees the client before the activity's own teardown.
    billingClient.destroy();
    super.onDestroy();
  }

  @Override
  public void onBillingSetupFinished(boolean success) {

  }

  @Override
  public void onSkuDetailsLoaded(@NonNull SkuDetails skuDetails) {

  }

  @Override
  public void onPurchasesUpdated(@NonNull List<Purchase> purchases, boolean newPurchase) {
    // Purchases that are only restored and not new, and empty lists, are not recorded or logged
    // again.
    if (!newPurchase || purchases.isEmpty()) return;

    BillingPrefs.setPurchased(getApplicationContext(), true);
    EventBus.getDefault().post(new PurchaseEvent());

    // newest purchase first
    Collections.sort(purchases, (p1, p2) -> Long.compare(p2.getPurchaseTime(), p1.getPurchaseTime()));
    Purchase purchase = purchases.get(0);

    Bundle eventValues = new Bundle();
    eventValues.putBoolean("is_rooted", RootUtils.isRooted());
    // Logs only the first product id of the newest purchase.
    eventValues.putString("product_id", purchase.getSkus().get(0));
    Analytics.logEvent("Purchased Product", eventValues);
  }

  @Override
  public void onBillingUnavailable() {

  }

  @Override
  public void onPurchaseCanceled() {

  }

  @Override
  public void onPurchaseFailed() {

  }
}
