/*
 * Holds one chat message: a local and a remote ID, sender, recipient, kind, status, a typing flag,
 * a path and an optional Bitmap. Besides plain accessors there are two helpers.
 * getRemetente(String) classifies a message by its sender, and gerarConversaID builds a
 * conversation key that is the same whichever ID is passed first. Conversa extends this class, so
 * every conversation also carries these fields.
 */
package com.jalvolio.chattube.entities.banco;

import android.graphics.Bitmap;

import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.MensagemTipo;

public class Mensagem {

    /**
     * These are the codes returned by getRemetente(String): 3 when the sender equals the given ID,
     * 0 otherwise.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_MESSAGE_ME = 3;

    private Long localId;

    private String mensagemID;

    private String remetente;

    private String destinatario;

    private MensagemTipo tipo;

    private MensagemStatusEnum status;

    private boolean isTyping;

    private String path;

    private Bitmap imagem;

    private String _id;

    public boolean isTyping() {
        return isTyping;
    }

    public void setTyping(boolean typing) {
        isTyping = typing;
    }

    public String getDestinatario() {
        return destinatario;
    }

    public void setDestinatario(String destinatario) {
        this.destinatario = destinatario;
    }

    public MensagemTipo getTipo() {
        return tipo;
    }

    public void setTipo(MensagemTipo tipo) {
        this.tipo = tipo;
    }

    public String getRemetente() {
        return remetente;
    }

    /**
     * Calls equals on the argument, so a null uidDono throws NullPointerException, while a null
     * sender just yields TYPE_MESSAGE.
     */
    public int getRemetente(String uidDono) {
        if (uidDono.equals(remetente))
            return Mensagem.TYPE_MESSAGE_ME;
        else
            return Mensagem.TYPE_MESSAGE;

    }

    public void setRemetente(String remetente) {
        this.remetente = remetente;
    }

    public MensagemStatusEnum getStatus() {
        return status;
    }

    public void setStatus(MensagemStatusEnum status) {
        this.status = status;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Bitmap getImagem() {
        return imagem;
    }

    public void setImagem(Bitmap imagem) {
        this.imagem = imagem;
    }

    public String getMensagemID() {
        return mensagemID;
    }

    public void setMensagemID(String mensagemID) {
        this.mensagemID = mensagemID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Orders the two IDs by String.compareTo and joins them with an underscore, smaller first, so
     * both participants derive the same key: ("b9","a1") and ("a1","b9") both give "a1_b9". Equal
     * IDs give an empty string, and a null destinoID throws. Each call prints the result to
     * standard output.
     */
    public static String gerarConversaID(String deviceID, String destinoID) {

        int v = deviceID.compareTo(destinoID);

        String conversaID = "";

        if (v < 0) {
            conversaID = deviceID + "_" + destinoID;
        } else if (v == 0) {
            conversaID = "";
        } else {
            conversaID = destinoID + "_" + deviceID;
        }

        System.out.println("ConversaID = " + conversaID);

        return conversaID;
    }


    public static class Builder {

        private Bitmap mImage;

        public Builder() {

        }

        public Builder image(Bitmap bmp) {
            mImage = bmp;
            return this;
        }

        public Mensagem build() {
            return new Mensagem();
        }
    }

}
