/*
 * Checks that the conversations tab of MenuActivity builds its list from messages stored in the
 * local Banco database, shows the newest conversation first with an unread badge, and rebuilds the
 * list when the "BROADCAST_ATUALIZAR_TELA" broadcast arrives. The test seeds the database before
 * building the activity. It then changes the database behind the fragment's back and sends the
 * broadcast. Last, it clicks a row and checks the extras on the ChatActivity intent.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.conversas.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jalvolio.chattube.Messages;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.ChatActivity;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversasFragmentTest {

    /**
     * Casts the view with the given id inside the row's item view to TextView and returns its
     * text; it throws NullPointerException if no view holder is bound at that position, so callers
     * only read rows that are laid out.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStoredConversationsNewestFirstAndReloadsOnBroadcast() throws Exception {
        String me = Phone.newDeviceId("conversas");
        Application app = Phone.loggedIn(me, "Conversas Canal");
        Banco banco = new Banco(app);
        // Two incoming messages from one sender, at times 1000 and 2000, make up one conversation;
        // the assertions expect the later text as its preview.
        banco.inserirMensagem(Messages.text("b1", "bruno", me, "oi", MensagemStatusEnum.RD, 1000));
        banco.inserirMensagem(Messages.text("b2", "bruno", me, "tudo bem?", MensagemStatusEnum.RD, 2000));
        banco.inserirMensagem(Messages.text("c1", me, "carla", "até amanhã", MensagemStatusEnum.S, 3000));
        // This message gets an explicit conversation ID; the expected count of 2 shows it is not
        // listed even though its time of 4000 is the newest.
        Conversa room = Messages.text("r1", "diego", me, "na sala", MensagemStatusEnum.RD, 4000);
        room.setConversaID("brasil_01_00");
        banco.inserirMensagem(room);

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        RecyclerView list = menu.findViewById(R.id.conversa_recyclerView);
        Phone.run(300);

        // Newest first: the outgoing conversation at 3000 comes before the incoming one at 2000.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("até amanhã", text(list, 0, R.id.conversa_item_mensagem));
        // The first row is an outgoing conversation, so its unread badge is hidden rather than
        // showing a count.
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.conversa_item_nao_lidas).getVisibility());
        assertEquals("CANAL BRUNO", text(list, 1, R.id.conversa_item_nome));
        assertEquals("tudo bem?", text(list, 1, R.id.conversa_item_mensagem));
        assertEquals("1", text(list, 1, R.id.conversa_item_nao_lidas));
        TabLayout tabs = menu.findViewById(R.id.main_tabs);
        // The second tab carries an icon while a conversation has unread messages, and loses it
        // once they are cleared.
        assertNotNull(tabs.getTabAt(1).getIcon());

        // Both changes go straight to the database; the list only picks them up after the
        // broadcast below.
        banco.zerarMensagensNaoLidas(Conversa.gerarConversaID(me, "bruno"));
        banco.inserirMensagem(Messages.text("e1", me, "elisa", "olá", MensagemStatusEnum.S, 5000));
        app.sendBroadcast(new Intent("BROADCAST_ATUALIZAR_TELA"));
        // The new outgoing message at 5000 makes three rows; the extra run lets the rows bind
        // before their text is read.
        Phone.waitUntil("the reload", () -> list.getAdapter().getItemCount() == 3);
        Phone.run(300);
        assertEquals("olá", text(list, 0, R.id.conversa_item_mensagem));
        assertNull(tabs.getTabAt(1).getIcon());

        // After the reload the order is 5000, 3000, 2000, so position 2 is the incoming
        // conversation; its conversation ID is derived from both device IDs.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent chat = Phone.awaitStart(ChatActivity.class);
        assertEquals("bruno", chat.getStringExtra("destino_device_id"));
        assertEquals(Conversa.gerarConversaID(me, "bruno"), chat.getStringExtra("conversaID"));
    }
}
