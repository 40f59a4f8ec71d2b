package com.jalvolio.chattube.entities;

/**
 * The server's answer to message uploads and status updates: {"status": true} when it took them.
 */
public class Retorno {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
