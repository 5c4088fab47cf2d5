/*
 * Provides the device's market name through one shared instance. The first getMarketName call
 * starts a single background thread. That thread reads the vendor system properties in order and,
 * at the first non-empty one, stores its trimmed value and posts a MarketNameEvent. Until then, or
 * when no property is set, callers get a name built from Build.MANUFACTURER and Build.MODEL.
 */
package app.consent;

import android.os.Build;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import system.version.SystemProperties;

/**
 * The device's market name (e.g. the name it is sold under rather than its model code). Until the
 * lookup has run, {@link #getMarketName()} answers with the manufacturer and model; when the
 * lookup finds a different name it is kept and a {@link MarketNameEvent} is posted.
 */
public class DeviceInfoCache {

  /** System properties where vendors put the market name. */
  private static final String[] MARKET_NAME_PROPERTIES = {
      "ro.product.marketname", "ro.product.vendor.marketname", "ro.config.marketing_name",
  };

  private static final DeviceInfoCache INSTANCE = new DeviceInfoCache();

  /**
   * Volatile because the lookup thread writes it while the UI thread reads it without a lock.
   */
  private volatile String marketName;
  private boolean lookupStarted;

  public static DeviceInfoCache getInstance() {
    return INSTANCE;
  }

  public String getMarketName() {
    if (marketName != null) {
      return marketName;
    }
    startLookup();
    String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    String model = Build.MODEL == null ? "" : Build.MODEL;
    // Example: manufacturer "maker" with model "M1" gives "Maker M1". Model "Maker M1" already
    // starts with the manufacturer, so it is returned as it is. An empty manufacturer returns the
    // model alone.
    if (manufacturer.isEmpty() || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
      return model;
    }
    return Character.toUpperCase(manufacturer.charAt(0)) + manufacturer.substring(1) + " " + model;
  }

  private synchronized void startLookup() {
    // Synchronized together with this flag, so concurrent first calls start only one thread. The
    // flag stays set even when no property is found, so the lookup never runs twice.
    if (lookupStarted) {
      return;
    }
    lookupStarted = true;
    new Thread(new Runnable() {
      @Override public void run() {
        for (String key : MARKET_NAME_PROPERTIES) {
          String name = SystemProperties.get(key);
          if (!TextUtils.isEmpty(name)) {
            marketName = name.trim();
            EventBus.getDefault().post(new MarketNameEvent(marketName));
            return;
          }
        }
      }
    }, "market-name").start();
  }

  /** Posted when the market name lookup has found the name. */
  public static class MarketNameEvent {

    public final String marketName;

    public MarketNameEvent(String marketName) {
      this.marketName = marketName;
    }
  }
}
