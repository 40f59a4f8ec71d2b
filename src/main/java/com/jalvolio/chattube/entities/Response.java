package com.jalvolio.chattube.entities;

import java.util.List;

/**
 * Result of a server call. Successful answers never carry a code, so responseCode starts at 200
 * (HTTP OK) and only failures set it.
 */
public class Response {

    private int responseCode = 200;
    private String responseMessage;
    private List<Usuario> usuarios;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public List<Usuario> getUsuarios() {
        return usuarios;
    }

    public void setUsuarios(List<Usuario> usuarios) {
        this.usuarios = usuarios;
    }
}
