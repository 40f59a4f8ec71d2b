/*
 * Registers the notification channel "exampleServiceChannel" when the process starts, so
 * notifications posted under that id later have a channel.
 */
package com.jalvolio.chattube;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

/**
 * Creates, once at start, the notification channel that MensagemService and NotificationUtils post
 * to.
 */
public class ChatTubeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android 8.0 (API 26), so older versions skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("exampleServiceChannel",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
