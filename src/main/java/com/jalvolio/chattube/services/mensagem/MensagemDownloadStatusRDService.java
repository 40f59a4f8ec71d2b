/*
 * Downloads from the server, in batches, the messages this device sent that are at status RD,
 * marks them RR locally, reports RR to the server and marks them RR_OK locally when the server
 * accepts. All of this runs in doInBackground through the recursive start method, and
 * onPostExecute then stops the MensagemService container. Rows left at RR after a failed report
 * are the ones MensagemUpdateStatusRRService later resends.
 */
package com.jalvolio.chattube.services.mensagem;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.Retorno;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.services.ServiceFactory;
import com.jalvolio.chattube.services.foregroundservice.MensagemService;
import com.jalvolio.chattube.sqlite.Banco;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MensagemDownloadStatusRDService extends AsyncTask<Void, Void, Boolean> {

    /**
     * Static, so all instances share it; each constructor replaces it with a new Banco built on
     * the given context.
     */
    private static Banco banco;

    private MensagemService container;

    /**
     * Number of batches handled in this run; it bounds the recursion in start.
     */
    private int count;

    private String deviceID;

    public MensagemDownloadStatusRDService(Context context, MensagemService container, String deviceID) {
        this.container = container;
        banco = new Banco(context);
        count = 0;
        this.deviceID = deviceID;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d("script", "doInBackground MensagemDownloadStatusRDService");

        start();

        return true;
    }

    private void start() {
        // Null when the request or parsing threw, because downloadMensagens records the exception
        // and returns null.
        List<Conversa> conversas = downloadMensagens();

        // Repeats while the server returns messages, up to 20 batches
        if (conversas != null && conversas.size() > 0 && count < 20) {
            Log.d("script", "start MensagemDownloadStatusRDService count = " + count);
            count++;

            // The local status moves to RR before the server is told, so a failed report leaves
            // the rows at RR instead of at their earlier status.
            JSONArray ids = atualizarMensagensStatus(conversas);

            boolean ok = this.atualizarMensagens(ids);

            if (ok) {
                this.atualizarRR_OK(conversas);
            }

            // This is recursion, not a loop, and each level downloads before checking count. With
            // a server that always returns messages there are 21 downloads and 20 processed
            // batches, and the 21st result is dropped. A failed report does not stop the
            // recursion, so the same ids can be returned again in the next batch.
            this.start();
        }
    }

    private void atualizarRR_OK(List<Conversa> conversas) {
        List<String> ids = new ArrayList<>();

        for (Conversa conversa : conversas) {
            ids.add(conversa.getMensagemID());
        }

        banco.atualizarMensagens(ids, MensagemStatusEnum.RR_OK.status());
    }

    private JSONArray atualizarMensagensStatus(List<Conversa> mensagens) {
        JSONArray ids = new JSONArray();
        List<String> idsStatus = new ArrayList<>();

        for (Conversa conversa : mensagens) {
            idsStatus.add(conversa.getMensagemID());
            ids.put(conversa.getMensagemID());
        }

        banco.atualizarMensagens(idsStatus, MensagemStatusEnum.RR.status());

        return ids;
    }

    /**
     * Sends every id of the batch in one request with status RR. Returns true only when the
     * Retorno status is true. Any exception, including the one raised when a null reply leaves
     * retorno null, is recorded to Crashlytics and gives false.
     */
    private boolean atualizarMensagens(JSONArray ids) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ids", ids);
            obj.put("status", MensagemStatusEnum.RR.status());

            String json = ServiceFactory.getConnection("https://server.example:8082/chat-tube/mensagem/atualizar/status", obj.toString());
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
            Retorno retorno = gson.fromJson(json, Retorno.class);
            System.out.println(retorno);
            if (retorno.isStatus()) {
                return true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Requests the messages whose remetente is this device and whose status is RD, and parses the
     * reply as a list of Conversa. Returns null on any exception.
     */
    private List<Conversa> downloadMensagens() {
        List<Conversa> conversas = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("remetente", deviceID);
            obj.put("status", MensagemStatusEnum.RD.status());

            String json = ServiceFactory.getConnection("https://server.example:8082/chat-tube/mensagem/buscar/ids", obj.toString());
            Type type = new TypeToken<ArrayList<Conversa>>() {
            }.getType();
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create();

            conversas = gson.fromJson(json, type);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return conversas;
    }

    /**
     * Runs on the main thread after doInBackground. This task ends the chain and stops the service
     * whatever the batches returned.
     */
    @Override
    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        if (container != null) {
            Log.d("script", "Finalizou MensagemDownloadStatusRDService");
            Log.d("script", "doInBackground MensagemDownloadStatusRDService stopSelf");
            container.stopSelf();
        }
    }

}
