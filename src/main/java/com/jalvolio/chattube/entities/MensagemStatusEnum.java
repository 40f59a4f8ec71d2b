/*
 * Lists the message status values; each constant wraps a string equal to its own name, which
 * status() returns.
 */
package com.jalvolio.chattube.entities;

public enum MensagemStatusEnum {
    L("L"),
    S("S"),
    RD("RD"),
    RD_OK("RD_OK"),
    RR("RR"),
    RR_OK("RR_OK"),
    LIDA("LIDA");

    private String status;

    MensagemStatusEnum(String status) {
        this.status = status;
    }

    public String status() {
        return status;
    }

}
