/*
 * Startup screen that initializes ads, tints its spinner, then on each onStart requires read/write
 * media permissions before starting the message foreground service, saving a login expiration and
 * routing the user. If launched with a "remetente" extra and a stored conversation matches, it
 * opens that chat directly; otherwise, after a 2-second delay, it runs LoginService and handles
 * the response in retornoLoginService. The response is saved to shared preferences, then validated
 * and version-checked: a matching version goes to the profile or main screen depending on the
 * channel name, a mismatch shows AtualizarAPPDialog. Failures reveal a try-again button that
 * relaunches this screen.
 */
package com.jalvolio.chattube.v2.presentation.splashscreen;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.services.foregroundservice.MensagemService;
import com.jalvolio.chattube.services.user.LoginService;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.utils.PermissionUtils;
import com.jalvolio.chattube.utils.UniqueID;
import com.jalvolio.chattube.utils.Utils;
import com.jalvolio.chattube.utils.antiadblocker.Anuncio;
import com.jalvolio.chattube.utils.constants.Constants;
import com.jalvolio.chattube.v2.presentation.splashscreen.dialog.AtualizarAPPDialog;

public class SplashScreenActivity extends AppCompatActivity implements AtualizarAPPDialog.AtualizarAPPListener {

    private ProgressBar progressBar;
    private Button btTryAgain;
    private AtualizarAPPDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("script" , "oncreate");
        setContentView(R.layout.activity_splash_screen);
        Anuncio.inicializar(this);

        loadFields();
        setProgressBar();
    }

    /*************** METODOS ***************/

    private void setProgressBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getApplicationContext(), android.R.color.background_dark));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getApplicationContext(), android.R.color.background_dark), PorterDuff.Mode.SRC_IN);
        }
    }

    private void loadFields() {
        Log.d("script" , "loadFields");

        btTryAgain = findViewById(R.id.bt_try_again);
        btTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying relaunches this activity instead of repeating the login inline.
                GoTo.goToSplashScreenActivity(SplashScreenActivity.this);
            }
        });

        progressBar = findViewById(R.id.splash_screen_progressBar);

    }


    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs every time the activity becomes visible, so returning to this screen
        // repeats the service start and routing.
        if(PermissionUtils.hasReadAndWrite(this)) {
            comecar();
        }else {
            ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSION_READ_AND_WRITE, PermissionUtils.REQUEST_READ_AND_WRITE_MEDIA);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a granted first permission continues; a denial or an empty result leaves the screen
        // as it is.
        if(requestCode == PermissionUtils.REQUEST_READ_AND_WRITE_MEDIA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            comecar();
        }
    }

    private void comecar() {
        // The foreground service is started before any routing decision, whichever path follows.
        startMensagemService();
        BancoSharedPreferences.setLoginExpiration(this);
        Log.d("script" , "onStart");
        abriChatPorPush();
    }

    private void abriChatPorPush() {
        String remetente = getIntent().getStringExtra("remetente");
        String deviceId = UniqueID.deviceId(this);

        Log.d("script" , "**** remetente = " + remetente);

        if(!TextUtils.isEmpty(remetente)) {
            // The conversation ID is derived from this device's ID and the sender, then looked up
            // in the local database; no match falls back to the normal login.
            String conversaID = Conversa.gerarConversaID(deviceId, remetente);
            Log.d("script" , "**** conversaID = " + conversaID);

            Banco banco = new Banco(this);
            Conversa conversa = banco.buscarConversa(conversaID);

            if(conversa != null) {
                GoTo.goChatActivity(this, conversa, true);
            }else {
                ligarMetodoLogin();
            }
        }else {
            ligarMetodoLogin();
        }
    }

    ////////////////////////////
    /**   SERVICE    **/
    ////////////////////////////

    private void startMensagemService() {
        Intent intent = new Intent(this, MensagemService.class);
        String deviceID = UniqueID.deviceId(this);
        intent.putExtra("deviceID", deviceID);
        ContextCompat.startForegroundService(this, intent);
    }

    private void ligarMetodoLogin() {
        // The no-argument Handler posts to the current thread's looper, here the main thread; the
        // 2000 ms delay keeps the splash visible before the login request starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String deviceID = UniqueID.deviceId(SplashScreenActivity.this);
                try {
                    new LoginService(new Usuario(deviceID), SplashScreenActivity.this).execute();
                } catch (Exception e) {
                    // A failure to start the login shows the error and reveals the try-again
                    // button.
                    Utils.mostrarErro(SplashScreenActivity.this, e);
                    hideProgressBar();
                }
            }
        }, 2000);
    }


    /**
     * Receives the login response; it only delegates to verificarPerfil.
     */
    public void retornoLoginService(Usuario response) {
        verificarPerfil(response);
    }

    private void verificarPerfil(Usuario usuario) {
        /** primeiramente vamos salvar isso na shared **/
        BancoSharedPreferences.setUsuario(this, usuario);
        BancoSharedPreferences.setApps(this, usuario);

        // Both saves above happen before validation, so even a rejected response overwrites the
        // stored user and apps.
        if(Utils.validarResponse(usuario , this)) {
            if (verificarVersao(usuario)) {

                String canalNome = usuario.getCanalNome();

                if (TextUtils.isEmpty(canalNome)) {
                    GoTo.goToPerfilActivity(this);
                } else {
                    GoTo.goToMainActivity(this);
                }

            } else {
                mostrarAtualizarAPP(usuario);
            }
        }else {
            hideProgressBar();
        }
    }

    /**
     * Only reveals the try-again button; the spinner's own visibility is left unchanged.
     */
    private void hideProgressBar() {
        btTryAgain.setVisibility(View.VISIBLE);
    }

    private void mostrarAtualizarAPP(Usuario usuario) {
        hideProgressBar();
        // A new dialog is created each time and kept in the field so hide can dismiss it.
        dialog = new AtualizarAPPDialog();
        dialog.setUsuario(usuario);
        dialog.show(getSupportFragmentManager(), "example ");
    }

    private boolean verificarVersao(Usuario usuario) {
        // Accepted when APP_VERSION matches either the versao or the v_chat field, ignoring case;
        // e.g. APP_VERSION "2.0" with versao "1.9" and v_chat "2.0" passes, and a null field
        // simply counts as no match.
        return (Constants.APP_VERSION.equalsIgnoreCase(usuario.getVersao())) || (Constants.APP_VERSION.equalsIgnoreCase(usuario.getV_chat()));
    }

    @Override
    public void hide() {
        dialog.dismiss();
    }

    @Override
    public void goToPlayStore(String chatTube) {
        GoTo.goToPlayStore(this , chatTube);
    }
}
