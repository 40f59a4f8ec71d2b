/*
 * Fetches the rooms of one country in the background by posting its pais_id as JSON to the salas
 * endpoint, and delivers the result to a BuscarSalasListener on the main thread. The reply is
 * parsed as a list of Pais and turned into Salas by PaisesUtil.setupSalas with the same country
 * id. A failure becomes a Salas with response code 500.
 */
package com.jalvolio.chattube.v2.data.api.buscar.salas;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.entities.pais.Salas;
import com.jalvolio.chattube.v2.data.api.factory.ApiFactory;
import com.jalvolio.chattube.v2.utils.PaisesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class BuscarSalasRest extends AsyncTask<Void, Void, Salas> {

    private String pais_id;
    private BuscarSalasListener listener;

    public BuscarSalasRest(BuscarSalasListener listener, String pais_id) {
        this.listener = listener;
        this.pais_id = pais_id;
    }

    @Override
    protected Salas doInBackground(Void... voids) {
        Log.d("script", "doInBackground GetSalasService");
        try {
            JSONObject json = new JSONObject();
            json.put("pais_id", pais_id);

            String connection = ApiFactory.getConnection("usuarios/v2/buscar/salas", json.toString());

            // The rooms are read with the same ArrayList<Pais> type as the country list, with the
            // TypeToken keeping that element type for Gson.
            Type listType = new TypeToken<ArrayList<Pais>>() {}.getType();
            return PaisesUtil.setupSalas(new Gson().fromJson(connection, listType), pais_id);

        } catch (Exception e) {
            // Unlike the country request, the message comes from toString, so it starts with the
            // exception class name; the base URL is stripped from it.
            String responseMessage = e.toString() != null ? e.toString().replace("https://chattube-api.example:8082/chat-tube/", "") : "";
            Salas salas = new Salas();
            salas.setResponseMessage(responseMessage);
            salas.setResponseCode(500);
            return salas;
        }
    }

    @Override
    protected void onPostExecute(Salas salas) {
        listener.onResultsBuscarSalasRest(salas);
    }

    public interface BuscarSalasListener {
        void onResultsBuscarSalasRest(Salas salas);
    }
}
