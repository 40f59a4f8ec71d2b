package com.jalvolio.chattube.entities.pais;

import com.jalvolio.chattube.entities.Response;

import java.util.List;

/**
 * Response wrapper for the country list and the number of users online in all of them.
 */
public class Paises extends Response {

    private List<Pais> paises;
    private int totalOnline;

    public List<Pais> getPaises() {
        return paises;
    }

    public void setPaises(List<Pais> paises) {
        this.paises = paises;
    }

    public int getTotalOnline() {
        return totalOnline;
    }

    public void setTotalOnline(int totalOnline) {
        this.totalOnline = totalOnline;
    }
}
