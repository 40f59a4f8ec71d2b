/*
 * Wraps a list of YoutubeObject channel entries as a Response subtype; the getter and setter hand
 * over the list itself, not a copy.
 */
package com.jalvolio.chattube.entities.youtube;

import com.jalvolio.chattube.entities.Response;

import java.util.ArrayList;

public class Youtube extends Response {

    private ArrayList<YoutubeObject> canais;

    public ArrayList<YoutubeObject> getCanais() {
        return canais;
    }

    public void setCanais(ArrayList<YoutubeObject> canais) {
        this.canais = canais;
    }
}
