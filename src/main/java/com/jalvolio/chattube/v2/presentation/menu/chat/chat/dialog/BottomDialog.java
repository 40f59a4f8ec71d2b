package com.jalvolio.chattube.v2.presentation.menu.chat.chat.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.jalvolio.chattube.R;

/**
 * The chat's extras sheet. Its buttons reach ChatActivity's enviarFoto, enviarLink, enviarChatGram
 * and closeDialog through android:onClick in dialog_bottom.
 */
public class BottomDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom, container, false);
    }
}
