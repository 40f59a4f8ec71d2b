package com.jalvolio.chattube;

import com.google.gson.Gson;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.services.ServiceFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/** Talks to the stand-in chat server as the tests' side: its REST calls and its settings. */
public final class StandIn {

    public static final String CHAT = "https://www.chatapi.example:8082/chat-tube/";

    private StandIn() {
    }

    public static String post(String path, String json) throws Exception {
        return ServiceFactory.getConnection(CHAT + path, json);
    }

    /** What logins hand out and which routes drop the connection; restore() puts them back. */
    public static void settings(String json) throws Exception {
        post("standin/settings", json);
    }

    public static void restore() throws Exception {
        settings("{\"versao\":\"30\",\"v_chat\":\"30\",\"v\":\"0\",\"down\":[]}");
    }

    /** How many devices the server counts in a room. */
    public static int online(String pais, String sala) {
        try {
            JSONArray salas = new JSONArray(post("usuarios/v2/buscar/salas", new JSONObject().put("pais_id", pais).toString()));
            for (int i = 0; i < salas.length(); i++) {
                if (sala.equals(salas.getJSONObject(i).getString("sala"))) {
                    return salas.getJSONObject(i).getInt("online");
                }
            }
            return 0;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A user that picked a channel, as the profile screen leaves it on the server. */
    public static Usuario user(String deviceId, String canalNome) throws Exception {
        JSONObject json = new JSONObject().put("device_id", deviceId).put("canalID", "UC" + deviceId)
                .put("canalNome", canalNome).put("canalImagem", "https://www.youtube.com/standin/" + deviceId + ".png");
        return new Gson().fromJson(post("user/update/profile", json.toString()), Usuario.class);
    }
}
