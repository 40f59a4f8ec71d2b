/*
 * Loads one page of conversation users for a ConversasFragment in the background and hands it back
 * on the UI thread. In endless mode the page number comes from the UsuarioAdapter; otherwise it is
 * reset to 1. The request also carries the device id and the adapter's fixed page size. The reply
 * is parsed into a list of Usuario inside a local Response, and errors become a 500 Response.
 */
package com.jalvolio.chattube.services.conversa;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jalvolio.chattube.entities.Response;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.services.ServiceFactory;
import com.jalvolio.chattube.utils.UniqueID;
import com.jalvolio.chattube.v2.presentation.menu.chat.conversas.fragment.ConversasFragment;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.adapter.UsuarioAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class BuscarConversasService extends AsyncTask<Void, Void, Response> {

    private Boolean isEndLess;
    private ConversasFragment container;
    private UsuarioAdapter adapter;

    public BuscarConversasService(ConversasFragment container, Boolean isEndLess, UsuarioAdapter adapter) {
        this.container = container;
        this.isEndLess = isEndLess;
        this.adapter = adapter;
    }

    @Override
    protected Response doInBackground(Void... voids) {
        Log.d("script", "doInBackground BuscarConversasService");

        // A fresh load resets the adapter's page to 1 and always asks for page 1. An endless load
        // reads the current page from the adapter, which must then be non-null. For example, an
        // endless load with the adapter at page 3 sends page_number 3.
        if(!isEndLess) if(adapter != null) adapter.setPage_number(1);
        int page_number = isEndLess ? adapter.getPage_number() : 1;

        Response response = new Response();

        try {

            JSONObject params = new JSONObject();
            // The fragment must still be attached here, since its activity supplies the context
            // for the device id.
            params.put("device_id", UniqueID.deviceId(container.getActivity()));
            params.put("page_number", page_number);
            params.put("item_count", UsuarioAdapter.ITEM_COUNT);

            System.out.println("\n\n");
            System.out.println("item_count = "+UsuarioAdapter.ITEM_COUNT+" page_number = " +page_number);


            String json = ServiceFactory.getConnection("https://www.chat-server.example:8082/chat-tube/conversa/buscar/conversas", params.toString());
            Type usuariosType = new TypeToken<ArrayList<Usuario>>(){}.getType();
            Gson gson = new GsonBuilder().create();
            // The reply is a bare JSON array of Usuario, not a Response wrapper. It is trimmed
            // before parsing. responseCode keeps its default on success.
            response.setUsuarios(gson.fromJson(json.trim(), usuariosType));

            return response;
        } catch (Exception e) {
            String resMsg = e.getMessage() != null ? e.getMessage() : "";
            // Any failure, such as a malformed body, returns code 500 with the server base URL
            // removed from the message.
            response.setResponseMessage(resMsg.replace("https://www.chat-server.example:8082/chat-tube/", ""));
            response.setResponseCode(500);
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);

        // Delivery is skipped when the fragment has left its activity while the page was loading.
        if(container != null) {
            if (container.getActivity() != null && container.getActivity().getApplicationContext() != null) {
                // Only endless loads are delivered to the fragment. The reference is cleared once
                // the activity check passes, whether or not a result was delivered.
                if(isEndLess) container.retornoEndLessUserOnlineService(response);
                container = null;
            }
        }
    }
}
