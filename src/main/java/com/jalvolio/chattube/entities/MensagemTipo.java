/*
 * Two message kinds, TEXT and IMAGE; tipo() returns each constant's name as a string.
 */
package com.jalvolio.chattube.entities;

public enum MensagemTipo {
    TEXT("TEXT"),
    IMAGE("IMAGE");

    private String tipo;

    MensagemTipo(String tipo) {
        this.tipo = tipo;
    }

    public String tipo() {
        return tipo;
    }

}
