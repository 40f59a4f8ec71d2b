/*
 * Fetches one page of users for a room on a background thread and hands the result back to
 * UsuariosActivity. doInBackground takes the page number from the adapter, posts a JSON body to
 * the user-search endpoint through ApiFactory and parses the reply with Gson into a list of
 * Usuario. Any exception instead yields a Response carrying an HTTP 500 code and the error
 * message. onPostExecute then routes the Response to the activity's endless-scroll callback or to
 * its fresh-load callback.
 */
package com.jalvolio.chattube.v2.data.api.buscar.usuarios;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvolio.chattube.entities.Response;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.utils.UniqueID;
import com.jalvolio.chattube.v2.data.api.factory.ApiFactory;
import com.jalvolio.chattube.v2.data.api.factory.url.ApiURL;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.UsuariosActivity;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.adapter.UsuarioAdapter;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuscarUsuariosRest extends AsyncTask<Void, Void, Response> {

    private String salaID;
    private UsuariosActivity container;
    private UsuarioAdapter adapter;
    private Boolean isEndLess;

    public BuscarUsuariosRest(String salaID, UsuariosActivity container, Boolean isEndLess, UsuarioAdapter adapter) {
        this.salaID = salaID;
        this.container = container;
        this.isEndLess = isEndLess;
        this.adapter = adapter;
    }

    @Override
    protected Response doInBackground(Void... params) {
        Log.d("script", "doInBackground UserOnlineService");

        int page_number = 1;

        // A fresh load resets the adapter's counter and always sends page_number 1, while an
        // endless load sends whatever page the adapter currently holds.
        if (!isEndLess) {
            if (adapter != null) {
                adapter.setPage_number(1);
            }
        }

        if (isEndLess) {
            page_number = adapter.getPage_number();
        }

        Response response = new Response();
        try {
            JSONObject login = new JSONObject();
            login.put("sala_id", salaID);
            login.put("device_id", UniqueID.deviceId(container));
            login.put("page_number", page_number);
            login.put("item_count", UsuarioAdapter.ITEM_COUNT);

            String results = ApiFactory.getConnection(ApiURL.USUARIOS_BUSCAR_USUARIOS, login.toString());//WS REST

            Type listType = new TypeToken<ArrayList<Usuario>>() {}.getType();
            Gson gson = new GsonBuilder().create();
            // Trimming removes surrounding whitespace from the reply before Gson parses it as a
            // JSON array.
            List<Usuario> usuarios = gson.fromJson(results.trim(), listType);

            response.setUsuarios(usuarios);
            return response;
        } catch (Exception e) {
            // Removes the base service URL text from the message, and a null message becomes an
            // empty string.
            response.setResponseMessage(e.getMessage() != null ? e.getMessage().replace("https://api.example:8082/service/", "") : "");
            response.setResponseCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
            return response;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // The callback runs only while the activity and its application context are still
        // available.
        if (container != null) {
            if (container.getApplicationContext() != null) {
                if (isEndLess) {
                    container.retornoEndLessUserOnlineService(response);
                } else {
                    container.retornoUserOnlineService(response);
                }
                // Drops the activity reference once the result has been delivered.
                container = null;
            }
        }

    }
}
