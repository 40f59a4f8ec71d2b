/*
 * Four fields filled through setters, with no getters or other behavior.
 */
package com.jalvolio.chattube.entities;

/**
 * Report of failed ad loads sent to user/adblocker.
 */
public class AdBlocker {

    private String deviceID;
    /**
     * An int, so a report whose code was never set carries 0.
     */
    private int errorCode;
    private String mensagem;
    private String host;

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
