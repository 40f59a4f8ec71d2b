/*
 * Starts a new BuscarPaisesRest task on each call, passing the caller's listener to receive its
 * result.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.fragment.controller;

import com.jalvolio.chattube.v2.data.api.buscar.paises.BuscarPaisesRest;

public class PaisesController {

    public void getPaisesOnline(BuscarPaisesRest.BuscarPaisesListener listener) {
        new BuscarPaisesRest(listener).execute();
    }
}
