/*
 * Builds a notice that can't be dismissed, whose close button stays disabled for twenty seconds
 * while a CountDownTimer writes the remaining seconds into it. onCreateDialog inflates the layout
 * and hands it to initializeFields, which wires the button and starts the timer. onDestroyView
 * cancels that timer.
 */
package com.jalvolio.chattube.utils.antiadblocker;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.jalvolio.chattube.R;

public class AntiAdBlockerDialog extends AppCompatDialogFragment {

    private Button btFechar;
    /**
     * Seconds shown on the button. It is set to 20 when the timer starts and goes down by one
     * after each tick.
     */
    private int contador = 0;
    private CountDownTimer timer;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogCustomTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_anti_ad_blocker, null);

        initializeFields(view);
        builder.setView(view);
        return builder.create();

    }

    private void initializeFields(View view) {

        btFechar = view.findViewById(R.id.dialog_anti_ad_blocker_bt_fechar);
        btFechar.setEnabled(false);
        btFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contador = 20;
        // Twenty seconds with one-second ticks. The first tick shows 20, and contador drops by one
        // per tick, so the label counts down until onFinish swaps in the close text and enables
        // the button.
        timer = new CountDownTimer(20000, 1000) {

            public void onTick(long millisUntilFinished) {
                btFechar.setText( getString(R.string.bt_wait, contador));
                contador --;
            }

            public void onFinish() {
                btFechar.setText( getString(R.string.bt_close));
                btFechar.setEnabled(true);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown writes into this dialog's button, so it ends with the dialog.
        timer.cancel();
    }

}
