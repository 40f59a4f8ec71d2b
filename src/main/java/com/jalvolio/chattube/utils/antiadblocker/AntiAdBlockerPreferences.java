/*
 * Keeps per-category ad error counters in the "PREF_CHAT_GRAM" shared preferences and acts on
 * their totals. add_ERROR raises one counter. Depending on the count and the
 * PREF_VALIDAR_ADBLOCKERS flag, it then opens the wait dialog, or sends a summary from getAllError
 * and clears everything through resetCounters. Banner loads are counted here too, under
 * "bannerCount", so they can trigger the same actions.
 */
package com.jalvolio.chattube.utils.antiadblocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

public class AntiAdBlockerPreferences {

    public static void add_ERROR(Context contexto, String tipo) {
        SharedPreferences prefs = contexto.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        // A counter starts at 0 when its key is absent. commit writes synchronously, so the new
        // value is stored before the checks below run.
        int currentCount = prefs.getInt(tipo, 0);
        currentCount += 1;
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(tipo, currentCount);
        prefsEditor.commit();
        boolean validar = validarAdBlockers(contexto);
        if (currentCount > 1 && validar) {
            Log.d("Anti AdBlocker", tipo + " = " + currentCount + " || " + new Date());
            // With the flag set to "1", the dialog opens on even counts above MOSTRAR_DIALOG_ERRO;
            // with 25 that means 26, 28 and so on up to 50.
            if (currentCount % 2 == 0 && currentCount > AntiAdBlocker.MOSTRAR_DIALOG_ERRO) {
                AntiAdBlocker.openDialog(contexto);
            }
        }



        /* VERIFICAR TOTAL DE ERROS */
        if (currentCount > AntiAdBlocker.MAXIMO) {
            // When a counter passes MAXIMO (50, so at 51), the summary is sent whatever the flag
            // says. Every counter is then zeroed, so the cycle restarts from 0.
            String allErros = getAllError(contexto);
            AntiAdBlocker.salvar(tipo, allErros,contexto, 11 );
            AntiAdBlockerPreferences.resetCounters(contexto);
        }
    }

    /**
     * Only the exact string "1" enables the dialog; a missing key falls back to "0".
     */
    private static boolean validarAdBlockers(Context contexto) {
        String validar = "0";
        SharedPreferences prefs = contexto.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        validar = prefs.getString("PREF_VALIDAR_ADBLOCKERS", validar);
        if ("1".equals(validar)){
            return true;
        }
        return false;
    }

    /**
     * Joins the six counters into one comma-separated line, with a trailing comma after each.
     * add_ERROR reads it before resetCounters clears the values.
     */
    private static String getAllError(Context contexto){
        SharedPreferences prefs = contexto.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        /* BUSCAR */
        int bannerCount = prefs.getInt("bannerCount", 0);
        int INTERNAL_ERROR = prefs.getInt("INTERNAL_ERROR", 0);
        int INVALID_REQUEST = prefs.getInt("INVALID_REQUEST", 0);
        int NETWORK_ERROR = prefs.getInt("NETWORK_ERROR", 0);
        int NO_FILL = prefs.getInt("NO_FILL", 0);
        int OTHER = prefs.getInt("OTHER", 0);
        /* MONTAR TEXTO */
        String local = "";
        local += "bannerCount = " + bannerCount + ", ";
        local += "INTERNAL = " + INTERNAL_ERROR + ", ";
        local += "INVALID  = " + INVALID_REQUEST + ", ";
        local += "NETWORK  = " + NETWORK_ERROR + ", ";
        local += "NO FILL  = " + NO_FILL + ", ";
        local += "OTHER    = " + OTHER + ", ";
        return local;
    }

    /**
     * Zeroes all six counters in one commit, bannerCount included. The PREF_VALIDAR_ADBLOCKERS
     * flag is left unchanged.
     */
    public static void resetCounters(Context contexto){
        Log.d("Anti AdBlocker", "resetCounters  " + new Date());
        /* DADOS */
        SharedPreferences prefs = contexto.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("bannerCount", 0);
        prefsEditor.putInt("INTERNAL_ERROR", 0);
        prefsEditor.putInt("INVALID_REQUEST", 0);
        prefsEditor.putInt("NETWORK_ERROR", 0);
        prefsEditor.putInt("NO_FILL", 0);
        prefsEditor.putInt("OTHER", 0);
        prefsEditor.commit();

    }

}
