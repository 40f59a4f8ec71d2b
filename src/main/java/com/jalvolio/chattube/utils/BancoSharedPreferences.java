/*
 * Stores and reads the user profile, notification switches, a continuation token and two
 * timestamps in one private SharedPreferences file named PREF_CHAT_GRAM. Every method opens that
 * file by name itself, so they all see the same values. UniqueID also reads and writes the
 * PREF_DEVICE_ID key there. Writes go through commit, which writes to storage before returning.
 * The two timestamp methods compare a stored epoch time in milliseconds with the current clock:
 * isLoginExpired measures from the last setLoginExpiration call, and atualizarLastDate tests and
 * refreshes its own stamp in a single call.
 */
package com.jalvolio.chattube.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvolio.chattube.entities.Usuario;

import java.util.Date;

public class BancoSharedPreferences {


    private static final String PREF_DEVICE_ID = "PREF_DEVICE_ID";
    private static final String PREF_CANAL_ID = "PREF_CANAL_ID";
    private static final String PREF_CANAL_NOME = "PREF_CANAL_NOME";
    private static final String PREF_CANAL_FOTO = "PREF_CANAL_FOTO";
    public static final String PREF_VALIDAR_ADBLOCKERS = "PREF_VALIDAR_ADBLOCKERS";

    public static final String PREF_URL_CHAT_GRAM = "PREF_URL_CHAT_GRAM";
    public static final String PREF_URL_CHAT_TUBE = "PREF_URL_CHAT_TUBE";

    private static final String CONTINUATION = "continuation";

    private static final String LOGIN_EXPIRATION = "loginExpiration";

    private static final String LAST_DATE = "last_date";

    private static final String NOTIFICACAO_VIBRACAO = "notificacaoVibracao";
    private static final String NOTIFICACAO_SOM = "notificacaoSom";



    /**
     * Writes the device id, channel id, name, image URL and the value from getV in one commit, so
     * they are saved together. The two chat URLs are left as they were; setApps stores those.
     */
    public static void setUsuario(Context context, Usuario usuario) {

        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(PREF_DEVICE_ID, usuario.getDevice_id());
        editor.putString(PREF_CANAL_ID, usuario.getCanalID() );
        editor.putString(PREF_CANAL_NOME, usuario.getCanalNome() );
        editor.putString(PREF_CANAL_FOTO, usuario.getCanalImagem() );
        editor.putString(PREF_VALIDAR_ADBLOCKERS, usuario.getV() );

        editor.commit(); // commit changes
    }

    public static void setApps(Context context, Usuario usuario) {

        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(PREF_URL_CHAT_GRAM, usuario.getChatGram() );
        editor.putString(PREF_URL_CHAT_TUBE, usuario.getChatTube() );

        editor.commit(); // commit changes
    }



    /**
     * Builds a new Usuario from the stored device, channel and chat URL keys. Any key never
     * written comes back as null, so on a fresh install every field of the result is null. The
     * PREF_VALIDAR_ADBLOCKERS value is not read here.
     */
    public static Usuario getUsuario(Context context) {

        Usuario usuario = new Usuario();

        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);

        String deviceID = pref.getString(PREF_DEVICE_ID, null);
        String canalId = pref.getString(PREF_CANAL_ID, null);
        String canalNome = pref.getString(PREF_CANAL_NOME, null);
        String canalFoto = pref.getString(PREF_CANAL_FOTO, null);

        String chatGram = pref.getString(PREF_URL_CHAT_GRAM, null);
        String chatTube = pref.getString(PREF_URL_CHAT_TUBE, null);

        usuario.setDevice_id(deviceID);
        usuario.setCanalID(canalId);
        usuario.setCanalNome(canalNome);
        usuario.setCanalImagem(canalFoto);
        usuario.setChatGram(chatGram);
        usuario.setChatTube(chatTube);

        return usuario;
    }

    public static String getCanalURL(Context context) {
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        // With no stored channel id, the null is concatenated as the text null, giving a URL that
        // ends in /channel/null.
        return "https://m.youtube.com/channel/" + pref.getString(PREF_CANAL_ID, null);
    }


    public static Boolean getNotificacaoSom(Context context){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        return pref.getBoolean(NOTIFICACAO_SOM, true);//se não estiver setado , vai considerar tocar som .. sempre
    }

    public static Boolean getNotificacaoVibracao(Context context){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        return pref.getBoolean(NOTIFICACAO_VIBRACAO, true);//se não estiver setado , vai considerar vibrar .. sempre
    }

    public static void setNotificacaoSom(Context context,boolean valor){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFICACAO_SOM, valor);
        editor.commit(); // commit changes
    }

    public static void setNotificacaoVibracao(Context context,boolean valor){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFICACAO_VIBRACAO, valor);
        editor.commit(); // commit changes
    }

    public static void setContinuation(Context context,String continuation){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CONTINUATION, continuation);
        editor.commit(); // commit changes
    }

    /**
     * Stores the current epoch time in milliseconds as the start point that isLoginExpired
     * measures from.
     */
    public static void setLoginExpiration(Context context){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(LOGIN_EXPIRATION,  new Date().getTime()  );
        editor.commit(); // commit changes
    }

    public static boolean isLoginExpired(Context context){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        // A missing stamp reads as 0, so the elapsed time equals the whole epoch time and the
        // login counts as expired until setLoginExpiration has run.
        long ultimoLogin = pref.getLong(LOGIN_EXPIRATION, 0);
        long expiracao = new Date().getTime() - ultimoLogin;

        // 3,600,000 ms is one hour. A stamp set 59 minutes ago gives false and one set 61 minutes
        // ago gives true. Exactly 3,600,000 ms still gives false.
        return expiracao >  3600000;
    }

    public static String getContinuation(Context context) {

        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no continuation has been stored.
        return  pref.getString(CONTINUATION, "");
    }

    /**
     * Works as a throttle. It returns true and moves the stamp to now only when more than 240,000
     * ms (four minutes) have passed since the last true result; otherwise it returns false and
     * leaves the stamp alone. The first call ever returns true because the missing stamp reads as
     * 0. Example: true at 10:00:00, false at 10:03:00, true again at 10:04:01.
     */
    public static boolean atualizarLastDate(Context context){
        SharedPreferences pref = context.getSharedPreferences("PREF_CHAT_GRAM", Context.MODE_PRIVATE);

        long ultimaData = pref.getLong(LAST_DATE, 0);
        long expiracao = new Date().getTime() - ultimaData;

        if (expiracao >  240000){

            SharedPreferences.Editor editor = pref.edit();
            editor.putLong(LAST_DATE,  new Date().getTime()  );
            editor.commit(); // commit changes

            return true;
        }

      return false;
    }

}
