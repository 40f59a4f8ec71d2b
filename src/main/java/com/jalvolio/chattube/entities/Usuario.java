/*
 * Holds one record for a device: the device ID it was created with, a channel ID, name and image,
 * a conversation ID, a status and last date, plus several string fields. getCanalNome reshapes the
 * name for display, and the rest are plain accessors. The fields v, versao and v_chat have getters
 * only, and no method in this class assigns them.
 */
package com.jalvolio.chattube.entities;

import android.text.TextUtils;

import java.util.Date;

public class Usuario extends Response {

    private String device_id;
    private String canalNome;
    private String canalImagem;
    private String canalID;
    private String conversaID;
    private String status;
    private Date last_date;
    private String v;
    private String versao;
    private String v_chat;
    private String chatGram;
    private String chatTube;

    public String getCanalID() {
        return canalID;
    }

    public void setCanalID(String canalID) {
        this.canalID = canalID;
    }

    public String getConversaID() {
        return conversaID;
    }

    public void setConversaID(String conversaID) {
        this.conversaID = conversaID;
    }

    public Usuario(){

    }

    /**
     * Sets only device_id; every other field stays null until its setter runs.
     */
    public Usuario(String android_id){

        this.device_id = android_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    /**
     * Upper-cases the stored name in place, so the field itself keeps the upper-case form for
     * later reads. It then cuts anything over 20 characters to its first 20 plus "...". Example: a
     * 30-character name returns 23 characters, and a name of exactly 20 returns unchanged. Null or
     * empty names come back as they are.
     */
    public String getCanalNome() {

        if(!TextUtils.isEmpty(canalNome)){
            canalNome = canalNome.toUpperCase();
            if(canalNome.length()>20){
                return canalNome.substring(0,20).toUpperCase() + "...";
            }
        }
        return canalNome;
    }

    public void setCanalNome(String canalNome) {

        this.canalNome = canalNome;

    }

    public String getCanalImagem() {
        return canalImagem;
    }

    public void setCanalImagem(String canalImagem) {
        this.canalImagem = canalImagem;
    }

    public Date getLast_date() {
        return last_date;
    }

    public void setLast_date(Date last_date) {
        this.last_date = last_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getV() {
        return v;
    }

    public String getVersao() {
        return versao;
    }

    public String getV_chat() {
        return v_chat;
    }

    public String getChatGram() {
        return chatGram;
    }

    public void setChatGram(String chatGram) {
        this.chatGram = chatGram;
    }

    public String getChatTube() {
        return chatTube;
    }

    public void setChatTube(String chatTube) {
        this.chatTube = chatTube;
    }
}
