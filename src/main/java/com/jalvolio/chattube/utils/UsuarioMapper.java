/*
 * Turns a Usuario or an AdBlocker into a JSON string with Gson.
 */
package com.jalvolio.chattube.utils;

import com.google.gson.Gson;
import com.jalvolio.chattube.entities.AdBlocker;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.UsuarioJson;

public class UsuarioMapper {

    public static String getUsuarioAsJson(Usuario usuario){
        UsuarioJson usuarioJson = getUsuarioJson(usuario);
        return new Gson().toJson(usuarioJson);
    }

    public static String getAdBlockerAsJson(AdBlocker adBlocker){
        return new Gson().toJson(adBlocker);
    }

    /**
     * Copies only the device id and the channel id, name and image. Other Usuario values, such as
     * the chat URLs, never reach the JSON.
     */
    private static UsuarioJson getUsuarioJson(Usuario usuario) {
        UsuarioJson usuarioJson = new UsuarioJson();
        usuarioJson.setDevice_id(usuario.getDevice_id());
        usuarioJson.setCanalID(usuario.getCanalID());
        usuarioJson.setCanalNome(usuario.getCanalNome());
        usuarioJson.setCanalImagem(usuario.getCanalImagem());
        return usuarioJson;
    }
}
