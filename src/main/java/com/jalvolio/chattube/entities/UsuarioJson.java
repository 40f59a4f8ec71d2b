package com.jalvolio.chattube.entities;

/**
 * The user as sent to user/login and user/update/profile: the device id and the channel.
 */
public class UsuarioJson {

    private String device_id;
    private String canalID;
    private String canalNome;
    private String canalImagem;

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setCanalID(String canalID) {
        this.canalID = canalID;
    }

    public void setCanalNome(String canalNome) {
        this.canalNome = canalNome;
    }

    public void setCanalImagem(String canalImagem) {
        this.canalImagem = canalImagem;
    }
}
