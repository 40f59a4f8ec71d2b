/*
 * Logs a user in off the main thread and passes the resulting Usuario to the splash screen
 * activity. doInBackground always returns a Usuario: either the parsed server reply or one built
 * locally with code 500. onPostExecute delivers it on the UI thread.
 */
package com.jalvolio.chattube.services.user;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.services.ServiceFactory;
import com.jalvolio.chattube.utils.UsuarioMapper;
import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivity;

public class LoginService extends AsyncTask<Void,Void,Usuario> {
    private Usuario usuario;
    private SplashScreenActivity container;

    public LoginService(Usuario usuario, SplashScreenActivity container) {
        this.usuario = usuario;
        this.container = container;
    }

    @Override
    protected Usuario doInBackground(Void... voids) {
        Log.d("script", "doInBackground LoginService");
        try {
            String userJson = ServiceFactory.getConnection("https://www.chatapi.example:8082/chat-tube/user/login", UsuarioMapper.getUsuarioAsJson(usuario));
            // The reply string from ServiceFactory.getConnection is parsed with dates in ISO form
            // with milliseconds and a literal Z.
            return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create().fromJson(userJson, Usuario.class);
        } catch (Exception e) {
            String message = "";
            if (e.getMessage() != null) {
                // The base address prefix is cut from the message, so only a path such as
                // user/login remains; a null message leaves it empty.
                message = e.getMessage().replace("https://www.chatapi.example:8082/chat-tube/", "");
            }
            Usuario user = new Usuario();
            user.setResponseMessage(message);
            user.setResponseCode(500);
            return user;
        }
    }

    @Override
    protected void onPostExecute(Usuario usuario) {
        super.onPostExecute(usuario);
        if (container != null && container.getApplicationContext() != null) {
            container.retornoLoginService(usuario);
            // The reference is cleared after delivery, so the activity is called at most once and
            // not kept by the task.
            this.container = null;
        }
    }

}
