/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is saved to private
 * preferences, and each data message is turned into a local notification by NotificationUtils.
 */
package com.jalvolio.chattube.services.foregroundservice;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalvolio.chattube.utils.NotificationUtils;

import java.util.Map;

public class FirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        Log.d("script", "Refreshed token: " + token);
        SharedPreferences.Editor editor = getSharedPreferences("TOKEN_PREF", MODE_PRIVATE).edit();
        // Stored under token in TOKEN_PREF, replacing any earlier value; apply writes to disk
        // asynchronously.
        editor.putString("token", token);
        editor.apply();
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> dataPayload = remoteMessage.getData();

        // A key missing from the data payload comes back as null and is passed on unchanged.
        String canalNome = dataPayload.get("canalNome");

        String mensagem = dataPayload.get("mensagem");
        String remetente = dataPayload.get("remetente");
        String tipo = dataPayload.get("tipo");

        NotificationUtils.gerarNotificacao(this, mensagem, canalNome, remetente, tipo);
    }
}
