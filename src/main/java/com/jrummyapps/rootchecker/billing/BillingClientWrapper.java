/*
 * Wraps one BillingClient built for an activity, with this object as both its purchase listener
 * and its connection listener. Requests go through whenReady, which runs them at once when
 * connected or queues them and starts a single connection. onBillingSetupFinished then drains the
 * queue and reads owned purchases. Purchase updates are filtered to completed purchases,
 * acknowledged and passed on. destroy ends the connection and nulls the client, after which every
 * call does nothing.
 */
package com.jrummyapps.rootchecker.billing;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Play billing client of one activity. Requests made before the client is connected wait for
 * the connection; results go to the {@link BillingListener}.
 */
public class BillingClientWrapper implements PurchasesUpdatedListener, BillingClientStateListener {

  public interface BillingListener {
    void onBillingSetupFinished(boolean success);

    void onSkuDetailsLoaded(@NonNull SkuDetails skuDetails);

    void onPurchasesUpdated(@NonNull List<Purchase> purchases, boolean newPurchase);

    void onBillingUnavailable();

    void onPurchaseCanceled();

    void onPurchaseFailed();
  }

  private final Activity activity;
  private final BillingListener listener;
  /**
   * Requests waiting for the connection, kept in the order they were made.
   */
  private final List<Runnable> pending = new ArrayList<>();
  private BillingClient client;
  /**
   * Set while a startConnection is outstanding, so further requests queue instead of starting
   * another connection.
   */
  private boolean connecting;

  public BillingClientWrapper(Activity activity, BillingListener listener) {
    this.activity = activity;
    this.listener = listener;
    client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
  }

  /** Connects now when asked to; otherwise the first request connects. */
  public void connect(boolean now) {
    if (now) {
      // A null request only triggers the connection.
      whenReady(null);
    }
  }

  /** Reads back purchases made while the activity was away, once connected. */
  public void resume() {
    // Does nothing unless connected. Purchases found here are reported with newPurchase false,
    // which lets the listener tell them apart from a fresh purchase.
    if (client != null && client.isReady()) {
      client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          listener.onPurchasesUpdated(purchases, false);
        }
      });
    }
  }

  public void launchBillingFlow(@NonNull String sku) {
    whenReady(() -> {
      SkuDetailsParams params = SkuDetailsParams.newBuilder()
          .setSkusList(Collections.singletonList(sku))
          .setType(BillingClient.SkuType.INAPP)
          .build();
      client.querySkuDetailsAsync(params, (result, details) -> {
        // A failed query, a null list or an empty list reports the purchase as failed. Otherwise
        // only the first details entry is used, since exactly one sku was asked for.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
          listener.onPurchaseFailed();
          return;
        }
        SkuDetails skuDetails = details.get(0);
        listener.onSkuDetailsLoaded(skuDetails);
        // The outcome of the flow arrives later in onPurchasesUpdated, not here.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
      });
    });
  }

  public void destroy() {
    pending.clear();
    if (client != null) {
      client.endConnection();
      client = null;
    }
  }

  private void whenReady(@Nullable Runnable request) {
    // After destroy, the request is dropped.
    if (client == null) {
      return;
    }
    if (client.isReady()) {
      if (request != null) {
        request.run();
      }
      return;
    }
    // Queued before connecting, so it runs once setup succeeds.
    if (request != null) {
      pending.add(request);
    }
    if (!connecting) {
      connecting = true;
      client.startConnection(this);
    }
  }

  @Override
  public void onBillingSetupFinished(@NonNull BillingResult result) {
    // Cleared first so that a later request can start a new connection, whatever the result.
    connecting = false;
    int code = result.getResponseCode();
    listener.onBillingSetupFinished(code == BillingClient.BillingResponseCode.OK);
    if (code == BillingClient.BillingResponseCode.OK) {
      // Copies and clears the queue before running the requests, so anything added to pending
      // while they run does not disturb the iteration.
      List<Runnable> requests = new ArrayList<>(pending);
      pending.clear();
      for (Runnable request : requests) {
        request.run();
      }
      // Also reports the purchases already owned, now that the client is connected.
      resume();
    } else {
      // On any failure the queued requests are dropped; only BILLING_UNAVAILABLE gets a callback
      // beyond the false setup result.
      pending.clear();
      if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
        listener.onBillingUnavailable();
      }
    }
  }

  @Override
  public void onBillingServiceDisconnected() {
    // Queued requests stay in pending; the next whenReady call starts a new connection, and they
    // run if that succeeds.
    connecting = false;
  }

  @Override
  public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
    switch (result.getResponseCode()) {
      case BillingClient.BillingResponseCode.OK:
        List<Purchase> purchased = new ArrayList<>();
        if (purchases != null) {
          for (Purchase purchase : purchases) {
            // Purchases still in the pending state are left out and not acknowledged, so the
            // listener may receive an empty list.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
              purchased.add(purchase);
              acknowledge(purchase);
            }
          }
        }
        listener.onPurchasesUpdated(purchased, true);
        break;
      case BillingClient.BillingResponseCode.USER_CANCELED:
        listener.onPurchaseCanceled();
        break;
      case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
        // The item is already owned, so the owned purchases are read again and reported as not
        // new.
        resume();
        break;
      default:
        listener.onPurchaseFailed();
        break;
    }
  }

  private void acknowledge(Purchase purchase) {
    // Only unacknowledged purchases are sent for acknowledgement.
    if (!purchase.isAcknowledged() && client != null) {
      client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
          .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
    }
  }
}
