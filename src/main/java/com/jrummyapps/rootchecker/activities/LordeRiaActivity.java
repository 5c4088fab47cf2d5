/*
 * Hosts LordeRiaFragment as the activity's whole content, adds a settings action, and may show an
 * interstitial ad when the user presses back. onCreate records a launch with AdPolicy and starts
 * loading the ad; onBackPressed shows it only if AdPolicy allows it and the ad has finished
 * loading, and otherwise leaves normally. Ad loads, load failures, ad displays and settings opens
 * are each logged as content-view events through Answers. The activity theme comes from
 * ColorScheme.
 */
package com.jrummyapps.rootchecker.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jrummyapps.android.common.preferences.ActivityBasePreferences;
import com.jrummyapps.android.drawable.DrawableUtils;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.ads.AdPolicy;
import com.jrummyapps.rootchecker.layouts.LordeRiaFragment;

import app.base.ThemedActivity;

public class LordeRiaActivity extends ThemedActivity {

  private InterstitialAd interstitialAd;

  @SuppressLint("NewApi")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().setElevation(0); // Remove the shadow below the action bar

    // The fragment is added only on first creation; after recreation the fragment manager restores
    // it, so adding again would stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(android.R.id.content, LordeRiaFragment.newInstance())
          .commit();
    }

    // Runs on every onCreate, including recreation after a configuration change, not only on the
    // first launch.
    AdPolicy.recordLaunch();

    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    AdRequest adRequest = new AdRequest.Builder().build();
    interstitialAd.loadAd(adRequest);

    // The listener only logs outcomes; whether an ad is ready is checked later through isLoaded in
    // onBackPressed.
    interstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        super.onAdLoaded();
        Answers.getInstance().logContentView(new ContentViewEvent()
            .putContentName("AdMob")
            .putContentType("admob_load")
            .putContentId("com.jrummyapps.rootchecker.activities.LordeRiaActivity#onCreate")
        );
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Answers.getInstance().logContentView(new ContentViewEvent()
            .putContentName("AdMob")
            .putContentType("admob_fail_to_load")
            .putContentId("com.jrummyapps.rootchecker.activities.LordeRiaActivity#onCreate")
        );
      }
    });
  }

  @Override
  public void onBackPressed() {
    // When the ad is shown, super.onBackPressed is skipped, so this back press does not close the
    // activity.
    if (AdPolicy.shouldShowInterstitial() && interstitialAd != null && interstitialAd.isLoaded()) {
      Answers.getInstance().logContentView(new ContentViewEvent()
          .putContentName("AdMob")
          .putContentType("admob_interstitial")
          .putContentId("com.jrummyapps.rootchecker.activities.LordeRiaActivity#onBackPressed")
      );
      interstitialAd.show();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The string resource id doubles as the menu item id, which is what onOptionsItemSelected
    // compares against.
    MenuItem menuItem = menu.add(Menu.NONE, R.string.preferences, 0, R.string.preferences);
    menuItem.setIcon(DrawableUtils.getForSdk(Build.VERSION_CODES.LOLLIPOP, R.drawable.vd_settings, R.drawable.ic_settings_white_24dp));
    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Only the settings item is handled here; any other id goes to the superclass.
    if (item.getItemId() == R.string.preferences) {
      Answers.getInstance().logContentView(new ContentViewEvent()
          .putContentName("Root Check Preferences")
          .putContentType("preferences")
          .putContentId("com.jrummyapps.rootchecker.activities.LordeRiaActivity#onOptionsItemSelected")
      );
      startActivity(new Intent(this, ActivityBasePreferences.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public int getThemeResId() {
    return com.jrummyapps.android.colorscheme.ColorScheme.getActivityTheme();
  }
}
