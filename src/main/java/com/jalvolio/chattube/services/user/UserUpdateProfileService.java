package com.jalvolio.chattube.services.user;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.services.ServiceFactory;
import com.jalvolio.chattube.utils.UsuarioMapper;

/**
 * Sends the edited profile off the main thread. No listener is attached, so the parsed reply is
 * only reachable through get() on the task or an onPostExecute of the caller's. Errors come back
 * as a Usuario with code 500 and a path-only message.
 */
public class UserUpdateProfileService extends AsyncTask<Void,Void,Usuario> {
    private Usuario usuario;

    public UserUpdateProfileService(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    protected Usuario doInBackground(Void... voids) {
        Log.d("script", "doInBackground UserUpdateProfileService");
        try {
            String userJson = ServiceFactory.getConnection("https://www.chatapi.example:8082/chat-tube/user/update/profile", UsuarioMapper.getUsuarioAsJson(usuario));
            // Date fields must match this pattern, with milliseconds and a literal Z. Any other
            // form makes parsing throw, and the catch then returns code 500.
            return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create().fromJson(userJson, Usuario.class);
        } catch (Exception e) {
            String message = "";
            if (e.getMessage() != null) {
                message = e.getMessage().replace("https://www.chatapi.example:8082/chat-tube/", "");
            }
            Usuario user = new Usuario();
            user.setResponseMessage(message);
            user.setResponseCode(500);
            return user;
        }
    }

}
