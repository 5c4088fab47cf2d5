/*
 * Carries a tapped app's launch intent and which kind of card was tapped, as an event-bus message.
 * Both fields are final and set only by the constructor.
 */
package app.consent;

import android.content.Intent;

/**
 * Posted on the event bus when the user taps an app (the superuser-app card of the root check or
 * an installed root app); the subscriber decides what to show before starting {@link #intent}.
 */
public class AppClickEvent {

  public enum ClickType {
    CLICK_ON_APP_CARD,
    CLICK_ON_INSTALLED_APP,
  }

  public final Intent intent;
  public final ClickType clickType;

  public AppClickEvent(Intent intent, ClickType clickType) {
    this.intent = intent;
    this.clickType = clickType;
  }
}
