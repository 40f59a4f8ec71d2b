/*
 * Starts the app's screens, passing Intent extras that the target activities read under these key
 * names, and opens an app's Play Store page. The main and splash screens start as the root of a
 * new, cleared task. The chat screen starts with FLAG_ACTIVITY_NEW_TASK so a context that is not
 * an Activity can launch it. The Conversa overload also works out which party is the other user
 * and writes the derived conversation id back onto the item passed in.
 */
package com.jalvolio.chattube.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.ChatActivity;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.salas.SalasActivity;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.UsuariosActivity;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;
import com.jalvolio.chattube.v2.presentation.perfil.PerfilActivity;
import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivity;

public class GoTo {

    public static void goToPerfilActivity(Context context){
        Intent intent = new Intent( context, PerfilActivity.class);
        context.startActivity(intent);
    }

    public static void goToMainActivity(Context context){
        Intent intent = new Intent(context, MenuActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the existing task before MenuActivity starts,
        // so Back cannot return to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void goToSplashScreenActivity(Context context) {
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void goToListaUsuariosActivity(Context context, Pais item) {

        Intent intent = new Intent(context, UsuariosActivity.class);
        // The room id, room name and country id travel under these keys, and UsuariosActivity has
        // to read the same names.
        intent.putExtra("sala_id", item.getSala());
        intent.putExtra("sala_nome", item.getNomeDaSala());
        intent.putExtra("sala_pais", item.get_id());
        context.startActivity(intent);
    }


    public static void goToSalasActivity(Context context, Pais item) {

        Intent intent = new Intent(context, SalasActivity.class);
        intent.putExtra("pais_id", item.get_id()); //FIXME refatorar para objetoPais ?
        intent.putExtra("pais_nome", item.getNomePais());
        context.startActivity(intent);
    }

    public static void goChatActivity(Context context, Usuario item) {

        Intent intent = new Intent(context, ChatActivity.class);

        // Lets the chat screen start from a context that is not an Activity, such as a service or
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra( "destino_canal_id", item.getCanalID());
        intent.putExtra( "destino_canal_nome", item.getCanalNome());
        intent.putExtra( "destino_canal_imagem", item.getCanalImagem());
        intent.putExtra( "destino_device_id", item.getDevice_id());

        // The conversation id is taken as it is already set on the Usuario; this overload does not
        // derive it.
        intent.putExtra( "conversaID", item.getConversaID());

        context.startActivity(intent);
    }


    public static void goChatActivity(Context context, Conversa item, Boolean isPush) {

        Intent intent = new Intent(context, ChatActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The local device id from UniqueID is compared with the item's recipient to choose the
        // other party.
        String deviceID = UniqueID.deviceId(context);

        //para o caso de lista
        String destinoDeviceID = item.getDestinatario();
        // If this device is the recipient, the other party is the sender; otherwise the recipient
        // is kept. Example: local id A, recipient a and sender B give B, because the match ignores
        // case. A null recipient never matches.
        if (deviceID.equalsIgnoreCase(item.getDestinatario())){
            destinoDeviceID = item.getRemetente();
        }

        intent.putExtra( "destino_canal_id", item.getCanalID());
        intent.putExtra( "destino_canal_nome", item.getCanalNome());
        intent.putExtra( "destino_canal_imagem", item.getCanalImagem());
        intent.putExtra( "destino_device_id", destinoDeviceID);

        // vai checar se tem uma notificacao pendente

        intent.putExtra( "isPush", isPush);

        // The id is derived from the local and the other device id. It is stored on the caller's
        // Conversa as well as sent in the extras, so this call changes the item.
        String conversaID = Conversa.gerarConversaID(deviceID ,destinoDeviceID );
        item.setConversaID( conversaID );

        intent.putExtra( "conversaID", item.getConversaID());

        context.startActivity(intent);
    }

    public static void goToPlayStore(Context context, String appID) {

        // appID is appended to the details URL as it is. The view intent gets NEW_TASK so any
        // context can start it.
        String url = "https://play.google.com/store/apps/details?id="+appID;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
