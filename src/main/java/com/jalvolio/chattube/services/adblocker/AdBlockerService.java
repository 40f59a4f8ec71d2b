/*
 * Sends an AdBlocker record, turned into JSON by UsuarioMapper, to the chat server from a
 * background thread and discards the reply.
 */
package com.jalvolio.chattube.services.adblocker;

import android.os.AsyncTask;
import android.util.Log;

import com.jalvolio.chattube.entities.AdBlocker;
import com.jalvolio.chattube.services.ServiceFactory;
import com.jalvolio.chattube.utils.UsuarioMapper;

public class AdBlockerService extends AsyncTask<Void, Void, Void> {

    private AdBlocker adBlocker;

    public AdBlockerService(AdBlocker adBlocker) {
        this.adBlocker = adBlocker;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.d("script", "doInBackground AdBlockerService");

        try {
            ServiceFactory.getConnection("https://www.chat-server.example:8082/chat-tube/user/adblocker", UsuarioMapper.getAdBlockerAsJson(adBlocker));
        } catch (Exception e) {
            // Any failure, including a JSON conversion error, is only logged under the Ads tag,
            // with fallback text when the exception has no message; the caller gets nothing back
            // either way.
            String erro = e.getMessage() != null ? e.getMessage() : "Erro desconhecido";
            Log.d("Ads", erro);
        }
        return null;
    }
}
