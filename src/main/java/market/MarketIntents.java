/*
 * Builds a view intent for a package's store listing and checks the installed apps before choosing
 * its address.
 */
package market;

import android.content.Intent;
import android.net.Uri;

import com.jrummyapps.android.app.AppContext;

/**
 * Intents that open an app's store page.
 */
public final class MarketIntents {

  private MarketIntents() {
  }

  /**
   * The market app's page for the package, or its web page when no market app is installed.
   */
  public static Intent forPackage(String packageName) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    // resolveActivity returns null when no installed activity handles the market scheme; the web
    // address for the same package id is used instead.
    if (intent.resolveActivity(AppContext.getContext().getPackageManager()) == null) {
      intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
    }
    return intent;
  }
}
