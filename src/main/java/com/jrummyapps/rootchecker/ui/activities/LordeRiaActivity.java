/*
 * Hosts a LordeRiaFragment as the activity's whole content, adds email and preferences actions to
 * the action bar, and puts an interstitial ad in front of the back press. onCreate records a
 * launch with AdPolicy and starts loading the ad. onBackPressed later shows the ad only if
 * AdPolicy allows it and loading has finished; otherwise the normal back behaviour runs.
 */
package com.jrummyapps.rootchecker.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jrummyapps.android.logging.Logger;
import com.jrummyapps.android.sdk.SdkVersion;
import com.jrummyapps.android.common.preferences.ActivityBasePreferences;
import com.jrummyapps.android.theme.ThemeUtils;
import com.jrummyapps.rootchecker.R;
import com.jrummyapps.rootchecker.ads.AdPolicy;
import com.jrummyapps.rootchecker.layouts.LordeRiaFragment;
import com.jrummyapps.rootchecker.work.FeedbackUtil;

import app.base.ThemedActivity;

public class LordeRiaActivity extends ThemedActivity {

    private InterstitialAd interstitialAd;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		Logger.get().log("Activity::onCreate");
		super.onCreate(savedInstanceState);

		getSupportActionBar().setElevation(0);
		// A LordeRiaFragment is placed only on a fresh start; after recreation the fragment manager
		// restores the earlier one, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, LordeRiaFragment.newInstance())
				.commit();
		}

		// Recorded on every onCreate, so a rotation or other recreation also counts as a launch.
		AdPolicy.recordLaunch();

        // The ad loads in the background from here, so it can be ready by the time the user
        // presses back; the listener is attached right after the load request.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }

    @Override
    public void onBackPressed() {
        // When the ad is shown, super.onBackPressed is skipped, so this press does not leave the
        // activity itself.
        if (AdPolicy.shouldShowInterstitial() && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The email action is added only when FeedbackUtil reports that email can be sent, so
		// onOptionsItemSelected sees R.id.menu_item_email only in that case.
		if (FeedbackUtil.canSendEmail()) {
			menu.add(Menu.NONE, R.id.menu_item_email, 0, R.string.email)
				.setIcon(SdkVersion.LOLLIPOP.select(R.drawable.vd_email, R.drawable.ic_email_white_24dp))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		menu.add(Menu.NONE, R.id.menu_item_preferences, 0, R.string.preferences)
			.setIcon(SdkVersion.LOLLIPOP.select(R.drawable.vd_settings, R.drawable.ic_settings_white_24dp))
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_item_email) {
			FeedbackUtil.sendEmail(this);
		} else if (itemId == R.id.menu_item_preferences) {
			startActivity(new Intent(this, ActivityBasePreferences.class));
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Returning true marks the email and preferences selections as handled; any other item
		// falls through to the superclass above.
		return true;
	}

	@Override
	public int getThemeResId() {
		return ThemeUtils.getThemeResId();
	}
}
