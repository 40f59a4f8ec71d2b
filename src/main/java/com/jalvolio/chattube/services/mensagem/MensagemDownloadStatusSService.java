/*
 * Downloads the messages addressed to this device that the server holds at status S, in at most 20
 * batches. Each batch is stored locally at status RD, RD is reported to the server, and the rows
 * are marked RD_OK when the server accepts. After each batch it sends the
 * BROADCAST_MENSAGEM_BAIXADA broadcast. When done, onPostExecute clears the container's download
 * flag and moves on to the RD status download. Rows left at RD after a failed report are the ones
 * MensagemUpdateStatusRDService resends.
 */
package com.jalvolio.chattube.services.mensagem;

import android.content.Context;
import android.content.Intent;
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

public class MensagemDownloadStatusSService extends AsyncTask<Void, Void, Boolean> {

    /**
     * Static and shared by all instances; each constructor replaces it with a new Banco.
     */
    private static Banco banco;

    private MensagemService container;

    /**
     * Kept so the broadcast can be sent from the background thread.
     */
    private final Context context;

    private int count;

    private String deviceID;

    public MensagemDownloadStatusSService(Context context, MensagemService container, String deviceID) {
        this.container = container;
        banco = new Banco(context);
        count = 0;
        this.deviceID = deviceID;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d("script", "doInBackground MensagemDownloadStatusSService");

        start();

        return true;
    }

    private void start() {
        // Null when the request or parsing threw, because downloadMensagens returns null after
        // recording the exception.
        List<Conversa> conversas = downloadMensagens();

        // Repeats while the server returns messages, up to 20 batches
        if (conversas != null && conversas.size() > 0 && count < 20) {
            Log.d("script", "start MensagemDownloadStatusSService count = " + count);
            count++;

            // Inserts every message at RD before the server call, so the rows exist locally even
            // when the report fails.
            JSONArray ids = salvarMensagens(conversas);

            boolean ok = this.atualizarMensagens(ids);

            if (ok) {
                this.atualizarRD_OK(conversas);
            }

            // Sent after every batch whether or not the server accepted the status, because the
            // rows were already inserted.
            sendBroadCast();
            // Each level downloads again before the count check. So at most 20 batches are stored,
            // and a 21st download can still happen with its result dropped.
            this.start();
        }
    }

    private void sendBroadCast() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_MENSAGEM_BAIXADA");
        context.sendBroadcast(intent);
    }

    private void atualizarRD_OK(List<Conversa> conversas) {
        List<String> ids = new ArrayList<>();

        for (Conversa conversa : conversas) {
            ids.add(conversa.getMensagemID());
        }

        banco.atualizarMensagens(ids, MensagemStatusEnum.RD_OK.status());
    }

    /**
     * Reports RD for all ids of the batch in one request. Returns true only when the Retorno
     * status is true, and false on any exception, including a null reply.
     */
    private boolean atualizarMensagens(JSONArray ids) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("ids", ids);
            obj.put("status", MensagemStatusEnum.RD.status());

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

    private JSONArray salvarMensagens(List<Conversa> conversas) {
        JSONArray ids = new JSONArray();

        for (Conversa conversa : conversas) {
            // The status is set on the object before insertion so that the stored row carries RD.
            conversa.setStatus(MensagemStatusEnum.RD);
            banco.inserirMensagem(conversa);

            ids.put(conversa.getMensagemID());
        }

        return ids;
    }

    /**
     * Requests the messages whose destinatario is this device and whose status is S. Returns null
     * on any exception.
     */
    private List<Conversa> downloadMensagens() {
        List<Conversa> conversas = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("destinatario", deviceID);
            obj.put("status", MensagemStatusEnum.S.status());

            String json = ServiceFactory.getConnection("https://server.example:8082/chat-tube/mensagem/download", obj.toString());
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

    @Override
    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        if (container != null) {
            // The flag is cleared on the main thread before the chain moves on to
            // MensagemDownloadStatusRDService.
            container.estaRodandoDownload = false;
            Log.d("script", "Finalizou MensagemDownloadStatusSService");
            container.runMensagemDownloadStatusRDService();
        }
    }

}
