// Stand-in for the Ivory SDK core (com.maplemedia.ivorysdk.core.Ivory_Java), which no registry here
// serves. Only the members the app calls. It keeps the config, the listeners, the consent state and
// the notification tag for real; it has no ad network, so every ad request answers "no ad shown".
package com.maplemedia.ivorysdk.core;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Ivory_Java {

  public static final Ivory_Java Instance = new Ivory_Java();

  public final EventsModule Events = new EventsModule();
  public final AdsModule Ads = new AdsModule();
  public final ConsentsModule Consents = new ConsentsModule();
  public final AnalyticsModule Analytics = new AnalyticsModule();
  public final NotificationsModule Notifications = new NotificationsModule();

  private String config;

  private Ivory_Java() {
  }

  /** Keeps the JSON config; text that is not a JSON object is refused. */
  public void LoadConfig(String config) {
    try {
      new JSONObject(config);
    } catch (JSONException e) {
      throw new IllegalArgumentException("config is not a JSON object", e);
    }
    this.config = config;
  }

  public String GetConfig() {
    return config;
  }

  public static final class SystemEvents {
    public static final String ADS_BANNER_Loaded = "sys_ads_banner_loaded";
    public static final String CONSENTS_SdkConsentChanged = "sys_consents_sdk_consent_changed";
    public static final String NOTIFICATIONS_MESSAGE_Received = "sys_notifications_message_received";

    private SystemEvents() {
    }
  }

  public enum ConsentCategory { Performance }

  public enum ConsentStatus { Unknown, ConsentGiven, ConsentNotGiven }

  public interface EventCallback {
    void invoke(String eventName, String eventArgs);
  }

  public interface SystemEventListener {
    void invoke(String topic, String data);
  }

  /** Removed once it answers true. */
  public interface RemovableSystemEventListener {
    boolean invoke(String topic, String data);
  }

  public static final class EventsModule {
    private final Map<String, List<SystemEventListener>> listeners = new HashMap<>();
    private final Map<String, List<RemovableSystemEventListener>> removable = new HashMap<>();

    /** No placement shows an ad here, so the event is only emitted. */
    public void Emit(String eventName) {
    }

    /** No ad is shown: the callback is answered at once. */
    public void Emit(String eventName, EventCallback callback) {
      callback.invoke(eventName, "");
    }

    public synchronized void AddSystemEventListener(String topic, SystemEventListener listener) {
      listeners.computeIfAbsent(topic, k -> new ArrayList<>()).add(listener);
    }

    public synchronized void SystemAddRemovableListener(String topic, RemovableSystemEventListener listener) {
      removable.computeIfAbsent(topic, k -> new ArrayList<>()).add(listener);
    }

    /** Delivers a system event to the listeners of its topic, as the SDK does when it happens. */
    public void SystemEmit(String topic, String data) {
      List<SystemEventListener> plain;
      List<RemovableSystemEventListener> once;
      synchronized (this) {
        plain = new ArrayList<>(listeners.getOrDefault(topic, new ArrayList<>()));
        once = new ArrayList<>(removable.getOrDefault(topic, new ArrayList<>()));
      }
      for (SystemEventListener listener : plain) {
        listener.invoke(topic, data);
      }
      for (RemovableSystemEventListener listener : once) {
        if (listener.invoke(topic, data)) {
          synchronized (this) {
            removable.get(topic).remove(listener);
          }
        }
      }
    }
  }

  public static final class AdsModule {
    private boolean initialized;
    private boolean disabled;

    public void Initialize() {
      initialized = true;
    }

    public boolean IsInitialized() {
      return initialized;
    }

    public void Disable() {
      disabled = true;
    }

    public boolean IsDisabled() {
      return disabled;
    }

    /** No banner is ever loaded here. */
    public View GetBannerView(String placement) {
      return null;
    }

    public void ShowBanner(String placement) {
    }
  }

  public static final class ConsentsModule {
    private final Map<ConsentCategory, ConsentStatus> statuses = new EnumMap<>(ConsentCategory.class);

    public synchronized ConsentStatus GetUserConsentStatus(ConsentCategory category) {
      ConsentStatus status = statuses.get(category);
      return status != null ? status : ConsentStatus.Unknown;
    }

    /** Records the user's choice and tells the consent-changed listeners. */
    public void SetUserConsentStatus(ConsentCategory category, ConsentStatus status) {
      synchronized (this) {
        statuses.put(category, status);
      }
      Instance.Events.SystemEmit(SystemEvents.CONSENTS_SdkConsentChanged, category.name());
    }
  }

  public static final class AnalyticsModule {
    private boolean initialized;

    public void Initialize() {
      initialized = true;
    }

    public boolean IsInitialized() {
      return initialized;
    }
  }

  public static final class NotificationsModule {
    private boolean initialized;
    private String tag;

    public void Initialize() {
      initialized = true;
    }

    public boolean IsInitialized() {
      return initialized;
    }

    public void SetTag(String tag) {
      this.tag = tag;
    }

    public String GetTag() {
      return tag;
    }
  }
}
