/*
 * Plain holder for one channel's ID, name and image address. YoutubeResponseGet builds one per
 * channel item and has already put https: in front of the image value.
 */
package com.jalvolio.chattube.entities.youtube;

public class YoutubeObject {

    private String canalID;
    private String canalNome;
    private String canalImagem;

    public String getCanalID() {
        return canalID;
    }

    public void setCanalID(String canalID) {
        this.canalID = canalID;
    }

    public String getCanalNome() {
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
}
