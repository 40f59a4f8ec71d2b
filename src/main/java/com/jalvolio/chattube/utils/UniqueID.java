/*
 * Gives a device identifier: the system ANDROID_ID when it is not empty, otherwise a random UUID
 * kept in the PREF_CHAT_GRAM preferences under PREF_DEVICE_ID. BancoSharedPreferences.setUsuario
 * writes that same key.
 */
package com.jalvolio.chattube.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class UniqueID {

    /**
     * Once uuid has run, this value is cached for the life of the process, so later changes to
     * PREF_DEVICE_ID are not seen until the process restarts.
     */
    private static String uniqueID;


    // Usa o ANDROID_ID; se vier vazio, usa um UUID salvo nas preferências
    public static String deviceId( Context  context ) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        if (TextUtils.isEmpty( androidId ) ) {
            System.out.println("\n \n androidId null :  \n " );
            return uuid(context);
        }

        return androidId;
    }

    public static String uuid(Context context ) {
        // A UUID is created only when neither the cache nor the preferences hold one. It is
        // committed so that later launches reuse it.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    "PREF_CHAT_GRAM", Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString("PREF_DEVICE_ID", null);
            if (uniqueID == null) {
                System.out.println( "\n ... Criando UUID \n ..." );
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("PREF_DEVICE_ID", uniqueID);
                editor.commit();
            } else {
                System.out.println( "\n ... Já possui UUID \n ..." );
            }
        }

        System.out.println("\n ... UUID : "+uniqueID );

        return uniqueID;
    }

}
