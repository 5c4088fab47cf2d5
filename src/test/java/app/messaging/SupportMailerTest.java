/*
 * Tests the support mail flow. It starts a chooser around a send-multiple email whose subject,
 * address and body come from the metadata, and attaches a Metadata.txt file through the app's file
 * provider. That file holds the same metadata plus display details and the prompt.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import io.maplemedia.commons.android.MM_FileProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SupportMailerTest {

  /**
   * All intents here are started from the application, so awaitChooser reads them from its shadow.
   */
  private final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void forgetOtherTestsFileRoots() {
    // FileProvider caches each authority's roots statically; each test has its own data dir.
    ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
  }

  private Intent awaitChooser() throws InterruptedException {
    // Polls up to 500 rounds of 10 ms, about 5 seconds, since the chooser may start later.
    for (int i = 0; i < 500; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Intent started = shadowOf(app).getNextStartedActivity();
      if (started != null) return started;
      Thread.sleep(10);
    }
    throw new AssertionError("no chooser started");
  }

  @Test
  public void contactSupportStartsChooserWithMetadataAttachment() throws Exception {
    // The metadata here is the app name, a purchases list and no subscriptions.
    SupportMailer.contactSupport(app, "support@example.com",
        new SupportMailer.MM_SupportMetadata("Checker", Arrays.asList("premium", "tip"), null));

    Intent chooser = awaitChooser();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, email.getAction());
    // The subject is the metadata's app name followed by Support Android.
    assertEquals("Checker Support Android", email.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    // With no body text given, the body opens with the reason prompt and blank lines before the
    // metadata.
    assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("Reason for contacting support:\n\n\n\nApp ID: "));
    ArrayList<Uri> streams = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertEquals(MM_FileProvider.getAuthority(app), streams.get(0).getAuthority());
    // The first attachment is the metadata file under the app's file provider authority.
    assertTrue(streams.get(0).getPath().endsWith("Metadata.txt"));
  }

  @Test
  public void metadataTextListsPurchasesAndPriority() throws Exception {
    // The empty first list gives IAP: No, the second list is joined with commas, and true appears
    // as Priority Support.
    SupportMailer.sendEmailWithMetadata(
        new SupportMailer.MM_SupportMetadata("Checker", Collections.emptyList(), Arrays.asList("monthly", "yearly")),
        app, null, true, "Hi", "Prompt", null, "support@example.com");

    String metadata = "App ID: " + app.getPackageName() + "\n"
        + "Platform: Android " + Build.VERSION.RELEASE + ", API " + Build.VERSION.SDK_INT + "\n"
        + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + "\n"
        + "App version: " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName + "\n"
        + "IAP: No\n"
        + "Subscriptions: monthly, yearly\n\n"
        + "Priority Support: true";
    Intent email = awaitChooser().getParcelableExtra(Intent.EXTRA_INTENT);
    // The body is the given text, then four newlines, then the metadata block.
    assertEquals("Hi\n\n\n\n" + metadata, email.getStringExtra(Intent.EXTRA_TEXT));
    String file = new String(Files.readAllBytes(new File(app.getFilesDir(), "Metadata.txt").toPath()),
        StandardCharsets.UTF_8);
    // The file repeats the metadata, adds a Display section after a blank line, and ends with the
    // prompt.
    assertTrue(file, file.startsWith(metadata + "\n\nDisplay: "));
    assertTrue(file, file.endsWith("\nPrompt"));
  }
}
