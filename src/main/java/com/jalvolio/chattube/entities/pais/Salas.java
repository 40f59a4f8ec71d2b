/*
 * Wraps the list of Pais entries as a Response subtype; the list is stored and returned as is.
 */
package com.jalvolio.chattube.entities.pais;

import com.jalvolio.chattube.entities.Response;

import java.util.List;

public class Salas extends Response {

    private List<Pais> salas;


    public List<Pais> getSalas() {
        return salas;
    }

    public void setSalas(List<Pais> salas) {
        this.salas = salas;
    }
}
