/*
 * Sends the device id as a JSON body to the usuarios/v2/atualizar/last_date endpoint on a
 * background thread. The response is only logged, any exception is ignored, and nothing is
 * returned to the caller.
 */
package com.jalvolio.chattube.v2.data.api.atualizar;

import android.os.AsyncTask;
import android.util.Log;

import com.jalvolio.chattube.v2.data.api.factory.ApiFactory;

import org.json.JSONObject;

public class AtualizarLastDateRest extends AsyncTask<Void, Void, Void> {

    private String deviceID;

    public AtualizarLastDateRest(String deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Log.d("script", "doInBackground AtualizarLastDateRest");

        try {
            JSONObject json = new JSONObject();
            json.put("device_id", deviceID);

            String connection = ApiFactory.getConnection("usuarios/v2/atualizar/last_date", json.toString());

            Log.d("script", "Atualizando = " + connection);

        } catch (Exception ignored) {}

        return null;
    }
}
