/*
 * Exercises the two conversation lookups against the server reached through StandIn.
 * BuscarConversaService asks whether two devices have a conversation, and BuscarConversasService
 * pages the devices one has talked with for ConversasFragment. Setup uploads one sent message from
 * me to friend so that a conversation exists, and each test then boots or logs in as me. Failures
 * are forced through StandIn settings that take named endpoints down, and StandIn.restore after
 * each test undoes them. The last test holds back the async task's runnable so the screen can be
 * destroyed before the page is delivered.
 */
package com.jalvolio.chattube.services.conversa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jalvolio.chattube.Messages;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.Response;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.v2.presentation.menu.chat.conversas.fragment.ConversasFragment;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.adapter.UsuarioAdapter;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BuscarConversaServiceTest {

    /**
     * Device ids created in setup for each test.
     */
    private String me;
    private String friend;

    @Before
    public void twoDevicesThatTalked() throws Exception {
        me = Phone.newDeviceId("me");
        friend = Phone.newDeviceId("friend");
        // Registers friend with a channel name so lookups can return it as a Usuario carrying that
        // name.
        StandIn.user(friend, "Friend Canal");
        // This single uploaded status-S message is what makes the two devices count as having
        // talked.
        Conversa message = Messages.text(me + "-1", me, friend, "oi", MensagemStatusEnum.S, 1000);
        StandIn.post("mensagem/upload", new Gson().toJson(new Conversa[]{message}));
    }

    @After
    public void restoreServer() throws Exception {
        // Puts back server settings such as the down list set in the failure test.
        StandIn.restore();
    }

    @Test
    public void findsTheConversationOfTwoDevices() throws Exception {
        Phone.boot(me);

        // execute().get() blocks until the AsyncTask result is ready; "stranger" never exchanged
        // messages, so its result holds an empty user list, not null.
        Response talked = new BuscarConversaService(me, friend).execute().get();
        Response strangers = new BuscarConversaService(me, "stranger").execute().get();

        assertEquals(200, talked.getResponseCode());
        assertEquals(friend, talked.getUsuarios().get(0).getDevice_id());
        assertTrue(strangers.getUsuarios().isEmpty());
    }

    @Test
    public void pagesTheDevicesTalkedWithForTheConversations() throws Exception {
        Application app = Phone.loggedIn(me, "Me Canal");
        // The fragment comes from a fully set-up MenuActivity, and the paging service is handed
        // that fragment.
        ConversasFragment conversas = conversas(Robolectric.buildActivity(MenuActivity.class).setup().get());
        // The adapter starts empty and has no third argument.
        UsuarioAdapter adapter = new UsuarioAdapter(new ProgressBar(app), new ArrayList<>(), null);

        Response page = new BuscarConversasService(conversas, true, adapter).execute().get();

        List<Usuario> usuarios = page.getUsuarios();
        assertEquals(1, usuarios.size());
        assertEquals(friend, usuarios.get(0).getDevice_id());
        // The name comes back uppercased, as Usuario.getCanalNome returns it.
        assertEquals("FRIEND CANAL", usuarios.get(0).getCanalNome());
    }

    @Test
    public void anUnreachableServerGivesCode500WithoutTheAddress() throws Exception {
        Application app = Phone.loggedIn(me, "Me Canal");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Both lookup endpoints are marked down so each service takes its failure path.
        StandIn.settings("{\"down\":[\"conversa/buscar/conversa\",\"conversa/buscar/conversas\"]}");

        Response one = new BuscarConversaService(me, friend).execute().get();
        // Not waited on: this service's error shows only as a snackbar on the menu, which is
        // polled below.
        new BuscarConversasService(conversas(menu), true, new UsuarioAdapter(new ProgressBar(app), new ArrayList<>(), null)).execute();

        assertEquals(500, one.getResponseCode());
        // The message starts with the endpoint path, so the server's address is not part of it.
        assertTrue(one.getResponseMessage(), one.getResponseMessage().startsWith("conversa/buscar/conversa: "));
        Phone.waitUntil("the error", () -> Phone.snackbar(menu) != null);
        assertTrue(Phone.snackbar(menu), Phone.snackbar(menu).startsWith("Error : conversa/buscar/conversas: "));
    }

    @Test
    public void aPageThatArrivesAfterTheScreenIsGoneIsDropped() throws Exception {
        Application app = Phone.loggedIn(me, "Me Canal");
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        List<Runnable> held = new ArrayList<>();
        // Task runnables are collected instead of run, so the request can be released only after
        // the activity is gone.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        new BuscarConversasService(conversas(menu.get()), true, new UsuarioAdapter(new ProgressBar(app), new ArrayList<>(), null)).execute();

        // The activity is destroyed first, then the held background work runs and the looper
        // advances 200 ms; the test passes as long as nothing throws while the late page arrives.
        menu.pause().stop().destroy();
        held.get(0).run();
        Phone.run(200);
    }

    /**
     * Finds the conversations tab among the menu's fragments, and fails the test when it is
     * missing.
     */
    private static ConversasFragment conversas(MenuActivity menu) {
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversasFragment) {
                return (ConversasFragment) fragment;
            }
        }
        throw new AssertionError("no conversations tab");
    }
}
