/*
 * Tests AntiAdBlocker.validar, which counts failed ad loads by error code in PREF_CHAT_GRAM. When
 * the server flag v is "1", a network error count past 25 opens a dialog whose close button waits
 * 20 seconds, and a count past 50 resets the counters and sends a report to the server. With v set
 * to "0" no dialog appears. A no-fill result resets the network count, and unknown codes are
 * counted under OTHER.
 */
package com.jalvolio.chattube.utils.antiadblocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;
import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivityTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AntiAdBlockerTest {

    private String device;
    private Application app;
    private MenuActivity menu;
    private SharedPreferences prefs;

    /** Logs a device with a channel in, with the server's ad-block flag set to v. */
    private void loggedIn(String v) throws Exception {
        // Server settings are written before boot so login already sees the flag.
        StandIn.settings("{\"v\":\"" + v + "\"}");
        device = Phone.newDeviceId("ads");
        StandIn.user(device, "Ads Canal");
        app = Phone.boot(device);
        SplashScreenActivityTest.launch(new Intent());
        menu = Phone.open(MenuActivity.class);
        Phone.run(500);
        prefs = app.getSharedPreferences("PREF_CHAT_GRAM", 0);
    }

    @After
    public void restoreServer() throws Exception {
        StandIn.restore();
    }

    private DialogFragment dialog() {
        // The dialog's tag is "example " with a trailing space, and the lookup must match it
        // exactly.
        return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("example ");
    }

    private void failedLoads(int count) {
        for (int i = 0; i < count; i++) {
            // Each call counts one network error.
            AntiAdBlocker.validar(AdRequest.ERROR_CODE_NETWORK_ERROR, menu);
        }
        Phone.run(200);
    }

    @Test
    public void pastTwentyFiveTheDialogWaitsAndPastFiftyTheServerHears() throws Exception {
        loggedIn("1");
        assertEquals("1", prefs.getString("PREF_VALIDAR_ADBLOCKERS", null));
        // Login has already recorded one network error, so the counts below start from 1.
        assertEquals(1, prefs.getInt("NETWORK_ERROR", 0));

        // 24 more failures make 25 with no dialog yet; the 26th opens it.
        failedLoads(24);
        assertNull(dialog());
        failedLoads(1);
        Button fechar = dialog().getDialog().findViewById(R.id.dialog_anti_ad_blocker_bt_fechar);
        assertFalse(fechar.isEnabled());
        assertEquals("Aguarde 20", fechar.getText().toString());
        // Once the 20-second countdown has passed, the button is enabled.
        Phone.run(21000);
        assertTrue(fechar.isEnabled());
        fechar.performClick();
        Phone.run(200);
        assertNull(dialog());
        // One more failure after closing does not reopen the dialog.
        failedLoads(1);
        assertNull(dialog());

        // Starting from 50, one more failure resets the count and bannerCount to 0 and reports a
        // total of 51.
        prefs.edit().putInt("NETWORK_ERROR", 50).commit();
        failedLoads(1);
        assertEquals(0, prefs.getInt("NETWORK_ERROR", -1));
        assertEquals(0, prefs.getInt("bannerCount", -1));
        Phone.waitUntil("the report", () -> report() != null);
        assertEquals(11, report().getInt("errorCode"));
        assertEquals("NETWORK_ERROR", report().getString("mensagem"));
        assertTrue(report().getString("host").contains("NETWORK  = 51"));
    }

    @Test
    public void aDialogClosedBeforeTheCountdownEndsStopsCounting() throws Exception {
        loggedIn("1");
        failedLoads(25);

        // The dialog is dismissed in the middle of its countdown, and no dialog is back once that
        // time has passed.
        dialog().dismiss();
        Phone.run(21000);
        assertNull(dialog());
    }

    /**
     * Finds this device's report among all the server's ad-block reports, or returns null while
     * none has arrived.
     */
    private JSONObject report() {
        try {
            JSONArray reports = new JSONArray(StandIn.post("standin/adblocker", ""));
            for (int i = 0; i < reports.length(); i++) {
                if (device.equals(reports.getJSONObject(i).optString("deviceID"))) {
                    return reports.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void withoutTheServersFlagNoDialogAndNoFillResets() throws Exception {
        loggedIn("0");

        // With v at "0", the count passes the threshold at 28 and no dialog appears.
        failedLoads(27);
        assertNull(dialog());
        assertEquals(28, prefs.getInt("NETWORK_ERROR", 0));

        // A no-fill result zeroes the network count; code 99 is counted under OTHER.
        AntiAdBlocker.validar(AdRequest.ERROR_CODE_NO_FILL, menu);
        assertEquals(0, prefs.getInt("NETWORK_ERROR", -1));
        AntiAdBlocker.validar(99, menu);
        assertEquals(1, prefs.getInt("OTHER", 0));
    }
}
