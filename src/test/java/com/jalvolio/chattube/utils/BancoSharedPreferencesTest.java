/*
 * Checks two timers kept in the PREF_CHAT_GRAM preferences: a login that expires one hour after it
 * is set, and a last-activity report that is allowed at most once every four minutes.
 */
package com.jalvolio.chattube.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BancoSharedPreferencesTest {

    @Test
    public void aLoginLastsAnHourAndLastActivityIsReportedAtMostEveryFourMinutes() {
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(BancoSharedPreferences.isLoginExpired(app));
        BancoSharedPreferences.setLoginExpiration(app);
        assertFalse(BancoSharedPreferences.isLoginExpired(app));
        // Backdating by 3,600,001 ms, one millisecond past an hour, makes the login expired.
        app.getSharedPreferences("PREF_CHAT_GRAM", 0).edit().putLong("loginExpiration", System.currentTimeMillis() - 3600001).commit();
        assertTrue(BancoSharedPreferences.isLoginExpired(app));

        assertTrue(BancoSharedPreferences.atualizarLastDate(app));
        // A second call right away is refused; backdating last_date by 240,001 ms, just past four
        // minutes, allows the next one.
        assertFalse(BancoSharedPreferences.atualizarLastDate(app));
        app.getSharedPreferences("PREF_CHAT_GRAM", 0).edit().putLong("last_date", System.currentTimeMillis() - 240001).commit();
        assertTrue(BancoSharedPreferences.atualizarLastDate(app));
    }
}
