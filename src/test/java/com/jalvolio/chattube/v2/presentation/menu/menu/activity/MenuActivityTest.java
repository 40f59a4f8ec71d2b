/*
 * Checks that MenuActivity, for a logged-in device, shows two tabs, "Países" and "Conversas", and
 * a SearchView as the search option's action view. It also checks that one start leaves both the
 * "bannerCount" and "NETWORK_ERROR" counters at 1 in the "PREF_CHAT_GRAM" preferences, and that
 * the profile option starts PerfilActivity.
 */
package com.jalvolio.chattube.v2.presentation.menu.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.v2.presentation.perfil.PerfilActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void showsTheTabsTheOptionsAndTheBanner() throws Exception {
        String device = Phone.newDeviceId("menu");
        Application app = Phone.loggedIn(device, "Menu Canal");

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // The pause lets work posted during start-up finish before the preference counters are
        // read.
        Phone.run(500);

        TabLayout tabs = menu.findViewById(R.id.main_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Países", tabs.getTabAt(0).getText().toString());
        assertEquals("Conversas", tabs.getTabAt(1).getText().toString());
        Menu options = ((Toolbar) menu.findViewById(R.id.main_page_toolbar)).getMenu();
        assertTrue(options.findItem(R.id.options_search).getActionView() instanceof SearchView);
        // Mode 0 is Context.MODE_PRIVATE; a missing key reads as 0, so a value of 1 shows each
        // counter was written once.
        SharedPreferences prefs = app.getSharedPreferences("PREF_CHAT_GRAM", 0);
        assertEquals(1, prefs.getInt("bannerCount", 0));
        assertEquals(1, prefs.getInt("NETWORK_ERROR", 0));

        // Robolectric's shadow dispatches the item as if it were picked from the options menu.
        shadowOf(menu).clickMenuItem(R.id.options_perfil);
        Phone.awaitStart(PerfilActivity.class);
    }
}
