/*
 * Unit tests for PaisesUtil that turn a server answer into room and country lists: rooms are
 * padded and sorted by online count, and countries are a fixed list while the total still sums
 * every answer.
 */
package com.jalvolio.chattube.v2.utils;

import static org.junit.Assert.assertEquals;

import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.entities.pais.Paises;
import com.jalvolio.chattube.entities.pais.Salas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PaisesUtilTest {

    private static Pais sala(String sala, long online) {
        Pais pais = new Pais();
        pais.setSala(sala);
        pais.setOnline(online);
        return pais;
    }

    @Test
    public void roomsAreTheTenOfTheCountryBusiestFirst() {
        // Example: india_11 lies beyond the ten rooms and nepal_01 belongs to another country, so
        // neither is kept; the result is india_01 to india_10, with india_10 (9) first, india_03
        // (4) second, and unlisted rooms at 0.
        List<Pais> answer = new ArrayList<>(Arrays.asList(sala("india_03", 4), sala("india_10", 9), sala("india_11", 50), sala("nepal_01", 7)));

        Salas salas = PaisesUtil.setupSalas(answer, "india");

        assertEquals(10, salas.getSalas().size());
        assertEquals("india_10", salas.getSalas().get(0).getSala());
        assertEquals("Indía 10", salas.getSalas().get(0).getNomeDaSala());
        assertEquals(Long.valueOf(4), salas.getSalas().get(1).getOnline());
        assertEquals("india_01", salas.getSalas().get(2).getSala());
        assertEquals(Long.valueOf(0), salas.getSalas().get(9).getOnline());
    }

    @Test
    public void countriesAreTheElevenKnownButTheTotalCountsEveryAnswer() {
        // narnia is not among the eleven countries, yet its 5 is still counted: 3 + 5 + 8 = 16,
        // and eua (8) sorts ahead of México (3).
        List<Pais> answer = new ArrayList<>(Arrays.asList(new Pais("mexico", 3L), new Pais("narnia", 5L), new Pais("eua", 8L)));

        Paises paises = PaisesUtil.setupPaises(answer);

        assertEquals(11, paises.getPaises().size());
        assertEquals(16, paises.getTotalOnline());
        assertEquals("United States", paises.getPaises().get(0).getNomePais());
        assertEquals("México", paises.getPaises().get(1).getNomePais());
    }
}
