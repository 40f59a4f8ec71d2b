/*
 * Posts a chat-message notification that opens the splash screen with the sender's device id.
 * Sound and vibration follow the switches stored in BancoSharedPreferences, which are read on
 * every call. Every notification uses the same id, so a new message replaces the one already shown
 * instead of stacking.
 */
package com.jalvolio.chattube.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivity;

public class NotificationUtils {

    public static final int NOTIFICATION_ID = 1;


    public static void gerarNotificacao(
            Context context,
            String encodedMessage,
            String deviceNome,
            String deviceId,
            String messageType) {

        Boolean notificacaoSom = BancoSharedPreferences.getNotificacaoSom(context);
        Boolean notificacaoVibracao = BancoSharedPreferences.getNotificacaoVibracao(context);

        // The splash screen receives the sender id under remetente. CLEAR_TOP removes any
        // activities above an existing instance of it.
        Intent i = new Intent(context, SplashScreenActivity.class);

        i.putExtra("remetente", deviceId);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent fire only once. Request code 0 is shared by every
        // notification, so FLAG_UPDATE_CURRENT puts this sender into the one still pending.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        String texto = encodedMessage;
        // Image messages show a camera emoji in place of their encoded content; every other type
        // shows the text as received.
        if ( MensagemTipo.IMAGE.tipo().equalsIgnoreCase(messageType) ){
            texto = "📷";
        }

        // The builder is bound to the channel id exampleServiceChannel. setAutoCancel removes the
        // notification once it is tapped.
        NotificationCompat.Builder builder = new  NotificationCompat.Builder(context, "exampleServiceChannel")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(deviceNome)
                .setContentText( texto )
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (notificacaoVibracao){
            // The pattern waits 500 ms, then vibrates for 250 ms.
            builder.setVibrate(new long[]{ 500,250 });
        }

        if (notificacaoSom){
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) );
        }

        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(NOTIFICATION_ID, notification );
    }

}
