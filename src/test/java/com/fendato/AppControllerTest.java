/*
 * Runs with the application the host created and checks what AppController's startup left behind:
 * encrypted preferences, an app-open manager and OneSignal handlers. Opened notifications are
 * routed to their launch URL, else to the customkey value, else to SplashActivity with the payload
 * in its "data" extra. Foreground notifications are completed with themselves.
 */
package com.fendato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.security.crypto.EncryptedSharedPreferences;

import app.utils.AppPreferences;

import com.fendato.ui.SplashActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app starts through the stand-ins, and routes the notifications it is handed. */
public class AppControllerTest extends HostTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsWithEncryptedPreferences() throws Exception {
        assertTrue(AppPreferences.sharedPreferences instanceof EncryptedSharedPreferences);
        assertNotNull(AppController.appOpenManager);
        assertNotNull(OneSignal.getNotificationWillShowInForegroundHandler()); // the last line of onCreate ran
        AppPreferences.putString("secretKey", "secretValue");
        assertEquals("secretValue", AppPreferences.getString("secretKey"));
        // Pending main-looper work is run before the preferences file is read from disk.
        idle();
        String file = new String(Files.readAllBytes(new File(app.getDataDir(), "shared_prefs/save_data.txt.xml").toPath()),
                StandardCharsets.UTF_8);
        // split returns one more piece than there are matches, so 3 matches give 4 pieces.
        assertEquals(3, file.split("<string name=").length - 1); // the two keysets and the entry, written
        // Names and values are stored encrypted, so neither appears in plain text in the file.
        assertFalse(file.contains("secretKey"));
        assertFalse(file.contains("secretValue"));
    }

    @Test
    public void openedNotificationOpensItsLaunchUrlElseItsCustomKeyElseTheSplash() throws Exception {
        // With both a launch URL and customkey set, the launch URL wins.
        assertEquals("https://site.example/news", open(new JSONObject().put("customkey", "https://site.example/key"),
                "https://site.example/news").getDataString());
        // Without a launch URL, the customkey value is opened.
        assertEquals("https://site.example/key", open(new JSONObject().put("customkey", "https://site.example/key"), null)
                .getDataString());
        JSONObject payload = new JSONObject().put("offer", "1");
        // With neither set, the splash is started and carries the payload as its JSON text.
        Intent splash = open(payload, null);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(payload.toString(), splash.getStringExtra("data"));
    }

    @Test
    public void foregroundNotificationIsCompletedWithItself() {
        OSNotification notification = new OSNotification(new JSONObject(), null);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        OneSignal.getNotificationWillShowInForegroundHandler().notificationWillShowInForeground(event);
        assertTrue(event.isCompleted());
        assertSame(notification, event.getCompletedNotification());
    }

    /**
     * Fires the opened handler with an Opened action and returns the activity the app then starts.
     * Intents without a component are the URL views, which are checked to be ACTION_VIEW.
     */
    private Intent open(JSONObject data, String launchUrl) {
        OneSignal.getNotificationOpenedHandler().notificationOpened(new OSNotificationOpenedResult(
                new OSNotification(data, launchUrl), new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null) assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }
}
