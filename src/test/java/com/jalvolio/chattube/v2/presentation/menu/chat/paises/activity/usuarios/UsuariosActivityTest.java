/*
 * Checks UsuariosActivity, which joins the room named by the "sala_id" extra and lists its users
 * one page at a time. The first test places eight devices in a room and opens the activity. It
 * checks the socket's room and the online count, loads a second page by dragging, reloads the
 * first page with the floating button, then clicks a user and checks the chat intent. The second
 * test drives UsuarioAdapter on its own: users appended while a filter is active must still be
 * there once the filter is cleared.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.OtherDevice;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.singleton.SocketSingleton;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.ChatActivity;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.adapter.UsuarioAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class UsuariosActivityTest {

    /**
     * Devices placed in rooms by a test; closed after each test so they do not count toward the
     * next one.
     */
    private final List<OtherDevice> others = new ArrayList<>();

    @After
    public void leave() {
        OtherDevice.closeAll(others);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void joinsTheRoomListsItsUsersPageByPageAndOpensAChat() throws Exception {
        others.addAll(OtherDevice.inRoom("portugal_01", "portugal", "Lisboa", 8));
        String device = Phone.newDeviceId("usuarios");
        Phone.boot(device);

        Intent intent = new Intent().putExtra("sala_id", "portugal_01").putExtra("sala_nome", "Portugual 01")
                .putExtra("sala_pais", "portugal");
        UsuariosActivity usuarios = Robolectric.buildActivity(UsuariosActivity.class, intent).setup().get();
        RecyclerView list = usuarios.findViewById(R.id.lista_usuarios_recycler);
        Phone.waitUntil("the first page", () -> list.getAdapter() != null);
        Phone.run(200);

        // SocketSingleton.room holds the room joined by this device.
        assertEquals("portugal_01", SocketSingleton.room);
        // Nine online: the eight other devices plus this one, which shows the join reached the
        // server.
        Phone.waitUntil("the join", () -> StandIn.online("portugal", "portugal_01") == 9);
        assertEquals(6, list.getAdapter().getItemCount());
        // The first page shows 6 of the room's users, with channel names in upper case.
        assertEquals("LISBOA 1", name(list, 0));

        // Dragging the list down by 1500 pixels reaches its end and loads the next page, taking
        // the count from 6 to 8.
        Phone.drag(list, 1500);
        Phone.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 8);

        // The floating button reloads the list from the first page, so the count drops back to 6.
        usuarios.findViewById(R.id.fab).performClick();
        Phone.waitUntil("the reload", () -> list.getAdapter().getItemCount() == 6);
        Phone.run(200);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = Phone.awaitStart(ChatActivity.class);
        // After the reload the first device placed in the room is in row 0; the conversation ID is
        // derived from both device IDs.
        assertEquals(others.get(0).id, chat.getStringExtra("destino_device_id"));
        assertEquals(Conversa.gerarConversaID(device, others.get(0).id), chat.getStringExtra("conversaID"));
    }

    @Test
    public void usersAppendedWhileFilteredStayWhenTheFilterIsCleared() {
        // Two users, ANA and BRUNO, in an ArrayList the adapter starts from.
        UsuarioAdapter adapter = new UsuarioAdapter(new ProgressBar(RuntimeEnvironment.getApplication()),
                new ArrayList<>(Arrays.asList(user("ANA"), user("BRUNO"))), null);

        // "ana" narrows the list to one row; CARLA is then appended while the filter is on, and
        // clearing the filter must show all three.
        filter(adapter, "ana");
        adapter.endLess(Collections.singletonList(user("CARLA")));
        filter(adapter, "");
        assertEquals(3, adapter.getItemCount());
    }

    private static Usuario user(String canalNome) {
        Usuario user = new Usuario();
        user.setCanalNome(canalNome);
        return user;
    }

    private static void filter(UsuarioAdapter adapter, String query) {
        // A one-element array lets the lambda set the flag; filtering runs off the calling thread,
        // and the listener is called once results are published.
        boolean[] done = {false};
        adapter.getFilter().filter(query, count -> done[0] = true);
        Phone.waitUntil("the filter", () -> done[0]);
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.item_usuario_canal_nome_id)).getText().toString();
    }
}
