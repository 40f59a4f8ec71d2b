/*
 * Drives FirebaseMessageService directly. A new token lands in the TOKEN_PREF preferences, and
 * each data push posts notification id 1 on the exampleServiceChannel channel, with a tap intent
 * that opens SplashScreenActivity carrying the sender. Every push reuses id 1, so each one
 * replaces the one before it, which is why the later checks read id 1 again.
 */
package com.jalvolio.chattube.services.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessageServiceTest {

    @Test
    public void keepsTheTokenAndNotifiesPushesThatOpenTheSplashScreen() throws Exception {
        Application app = Phone.boot(Phone.newDeviceId("push"));
        FirebaseMessageService service = Robolectric.buildService(FirebaseMessageService.class).create().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        service.onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("TOKEN_PREF", 0).getString("token", null));

        service.onMessageReceived(push("TEXT"));
        Notification text = shadowOf(manager).getNotification(1);
        assertEquals("Friend Channel", shadowOf(text).getContentTitle().toString());
        assertEquals("Oi!", shadowOf(text).getContentText().toString());
        assertEquals("exampleServiceChannel", manager.getNotificationChannel(text.getChannelId()).getId());
        Intent tap = shadowOf(text.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), tap.getComponent().getClassName());
        // The tap intent carries the push's sender as the remetente extra.
        assertEquals("friend-1", tap.getStringExtra("remetente"));

        service.onMessageReceived(push("IMAGE"));
        // An IMAGE push shows a symbol instead of its mensagem text.
        assertEquals("📷", shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString());

        // A push from another sender must replace the pending intent's extra rather than keep
        // friend-1's.
        service.onMessageReceived(push("TEXT", "friend-2"));
        tap = shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent();
        assertEquals("friend-2", tap.getStringExtra("remetente"));
    }

    private static RemoteMessage push(String tipo) {
        return push(tipo, "friend-1");
    }

    /**
     * Builds a data-only push with the four keys whose effects are asserted above: canalNome,
     * mensagem, remetente and tipo.
     */
    private static RemoteMessage push(String tipo, String remetente) {
        return new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("canalNome", "Friend Channel")
                .addData("mensagem", "Oi!").addData("remetente", remetente).addData("tipo", tipo).build();
    }
}
