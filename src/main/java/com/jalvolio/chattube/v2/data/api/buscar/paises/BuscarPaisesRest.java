/*
 * Fetches the country list in the background and delivers it to a BuscarPaisesListener on the main
 * thread. Gson parses the JSON array into Pais objects, and PaisesUtil.setupPaises wraps them. A
 * failure becomes a Paises with response code 500 instead of an exception.
 */
package com.jalvolio.chattube.v2.data.api.buscar.paises;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.entities.pais.Paises;
import com.jalvolio.chattube.v2.data.api.factory.ApiFactory;
import com.jalvolio.chattube.v2.utils.PaisesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BuscarPaisesRest extends AsyncTask<Void, Void, Paises> {

    private BuscarPaisesListener listener;

    public BuscarPaisesRest(BuscarPaisesListener listener) {
        this.listener = listener;
    }

    @Override
    protected Paises doInBackground(Void... voids) {
        String customError = "";
        Log.d("script", "doInBackground GetPaisesService");
        try {
            String connection = ApiFactory.getConnection("usuarios/v2/buscar/paises", "");

            // The TypeToken keeps the ArrayList<Pais> element type that generic erasure would
            // otherwise lose, so Gson builds Pais objects rather than maps.
            Type listType = new TypeToken<ArrayList<Pais>>() {}.getType();
            return PaisesUtil.setupPaises(new Gson().fromJson(connection, listType));

        } catch (Exception e) {
            // The server's base URL is stripped from the message, and a null message falls back to
            // the empty customError.
            String responseMessage = e.getMessage() != null ? e.getMessage().replace("https://chattube-api.example:8082/chat-tube/", "") : customError;
            Paises paises = new Paises();
            paises.setResponseMessage(responseMessage);
            paises.setResponseCode(500);
            return paises;
        }
    }

    @Override
    protected void onPostExecute(Paises paises) {
        listener.onResultsBuscarPaisesRest(paises);
    }

    public interface BuscarPaisesListener {
        void onResultsBuscarPaisesRest(Paises paises);
    }
}
