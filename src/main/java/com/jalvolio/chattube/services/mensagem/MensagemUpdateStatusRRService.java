/*
 * Works through local rows at RR in at most 20 recursive batches inside doInBackground, sending
 * each batch in one status request. Rows reach RR in MensagemDownloadStatusRDService before it
 * reports to the server, so this task picks up the ones whose report failed. onPostExecute clears
 * the container's upload flag before continuing.
 */
package com.jalvolio.chattube.services.mensagem;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.Retorno;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.services.ServiceFactory;
import com.jalvolio.chattube.services.foregroundservice.MensagemService;
import com.jalvolio.chattube.sqlite.Banco;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Resends RR status for local messages still at RR and marks them RR_OK on success. It then chains
 * to MensagemDownloadStatusSService.
 */
public class MensagemUpdateStatusRRService extends AsyncTask<Void, Void, Boolean> {

    private MensagemService container;

    /**
     * Static and shared by all instances; each constructor replaces it with a new Banco.
     */
    private static Banco banco;

    private int count;

    public MensagemUpdateStatusRRService(Context context, MensagemService container) {
        this.container = container;
        banco = new Banco(context);
        count = 0;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d("script", "doInBackground MensagemUpdateStatusRRService");

        buscarMensagensLocal();

        return true;
    }

    private void buscarMensagensLocal() {
        // Queried again at every level, so rows already moved to RR_OK drop out of the next batch.
        List<Conversa> conversas = banco.buscarMensagemLocal(MensagemStatusEnum.RR.status());

        // Repeats while local messages remain, up to 20 batches
        if (conversas.size() > 0 && count < 20) {
            Log.d("script", "buscarMensagensLocal MensagemUpdateStatusRRService count = " + count);

            count++;

            // If the report fails the rows stay at RR, and the next recursion fetches the same
            // rows until count reaches 20.
            boolean ok = this.updateMensagens(conversas);

            if (ok) {
                this.atualizarRR_OK(conversas);
            }

            buscarMensagensLocal();
        }
    }

    private void atualizarRR_OK(List<Conversa> conversas) {
        List<String> ids = new ArrayList<>();

        for (Conversa conversa : conversas) {
            ids.add(conversa.getMensagemID());
        }

        banco.atualizarMensagens(ids, MensagemStatusEnum.RR_OK.status());
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        if (container != null) {
            container.estaRodandoUpload = false;
            Log.d("script", "Finalizou MensagemUpdateStatusRRService");
            this.container.runMensagemDownloadStatusSService();
        }
    }

    /**
     * Returns true only when the Retorno status is true, and false on any exception, including a
     * null reply.
     */
    private boolean updateMensagens(List<Conversa> conversas) {
        JSONArray ids = new JSONArray();
        for (Conversa conversa : conversas) {
            ids.put(conversa.getMensagemID());
        }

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

        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return false;
    }

}
