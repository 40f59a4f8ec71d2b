/*
 * Builds a fixed list of countries and a fixed list of ten rooms per country, then copies online
 * counts from a response list onto the matching entries. Rooms are matched by room name and
 * countries by id. Entries with no match keep their starting value, and each list is sorted by the
 * ordering Pais defines before it is wrapped. The country summary also carries the sum of every
 * count in the response.
 */
package com.jalvolio.chattube.v2.utils;

import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.entities.pais.Paises;
import com.jalvolio.chattube.entities.pais.Salas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PaisesUtil {

    public static Salas setupSalas(List<Pais> response, String pais_id) {
        HashMap<String, Long> hashOnline = new HashMap<>();

        for (Pais p: response) {
            // When the response repeats a room name, the later entry overwrites the earlier one,
            // so the last count wins.
            hashOnline.put(p.getSala(), p.getOnline());
        }

        List<Pais> salas = getSalas(pais_id);

        // Response rooms outside the ten generated names are never copied into the result.
        for (Pais site: salas) {
            if(hashOnline.containsKey(site.getSala())) {
                site.setOnline(hashOnline.get(site.getSala()));
            }
        }

        Collections.sort(salas);

        Salas s = new Salas();
        s.setSalas(salas);

        return s;
    }

    public static Paises setupPaises(List<Pais> response) {
        HashMap<String, Long> hashTotalOnline = new HashMap<>();
        int totalOnline = 0;

        for (Pais p: response) {
            hashTotalOnline.put(p.get_id(), p.getOnline());
            // This sum also counts response entries that match no listed country, so it can exceed
            // the total of the returned entries.
            totalOnline += p.getOnline();
        }

        List<Pais> paises = getPaises();

        for (Pais site: paises) {
            if(hashTotalOnline.containsKey(site.get_id())) {
                site.setOnline(hashTotalOnline.get(site.get_id()));
            }
        }

        Collections.sort(paises);

        Paises p = new Paises();
        p.setPaises(paises);
        p.setTotalOnline(totalOnline);

        return p;
    }

    private static List<Pais> getSalas(String pais) {
        List<Pais> salas = new ArrayList<Pais>();

        // Produces two-digit suffixes, 01 through 09 and then 10, such as "brasil_01" up to
        // "brasil_10".
        for (int i = 1; i < 11; i++) {

            Pais s = new Pais();
            // Rooms absent from the response still report zero online.
            s.setOnline(0L);
            s.setPais(pais);

            if(i == 10) {
                s.setSala(pais + "_" + i);
            }
            else {
                s.setSala(pais + "_0" + i);
            }

            salas.add(s);
        }

        return salas;
    }

    private static List<Pais> getPaises() {
        List<Pais> paises = new ArrayList<Pais>();

        paises.add(new Pais("brasil", 0L));
        paises.add(new Pais("portugal", 0L));
        paises.add(new Pais("india", 0L));
        paises.add(new Pais("indonesia", 0L));
        paises.add(new Pais("eua", 0L));
        paises.add(new Pais("paquistao", 0L));
        paises.add(new Pais("espanha", 0L));
        paises.add(new Pais("mexico", 0L));
        paises.add(new Pais("argentina", 0L));
        paises.add(new Pais("bangladeche", 0L));
        paises.add(new Pais("nepal", 0L));

        return paises;
    }

}
