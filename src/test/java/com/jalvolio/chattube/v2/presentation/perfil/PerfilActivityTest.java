/*
 * Checks PerfilActivity for a device logged in with the channel "Meu Canal". It checks that the
 * channel name is shown in upper case and the timezone label starts with "GMT". The button to the
 * chat must start MenuActivity. Turning off the sound and vibration switches must be written to
 * BancoSharedPreferences and read back by a new instance, and the change-channel button must open
 * YoutubeSearchDialog.
 */
package com.jalvolio.chattube.v2.presentation.perfil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;
import com.jalvolio.chattube.v2.presentation.perfil.dialog.YoutubeSearchDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerfilActivityTest {

    private Application app;
    private PerfilActivity perfil;

    @Before
    public void withAChannel() throws Exception {
        String device = Phone.newDeviceId("perfil");
        app = Phone.loggedIn(device, "Meu Canal");
        perfil = Robolectric.buildActivity(PerfilActivity.class).setup().get();
    }

    @Test
    public void showsTheChannelAndGoesToTheChat() {
        assertEquals("MEU CANAL", ((TextView) perfil.findViewById(R.id.perfil_tv_nome_canal)).getText().toString());
        assertTrue(((TextView) perfil.findViewById(R.id.perfil_tv_timezone)).getText().toString().startsWith("GMT"));
        View goToChat = perfil.findViewById(R.id.perfil_bt_go_to_chat);
        assertEquals(View.VISIBLE, goToChat.getVisibility());

        goToChat.performClick();

        Phone.awaitStart(MenuActivity.class);
    }

    @Test
    public void theSwitchesPersistForTheNotifications() {
        Switch som = perfil.findViewById(R.id.perfil_switch_som);
        Switch vibracao = perfil.findViewById(R.id.perfil_switch_vibracao);
        // Both notification switches start on.
        assertTrue(som.isChecked() && vibracao.isChecked());

        // One click each turns the switches off; the stored values and a second activity built
        // from them must both show off.
        som.performClick();
        vibracao.performClick();

        assertFalse(BancoSharedPreferences.getNotificacaoSom(app));
        assertFalse(BancoSharedPreferences.getNotificacaoVibracao(app));
        PerfilActivity again = Robolectric.buildActivity(PerfilActivity.class).setup().get();
        assertFalse(((Switch) again.findViewById(R.id.perfil_switch_som)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.perfil_switch_vibracao)).isChecked());
    }

    @Test
    public void trocarCanalOpensTheChannelSearch() {
        perfil.findViewById(R.id.perfil_bt_trocar_canal).performClick();
        Phone.run(200);

        // The dialog is looked up by the tag "example ", trailing space included, and the match
        // must be exact.
        assertTrue(perfil.getSupportFragmentManager().findFragmentByTag("example ") instanceof YoutubeSearchDialog);
    }
}
