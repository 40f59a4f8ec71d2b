/*
 * Small helpers shared by the screens: checking an HTTP response, reporting errors to the user and
 * to Crashlytics, parsing a Mensagem from JSON, sleeping, tinting progress bars and showing a
 * custom toast.
 */
package com.jalvolio.chattube.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.Response;
import com.jalvolio.chattube.entities.banco.Mensagem;

import javax.net.ssl.HttpsURLConnection;

public class Utils {

    /**
     * Returns true only for code 200. Any other code, including other 2xx codes, shows a long
     * Snackbar with the response message and returns false. ctx must be an Activity, because it is
     * cast to reach the content view.
     */
    public static boolean validarResponse(Response response, Context ctx) {

        int code = response.getResponseCode();
        if (HttpsURLConnection.HTTP_OK == code){
            return true;
        }

        View parentLayout = ((Activity) ctx).findViewById( android.R.id.content );
        Snackbar snackbar = Snackbar
                .make(parentLayout, "Error : " + response.getResponseMessage() , Snackbar.LENGTH_LONG);

        //TODO # abrir uma janela para avisar sobre o erro , tb enviar um relatório para o crashanalytics

        snackbar.show();

        return false;
    }

    /**
     * Records the exception in Crashlytics and shows its message in a short Toast.
     */
    public static void mostrarErro(Context ctx, Exception e){

        FirebaseCrashlytics.getInstance().recordException(e);

        Toast.makeText(ctx ,"Error : " + e.getMessage()  , Toast.LENGTH_SHORT).show();
    }


    public static Mensagem getMensagem(String msgString) {

        // The date pattern quotes Z, so a trailing Z is matched as literal text rather than read
        // as a zone. Malformed JSON makes Gson throw JsonSyntaxException.
        Gson gson = new GsonBuilder().setDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") .create(); /*FIXME use GSon criando uma classe GsonService*/
        return gson.fromJson(msgString, Mensagem.class);
    }


    /**
     * Blocks the calling thread for seg seconds. An interruption ends the wait early and is only
     * recorded. seg*1000 is int arithmetic, so values above 2,147,483 overflow.
     */
    public static void sleep(int seg) {
        try {
            Thread.sleep(seg*1000);
        } catch (InterruptedException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    public static void checkProgressBarVersion(ProgressBar progressBar, Context ctx) {
        // Below API 21 the drawable is wrapped so a tint can be applied; from API 21 on, a SRC_IN
        // color filter recolors it directly. Both paths use holo_blue_dark.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable progressDrawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(progressDrawable, ContextCompat.getColor(ctx, android.R.color.holo_blue_dark));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(progressDrawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(ctx, android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_IN);
        }
    }

    public static void showToast(Context context, String title, String conteudo) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast, null);

        TextView textTitulo = layout.findViewById(R.id.toast_error_title);
        textTitulo.setText(title);

        TextView textConteudo = layout.findViewById(R.id.toast_error_conteudo);
        textConteudo.setText(conteudo);

        // The Toast is built on the application context; the given context is used only to inflate
        // the layout. It shows for the long duration, centered horizontally.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }
}
