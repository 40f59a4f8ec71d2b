/*
 * Uploads local messages at status L to the server, one batch per query result for at most 20
 * batches, and marks them S locally when the server accepts. doInBackground runs the recursive
 * loop. onPostExecute clears the container's upload flag and calls
 * runMensagemUpdateStatusRDService, which starts the chain of status tasks.
 */
package com.jalvolio.chattube.services.mensagem;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class MensagemUploadService extends AsyncTask<Void, Void, Boolean> {

    private MensagemService container;

    /**
     * Static and shared by all instances; each constructor replaces it with a new Banco.
     */
    private static Banco banco;

    private int count;

    public MensagemUploadService(Context context, MensagemService container) {
        this.container = container;
        banco = new Banco(context);
        count = 0;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d("script", "doInBackground MensagemUploadService");

        buscarMensagensLocal();

        return true;
    }

    private void buscarMensagensLocal() {
        List<Conversa> conversas = banco.buscarMensagemLocal(MensagemStatusEnum.L.status());

        // Repeats while local messages remain, up to 20 batches
        if (conversas.size() > 0 && count < 20) {
            Log.d("script", "buscarMensagensLocal MensagemUploadService count = " + count);

            count++;
            // A failed upload leaves the rows at L, so the next query returns them again and they
            // are retried until count reaches 20.
            uploadMensagens(conversas);
            buscarMensagensLocal();
        }
    }

    @Override
    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        if (container != null) {
            container.estaRodandoUpload = false;
            Log.d("script", "Finalizou MensagemUploadService");
            this.container.runMensagemUpdateStatusRDService();
        }
    }

    private void uploadMensagens(List<Conversa> conversas) {
        try {

            List<String> mensagemIDs = new ArrayList<>();

            for (Conversa conversa : conversas) {
                mensagemIDs.add(conversa.getMensagemID());

                // Only the in-memory objects change here, so the server receives them as S while
                // the local rows change only after success.
                conversa.setStatus(MensagemStatusEnum.S);
            }

            // A default Gson serialises the list, and the Gson built below with a date format
            // parses the reply.
            Gson gson = new Gson();
            String json = ServiceFactory.getConnection("https://server.example:8082/chat-tube/mensagem/upload", gson.toJson(conversas));

            gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();
            Retorno retorno = gson.fromJson(json, Retorno.class);
            System.out.println(retorno);
            if (retorno.isStatus()) {
                atualizarMensagens(mensagemIDs);
            }

        } catch (Exception ex) {
            // Exceptions, including the one from a null reply, are only logged here, so the rows
            // stay at L.
            Log.e("df", ex.toString());
        }
    }

    private void atualizarMensagens(List<String> mensagemIDs) {
        banco.atualizarMensagens(mensagemIDs, MensagemStatusEnum.S.status());
    }

}
