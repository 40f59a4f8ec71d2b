package com.jalvolio.chattube.utils.constants;

/**
 * Holds shared literal values: the store link prefix, preference file and key names, the app
 * version string and the local database version.
 */
public class Constants {


    public static final String PLAY_URL = "https://play.google.com/store/apps/details?id=";




    public static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";




    /* PREFERENCIAS */
    public static final String MY_PREFS_NAME = "PREF_CHAT_GRAM";
    /**
     * MY_PREFS_NAME has the same value as the file name AntiAdBlockerPreferences opens directly,
     * so both read and write one preference file.
     */
    public static final String PREF_URL_CHAT_GRAM = "PREF_URL_CHAT_GRAM";
    public static final String PREF_URL_CHAT_TUBE = "PREF_URL_CHAT_TUBE";
    public static final String PREF_CANAL_ID = "PREF_CANAL_ID";
    public static final String PREF_CANAL_NOME = "PREF_CANAL_NOME";
    public static final String PREF_CANAL_FOTO = "PREF_CANAL_FOTO";
    /**
     * Kept as a String, not a number.
     */
    public static final String APP_VERSION = "30";
    /**
     * The same key AntiAdBlockerPreferences reads; only the value "1" enables the wait dialog.
     */
    public static final String PREF_VALIDAR_ADBLOCKERS = "PREF_VALIDAR_ADBLOCKERS";


    /* DADOS */
    public static final int VERSAO_BD = 3;


}
