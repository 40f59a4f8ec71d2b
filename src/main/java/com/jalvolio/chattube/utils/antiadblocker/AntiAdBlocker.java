/*
 * Turns ad-load failure codes into stored counters, shows a blocking wait dialog and sends counter
 * summaries to the server. validar maps each AdRequest error code to a counter key for
 * AntiAdBlockerPreferences. AntiAdBlockerPreferences then decides when to call openDialog and
 * salvar. A no-fill result clears every counter instead of adding to one.
 */
package com.jalvolio.chattube.utils.antiadblocker;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.jalvolio.chattube.entities.AdBlocker;
import com.jalvolio.chattube.services.adblocker.AdBlockerService;
import com.jalvolio.chattube.utils.BancoSharedPreferences;

public class AntiAdBlocker {

    public static final String TAG = "Anti AdBlocker";
    public static final int MOSTRAR_DIALOG_ERRO = 25;
    public static final int MAXIMO = 50;

    /**
     * Only NO_FILL resets the counters. Every other code, including unknown ones through the
     * default branch, adds one to a named counter, so repeated load failures build up until a
     * request finally comes back with no fill.
     */
    public static void validar(int erro,Context context) {

        switch (erro){
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                AntiAdBlockerPreferences.add_ERROR(context, "INTERNAL_ERROR");
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                AntiAdBlockerPreferences.add_ERROR(context, "INVALID_REQUEST");
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                AntiAdBlockerPreferences.add_ERROR(context, "NETWORK_ERROR");
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                AntiAdBlockerPreferences.resetCounters(context);
                break;
            default:
                AntiAdBlockerPreferences.add_ERROR(context, "OTHER");
                break;
        }
    }

    /**
     * The context must be a FragmentActivity, because it is cast to one to reach its fragment
     * manager. With setCancelable(false), back presses and outside taps don't close the dialog,
     * which leaves only its timed button.
     */
    public static void openDialog(Context context) {
        AntiAdBlockerDialog dialog = new AntiAdBlockerDialog();
        dialog.setCancelable(false);
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "example ");
    }

    /**
     * Sends one AdBlocker record through AdBlockerService with the stored user's device id. tipo
     * goes into the message field, mensagem into the host field and passo into the error code.
     * add_ERROR calls it with the counter name, the counter summary and 11.
     */
    public static void salvar(final String tipo, final String mensagem, final Context context, int passo){
        Log.d(TAG, "salvar" );
        String device_id = BancoSharedPreferences.getUsuario(context).getDevice_id();
        AdBlocker adBlocker = new AdBlocker();
        adBlocker.setDeviceID(device_id);
        adBlocker.setErrorCode(passo);
        adBlocker.setMensagem(tipo);
        adBlocker.setHost(mensagem);
        new AdBlockerService(adBlocker).execute();
    }

}
