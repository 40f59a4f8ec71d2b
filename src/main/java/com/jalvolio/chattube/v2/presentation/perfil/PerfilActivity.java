/*
 * Profile screen for the user's chosen YouTube channel. On each start it reads the stored Usuario:
 * with no channel name it opens a YoutubeSearchDialog, otherwise it shows the name, the image and
 * the button to the chat. The dialog reports back through applyTexts, which shows the choice at
 * once and sends the updated user to UserUpdateProfileService; only a reply accepted by
 * validarResponse is stored and shown. The screen also shows the device's current GMT offset and
 * zone ID, and two switches save the sound and vibration notification settings straight to
 * preferences.
 */
package com.jalvolio.chattube.v2.presentation.perfil;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.services.user.UserUpdateProfileService;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.utils.Utils;
import com.jalvolio.chattube.v2.presentation.perfil.dialog.YoutubeSearchDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PerfilActivity extends AppCompatActivity implements YoutubeSearchDialog.YoutubeSearchDialogListener {

    private TextView tvCanalNome;
    private CircleImageView imageView;
    private Button btGoToChat;
    private Switch switchVibracao;
    private Switch switchSom;
    private TextView tvTimeZone;

    /**
     * Each openDialog call replaces this, so hide dismisses only the latest dialog.
     */
    YoutubeSearchDialog dialog;

    //canal escolhido pelo usuário
    private String canalID;
    /**
     * canalID and canalNome are set only in applyTexts; canalImagem is also overwritten by
     * showUsuario.
     */
    private String canalNome;
    private String canalImagem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);


        initializeFields();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only on creation, so returning to the screen without a stored
        // channel name opens the search dialog again.
        verificarUser();
    }


    private void verificarUser() {
        Usuario usuario = BancoSharedPreferences.getUsuario(this);
        if (TextUtils.isEmpty(usuario.getCanalNome())) {
            openDialog();
        } else {
            showUsuario(usuario);
        }
    }

    private void showUsuario(Usuario usuario) {
        this.tvCanalNome.setText(usuario.getCanalNome());
        this.canalImagem = usuario.getCanalImagem();
        // Shows the chat button once a channel is displayed.
        this.btGoToChat.setVisibility(View.VISIBLE);

        Picasso.get()
                .load(canalImagem)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    /**
     * Seta os campos
     */
    private void initializeFields() {
        this.tvCanalNome = findViewById(R.id.perfil_tv_nome_canal);
        this.imageView = findViewById(R.id.perfil_imagem);
        this.btGoToChat = findViewById(R.id.perfil_bt_go_to_chat);
        this.tvTimeZone = findViewById(R.id.perfil_tv_timezone);
        // Needs tvTimeZone, so it runs after the line above finds it.
        setTimeZone();

        this.btGoToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the application context rather than this activity.
                GoTo.goToMainActivity(getApplicationContext());
            }
        });

        this.switchSom = findViewById(R.id.perfil_switch_som);
        this.switchVibracao = findViewById(R.id.perfil_switch_vibracao);

        Boolean notificacaoSom = BancoSharedPreferences.getNotificacaoSom(this);
        // The saved value is applied before the listener is attached, so restoring it does not
        // write it back to preferences.
        this.switchSom.setChecked(notificacaoSom);

        switchSom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BancoSharedPreferences.setNotificacaoSom(PerfilActivity.this, isChecked);
            }
        });

        Boolean notificacaoVibracao = BancoSharedPreferences.getNotificacaoVibracao(this);
        // Same order as for the sound switch: restore the saved value first, then attach the
        // listener.
        this.switchVibracao.setChecked(notificacaoVibracao);
        this.switchVibracao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                BancoSharedPreferences.setNotificacaoVibracao(PerfilActivity.this, isChecked);
            }
        });
    }


    /**
     * Pega o timeZone do usuario e printa na tela
     */
    private void setTimeZone() {
        // The offset in force now, daylight saving included: -10800000 ms gives "GMT-3:00" and
        // +5:30 (19800000 ms) gives "GMT+5:30".
        int gmt_offset = new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis());
        long horas = TimeUnit.HOURS.convert(Math.abs(gmt_offset), TimeUnit.MILLISECONDS);
        // Minutes past the hour: for 19800000 ms, 330 minutes % 60 gives 30, while horas gives 5.
        // The sign comes from gmt_offset itself, since both values use its absolute value.
        long minutos = TimeUnit.MINUTES.convert(Math.abs(gmt_offset), TimeUnit.MILLISECONDS) % 60;
        // A minute value under 10 gets a leading zero, so 0 prints as ":00"; the default zone's ID
        // follows after a space.
        this.tvTimeZone.setText("GMT" + (gmt_offset < 0 ? "-" : "+") + horas + (minutos < 10 ? ":0" : ":") + minutos + " " + TimeZone.getDefault().getID());
    }

    /**
     * Muda o usuário do canal
     *
     * @param view
     */
    public void trocarUsuario(View view) {
        openDialog();
    }

    private void openDialog() {
        // A new dialog is created on each call and shown under a fixed tag.
        dialog = new YoutubeSearchDialog();
        dialog.show(getSupportFragmentManager(), "example ");
    }

    private void buscarPerfilRetorno(Usuario usuario) {
        if (Utils.validarResponse(usuario, this)) {
            hideProgressBar();
            showUsuario(usuario);
        } else {
            hideProgressBar();
        }
    }

    /**
     * Despite its name, this makes the image and the channel name visible.
     */
    public void hideProgressBar() {
        imageView.setVisibility(View.VISIBLE);
        tvCanalNome.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the channel picked in the dialog. The fields are kept for updatePerfil, and the
     * name and image are shown before the server confirms the change.
     */
    @Override
    public void applyTexts(String canalID, String canalNome, String canalImagem) {
        this.canalID = canalID;
        this.canalNome = canalNome;
        this.canalImagem = canalImagem;

        this.tvCanalNome.setText(canalNome);
        Picasso.get().load(canalImagem).into(this.imageView);

        updatePerfil();
    }

    @Override
    public void hide() {
        dialog.dismiss();
    }

    private void updatePerfil() {
        // Starts from the stored user so its other fields are kept, and replaces only the three
        // channel fields.
        Usuario usuario = BancoSharedPreferences.getUsuario(this);
        usuario.setCanalID(canalID);
        usuario.setCanalNome(canalNome);
        usuario.setCanalImagem(canalImagem);

        // An anonymous subclass, so the reply can update this activity's preferences and views.
        UserUpdateProfileService updateProfileService = new UserUpdateProfileService(usuario) {
            @Override
            protected void onPostExecute(Usuario usuarioAtualizado) {
                // The update's result arrives here, so the main thread does not wait for it. The
                // stored user is replaced only when validarResponse accepts it.
                if (Utils.validarResponse(usuarioAtualizado, PerfilActivity.this)) {
                    BancoSharedPreferences.setUsuario(PerfilActivity.this, usuarioAtualizado);
                    showUsuario(usuarioAtualizado);
                }
            }
        };
        try {
            updateProfileService.execute();
        } catch (Exception e) {
            // A task that cannot start is only recorded. The name and image shown by applyTexts
            // stay on screen, but the stored user is unchanged.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
