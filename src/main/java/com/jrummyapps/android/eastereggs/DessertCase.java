/*
 * Activity that enables the dream service component on start if it is not already enabled. It then
 * builds the dessert case view inside a container, starts it one second after each resume and
 * stops it on pause.
 */
package com.jrummyapps.android.eastereggs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Build;

public class DessertCase extends Activity {

  @Override public void onStart() {
    super.onStart();

    // The component setting is only touched on API 17 and later, the level the dream class
    // targets. DONT_KILL_APP keeps this process alive while the setting changes.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      PackageManager pm = getPackageManager();
      ComponentName cn = new ComponentName(this, DessertCaseDream.class);
      if (pm.getComponentEnabledSetting(cn) != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
        pm.setComponentEnabledSetting(cn,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP);
      }
    }

    content = new DessertCaseView(this);

    DessertCaseContainer container = new DessertCaseContainer(this);
    container.setView(content);

    setContentView(container);
  }

  /**
   * A new view is created in each onStart, which runs before onResume and onPause use this field.
   */
  DessertCaseView content;

  @Override public void onResume() {
    super.onResume();

    content.postDelayed(new DessertCaseStarter(this), 1000);
  }

  @Override public void onPause() {
    super.onPause();

    content.stop();
  }
}
