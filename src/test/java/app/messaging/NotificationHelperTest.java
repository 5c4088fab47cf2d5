/*
 * Tests parsing of message payloads whose info field holds a JSON string with a notification
 * object.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

  @Test
  public void parsesNestedInfoAndLeavesMissingFieldsNull() {
    NotificationHelper.MM_IvoryNotificationData data = NotificationHelper.parseNotificationData(
        "{\"info\":\"{\\\"notification\\\":{\\\"title\\\":\\\"Hello\\\",\\\"body\\\":\\\"World\\\"}}\"}");
    assertEquals("Hello", data.getTitle());
    assertEquals("World", data.getBody());
    // A field that is absent from the payload comes back as null.
    assertNull(data.getClickAction());
  }

  @Test
  public void payloadWithoutNotificationObjectGivesNull() {
    // Blank text, an info without a notification object and non-JSON text all give null instead of
    // throwing.
    assertNull(NotificationHelper.parseNotificationData("  "));
    assertNull(NotificationHelper.parseNotificationData("{\"info\":\"{}\"}"));
    assertNull(NotificationHelper.parseNotificationData("not json"));
  }
}
