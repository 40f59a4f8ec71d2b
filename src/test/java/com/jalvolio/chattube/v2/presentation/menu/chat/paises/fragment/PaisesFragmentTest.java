/*
 * Checks the countries tab of MenuActivity: the list of 11 countries with a count of online
 * devices for each, the total online label, the toolbar search filter, and a click that starts
 * SalasActivity with the country's ID and name. One test holds back the background load so that a
 * query can be typed before any countries arrive. It then checks that this early query filters
 * nothing. Another test boots a device that never logs in and expects MenuActivity to send it back
 * to SplashScreenActivity.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.OtherDevice;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.salas.SalasActivity;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;
import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PaisesFragmentTest {

    /**
     * Devices placed in rooms by a test; closed after each test.
     */
    private final List<OtherDevice> others = new ArrayList<>();

    @After
    public void leave() {
        OtherDevice.closeAll(others);
    }

    /**
     * Creates, starts and resumes a MenuActivity and returns it.
     */
    private static MenuActivity menu() {
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @Test
    public void countsDevicesInRoomsFiltersAndOpensACountry() throws Exception {
        // Two devices in a Nepal room and one in a Pakistan room give those countries known,
        // differing counts.
        others.addAll(OtherDevice.inRoom("nepal_01", "nepal", "Nepali", 2));
        others.addAll(OtherDevice.inRoom("paquistao_03", "paquistao", "Lahore", 1));

        Phone.loggedIn(Phone.newDeviceId("paises"), "Paises Canal");
        MenuActivity menu = menu();
        RecyclerView list = menu.findViewById(R.id.recycler);
        Phone.waitUntil("the countries", () -> list.getAdapter() != null);
        Phone.run(200);

        assertEquals(11, list.getAdapter().getItemCount());
        // The label reads like "5 Online"; the suffix is cut off to parse the number, and only a
        // lower bound is checked, so other devices online at the same time do not break the test.
        int total = Integer.parseInt(((TextView) menu.findViewById(R.id.paises_total_online)).getText().toString().replace(" Online", ""));
        assertTrue(total >= 3);
        int nepal = position(list, "Nepal");
        int paquistao = position(list, "Paquistão");
        // Nepal, with more devices online, is listed above Paquistão.
        assertTrue(nepal < paquistao);
        assertEquals("2", online(list, nepal));
        assertEquals("1", online(list, paquistao));

        // Filtering happens as the text changes, without submitting; "nep" leaves one row.
        search(menu).setQuery("nep", false);
        Phone.run(200);
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent salas = Phone.awaitStart(SalasActivity.class);
        assertEquals("nepal", salas.getStringExtra("pais_id"));
        assertEquals("Nepal", salas.getStringExtra("pais_nome"));
    }

    /**
     * The SearchView is the action view of the search item in the toolbar's menu.
     */
    private static SearchView search(MenuActivity menu) {
        return (SearchView) ((Toolbar) menu.findViewById(R.id.main_page_toolbar)).getMenu()
                .findItem(R.id.options_search).getActionView();
    }

    @Test
    public void typingBeforeTheCountriesArriveFiltersNothingYet() throws Exception {
        Phone.loggedIn(Phone.newDeviceId("paises"), "Paises Canal");
        List<Runnable> held = new ArrayList<>();
        // Queued AsyncTask work is put in a list instead of being run, so the countries cannot
        // load while the query is typed.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        MenuActivity menu = menu();

        search(menu).setQuery("nep", false);
        // The default executor is restored before the held tasks run, so any work they start runs
        // normally too.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        RecyclerView list = menu.findViewById(R.id.recycler);
        Phone.waitUntil("the countries", () -> list.getAdapter() != null);
        // All 11 countries are shown, so the query typed before the data arrived was not applied
        // to it.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /**
     * Scans only the rows now attached to the list, matching on the name view, and returns that
     * row's adapter position; a country scrolled off screen fails with AssertionError.
     */
    private static int position(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nome = list.getChildAt(i).findViewById(R.id.conversa_item_nome);
            if (name.equals(nome.getText().toString())) {
                return list.getChildAdapterPosition(list.getChildAt(i));
            }
        }
        throw new AssertionError(name + " is not on screen");
    }

    private static String online(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_pais_online)).getText().toString();
    }

    @Test
    public void anExpiredLoginGoesBackToTheSplashScreen() throws Exception {
        // The device is booted but never logged in.
        Phone.boot(Phone.newDeviceId("expired"));
        menu();

        Phone.awaitStart(SplashScreenActivity.class);
    }
}
