/*
 * Builds a themed alert dialog from dialog_atualizar_app, and its two buttons call back into the
 * host activity. One button passes the user's getChatTube() value to goToPlayStore, and the other
 * calls hide.
 */
package com.jalvolio.chattube.v2.presentation.splashscreen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.Usuario;

/**
 * Tells the user that this version is no longer accepted. Its button opens the store page of the
 * app the login named (getChatTube()); the host activity must implement AtualizarAPPListener.
 */
public class AtualizarAPPDialog extends AppCompatDialogFragment {

    private AtualizarAPPListener listener;
    /**
     * Set it with setUsuario before the update button is tapped. The click reads it at that
     * moment, not when the dialog is built.
     */
    private Usuario usuario;

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement
        // AtualizarAPPListener.
        listener = (AtualizarAPPListener) context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogCustomTheme);
        // Inflated with a null parent, because setView gives the AlertDialog its own container for
        // it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_atualizar_app, null);
        view.findViewById(R.id.dialog_atualizar_app_bt_atualizar).setOnClickListener(v -> listener.goToPlayStore(usuario.getChatTube()));
        view.findViewById(R.id.dialog_atualizar_app_bt_fechar).setOnClickListener(v -> listener.hide());
        builder.setView(view);
        return builder.create();
    }

    public interface AtualizarAPPListener {
        void hide();
        void goToPlayStore(String chatTube);
    }
}
