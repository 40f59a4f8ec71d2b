/*
 * Holds a conversation summary on top of every Mensagem field: conversaID, a mensagem text, the
 * mensagemNaoLida count, a long data value and a channel ID, name and image. getCanalNome shortens
 * the name for display, and clone returns a shallow copy that includes the inherited Mensagem
 * fields.
 */
package com.jalvolio.chattube.entities.banco;

import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Conversa extends Mensagem implements Cloneable {

    private String conversaID;
    private String mensagem;
    private int mensagemNaoLida;
    private long data;

    private String canalID;
    private String canalNome;
    private String canalImagem;


    public String getConversaID() {
        return conversaID;
    }

    public void setConversaID(String conversaID) {
        this.conversaID = conversaID;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public int getMensagemNaoLida() {
        return mensagemNaoLida;
    }

    public void setMensagemNaoLida(int mensagemNaoLida) {
        this.mensagemNaoLida = mensagemNaoLida;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public String getCanalID() {
        return canalID;
    }

    public void setCanalID(String canalID) {
        this.canalID = canalID;
    }

    /**
     * Works like Usuario.getCanalNome but with a 17-character limit. The field is upper-cased in
     * place, and a longer name returns its first 17 characters plus "...", 20 characters in all.
     */
    public String getCanalNome() {
        if(!TextUtils.isEmpty(canalNome)){
            canalNome = canalNome.toUpperCase();
            if(canalNome.length()>17){
                return canalNome.substring(0,17).toUpperCase() + "...";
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

    /**
     * Object.clone copies every field shallowly, inherited ones included, so the copy shares the
     * same Bitmap and String references. If cloning is refused, the exception is recorded with
     * Crashlytics and this same instance is returned instead of a copy.
     */
    @Override
    public Conversa clone() {
        Conversa obj;
        try {
            obj = (Conversa) super.clone();
        } catch (CloneNotSupportedException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            obj = this;
        }
        return obj;
    }
}
