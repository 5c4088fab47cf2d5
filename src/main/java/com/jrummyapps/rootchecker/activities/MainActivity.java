/*
 * Hosts the main tabs fragment and opens a link carried by its launch intent, in either its own
 * extra or a notification's click_action extra, once on first creation. After setup it loads the
 * consent config and, when initialisation finishes, asks for notification permission, and the
 * permission result is passed back to the same helper. While started it listens on the default
 * event bus for app taps, which it runs behind an ad, and for purchases, which turn ads off.
 */
package com.jrummyapps.rootchecker.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ads.AdsHelper;
import app.consent.AppClickEvent;
import app.consent.IvoryManager;
import app.consent.NotificationPermissions;

import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.billing.BillingActivity;
import com.jrummyapps.rootchecker.layouts.LordeRiaFragment;
import com.jrummyapps.rootchecker.util.PurchaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import theme.TabTheme;

/**
 * The launcher screen: the main tabs ({@link LordeRiaFragment}) inside the drawer layout.
 */
public class MainActivity extends BillingActivity {

  /** The web address that a push message asks this screen to open. */
  public static final String EXTRA_WEB_LINK = "web_link";

  /**
   * Puts the link in the extra that onCreate reads back.
   */
  public static Intent newIntent(Context context, String webLink) {
    return new Intent(context, MainActivity.class).putExtra(EXTRA_WEB_LINK, webLink);
  }

  @Override
  public int getThemeResId() {
    return R.style.AppTheme;
  }

  /** The main screen keeps the application theme's colours, whatever the palette. */
  @NonNull
  @Override
  public TabTheme getTabTheme() {
    return TabTheme.getInstance();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // On recreation the fragment manager restores the fragment, so adding it only the first time
    // avoids a duplicate.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.main_content, LordeRiaFragment.newInstance())
          .commit();
    }
    String webLink = getIntent().getStringExtra(EXTRA_WEB_LINK);
    if (TextUtils.isEmpty(webLink)) {
      webLink = getIntent().getStringExtra("click_action"); // an Ivory notification's link
    }
    // Also limited to first creation, so a rotation does not open the link again.
    if (savedInstanceState == null && !TextUtils.isEmpty(webLink)) {
      openUpgradeLink(webLink);
    }
    IvoryManager.loadConfig(this);
    // The callback is a Kotlin function type, so the lambda has to return Unit.
    IvoryManager.initialize(this, () -> {
      NotificationPermissions.requestIfNeeded(this);
      return kotlin.Unit.INSTANCE;
    });
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so the permission helper can act on the user's answer.
    NotificationPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  /** Opens the upgrade offer's address in the browser or store that handles it. */
  public void openUpgradeLink(String url) {
    // When no app handles the address, the failure is only logged and the screen stays open.
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException e) {
      Log.w("MainActivity", "nothing opens " + url, e);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Paired with the unregister in onStop, so events reach only a started screen.
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onStop() {
    EventBus.getDefault().unregister(this);
    super.onStop();
  }

  /** An app tapped: the ad for the kind of tap first, then the app's intent. */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(final AppClickEvent event) {
    // Both ad paths receive the same completion, so the app starts after whichever ad is shown,
    // and a missing handler is logged rather than crashing.
    AdsHelper.CompletionListener startApp = () -> {
      try {
        startActivity(event.intent);
      } catch (ActivityNotFoundException e) {
        Log.w("MainActivity", "nothing opens " + event.intent, e);
      }
    };
    // Taps on an app card get the interstitial; every other click type gets the app-open ad.
    if (event.clickType == AppClickEvent.ClickType.CLICK_ON_APP_CARD) {
      AdsHelper.showInterstitial(startApp);
    } else {
      AdsHelper.showAppOpen(startApp);
    }
  }

  /** A purchase was recorded: the ads stop for this session too. */
  @Subscribe
  public void onEvent(PurchaseEvent event) {
    // With no thread mode given, this runs on the thread that posted the event.
    AdsHelper.disableAds();
  }
}
