/*
 * Checks SalasActivity, which lists the rooms of the country named by the "pais_id" and
 * "pais_nome" extras. Other devices are placed in rooms first, so the online counts are known. The
 * tests then check that rooms are shown busiest first and that clicking a room starts
 * UsuariosActivity with its ID, country and display name. They also check that a room with 30
 * online shows a "Sala Cheia!" toast and starts nothing.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.salas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.OtherDevice;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.UsuariosActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalasActivityTest {

    private final List<OtherDevice> others = new ArrayList<>();

    @After
    public void leave() {
        OtherDevice.closeAll(others);
    }

    /**
     * Boots a fresh device, starts SalasActivity with the country extras, waits until the adapter
     * is set, then runs a little longer so the rows are bound before callers read them.
     */
    private RecyclerView rooms(String pais, String nome) throws Exception {
        Phone.boot(Phone.newDeviceId("salas"));
        Intent intent = new Intent().putExtra("pais_id", pais).putExtra("pais_nome", nome);
        SalasActivity salas = Robolectric.buildActivity(SalasActivity.class, intent).setup().get();
        RecyclerView list = salas.findViewById(R.id.recycler_salas);
        Phone.waitUntil("the rooms", () -> list.getAdapter() != null);
        Phone.run(200);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheTenRoomsBusiestFirstAndOpensOne() throws Exception {
        // "mexico_02" gets 3 devices and "mexico_10" gets 1, so the expected order is 02 (3), 10
        // (1), then the empty rooms showing 0.
        others.addAll(OtherDevice.inRoom("mexico_02", "mexico", "Chilango", 3));
        others.addAll(OtherDevice.inRoom("mexico_10", "mexico", "Tapatio", 1));

        RecyclerView list = rooms("mexico", "México");

        // The country has ten rooms; each room name is the country name followed by the room
        // number, such as "México 02".
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("México 02", text(list, 0, R.id.sala_item_pais_nome));
        assertEquals("3", text(list, 0, R.id.sala_item_pais_online));
        assertEquals("México 10", text(list, 1, R.id.sala_item_pais_nome));
        assertEquals("0", text(list, 2, R.id.sala_item_pais_online));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent usuarios = Phone.awaitStart(UsuariosActivity.class);
        assertEquals("mexico_02", usuarios.getStringExtra("sala_id"));
        assertEquals("mexico", usuarios.getStringExtra("sala_pais"));
        assertEquals("México 02", usuarios.getStringExtra("sala_nome"));
    }

    @Test
    public void aRoomWithThirtyOnlineIsFull() throws Exception {
        // Thirty devices fill "espanha_04", which makes it the busiest room and so row 0.
        others.addAll(OtherDevice.inRoom("espanha_04", "espanha", "Madrileno", 30));

        RecyclerView list = rooms("espanha", "Espanha");
        assertEquals("30", text(list, 0, R.id.sala_item_pais_online));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Phone.run(200);

        // The toast uses a custom layout, so its title is read from the toast's view; the empty
        // start list shows the click opened no activity.
        TextView title = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_error_title);
        assertEquals("Sala Cheia!", title.getText().toString());
        assertTrue(Phone.starts().isEmpty());
    }
}
