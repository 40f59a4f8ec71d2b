/*
 * Fetches one conversation between two users from the chat server in the background. It returns
 * the server's Response, or a failure Response built locally.
 */
package com.jalvolio.chattube.services.conversa;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.jalvolio.chattube.entities.Response;
import com.jalvolio.chattube.services.ServiceFactory;

import org.json.JSONObject;

public class BuscarConversaService extends AsyncTask<Void, Void, Response> {

    private String uid;
    private String uidDono;

    /**
     * Arguments arrive owner first, then the other user, and are sent as p1 and p2 in that order.
     */
    public BuscarConversaService(String uidDono, String uid) {
        this.uid = uid;
        this.uidDono = uidDono;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        Log.d("script", "doInBackground BuscarConversaService");

        Response response = new Response();

        try {

            JSONObject params = new JSONObject();
            params.put("p1", uidDono);
            params.put("p2", uid);

            String json = ServiceFactory.getConnection("https://www.chat-server.example:8082/chat-tube/conversa/buscar/conversa", params.toString());
            Gson gson = new Gson();
            // On success the parsed server reply is returned as is, and the local response is
            // discarded.
            return gson.fromJson(json, Response.class);
        } catch (Exception e) {
            String resMsg = e.getMessage() != null ? e.getMessage() : "";
            // A failure yields code 500, with the server base URL stripped from the message so
            // that only the path after chat-tube/ remains.
            response.setResponseMessage(resMsg.replace("https://www.chat-server.example:8082/chat-tube/", ""));
            response.setResponseCode(500);
        }
        return response;
    }
}
