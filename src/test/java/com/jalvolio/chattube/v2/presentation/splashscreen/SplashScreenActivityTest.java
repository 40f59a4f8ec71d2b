package com.jalvolio.chattube.v2.presentation.splashscreen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.v2.presentation.perfil.PerfilActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    static SplashScreenActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(Phone.PACKAGE, SplashScreenActivity.class.getName());
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    @Test
    public void aNewDeviceLogsInAndLandsOnTheProfile() throws Exception {
        String device = Phone.newDeviceId("new");
        Application app = Phone.boot(device);

        launch();
        Phone.awaitStart(PerfilActivity.class);

        assertEquals(device, BancoSharedPreferences.getUsuario(app).getDevice_id());
        assertEquals("com.jalvolio.chattube", BancoSharedPreferences.getUsuario(app).getChatTube());
    }
}
