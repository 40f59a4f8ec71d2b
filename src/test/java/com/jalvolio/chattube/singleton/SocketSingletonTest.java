/*
 * Tests how SocketSingleton handles socket events from another device, played by OtherDevice,
 * which emits events and waits for the ones sent to it. Setup boots as me, records every broadcast
 * for the room-chat and typing actions, and waits until the shared socket connects. Each test then
 * follows one event through storage, the server, notifications and the screens. A private message
 * is stored as RD, answered with an RR status event, notified and shown in an open chat. A read
 * receipt from the friend turns the sender's copy to RR both locally and on the server. Room chat
 * is stored and broadcast, and typing is broadcast.
 */
package com.jalvolio.chattube.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalvolio.chattube.Messages;
import com.jalvolio.chattube.OtherDevice;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketSingletonTest {

    private String me;
    private Application app;
    private OtherDevice friend;
    /**
     * Filled by the receiver as broadcasts arrive; waitUntil polls it.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void connected() throws Exception {
        me = Phone.newDeviceId("socket");
        app = Phone.boot(me);
        friend = new OtherDevice(Phone.newDeviceId("friend"));
        // Registered before the socket connects so no early broadcast is missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter("BROADCAST_ATUALIZAR_CHAT_PRINCIPAL", "BROADCAST_ATUALIZAR_TELA_IS_TYPING"));
        // get(app) returns the app-wide instance; the tests read its socket and emit through it.
        SocketSingleton socket = SocketSingleton.get(app);
        Phone.waitUntil("the connection", () -> socket.getSocket().connected());
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    @After
    public void hangUp() {
        // Closes the other device's connection so it cannot send into the next test.
        friend.close();
    }

    @Test
    public void aPrivateMessageIsStoredNotifiedAckedAndShown() throws Exception {
        String conversaID = Conversa.gerarConversaID(me, friend.id);
        Usuario friendUser = StandIn.user(friend.id, "Friend Channel");
        // The chat opens with the conversation id set, so its list reads the same conversation the
        // socket writes to.
        friendUser.setConversaID(conversaID);
        GoTo.goChatActivity(app, friendUser);
        ChatActivity chat = Phone.open(ChatActivity.class);

        Conversa incoming = Messages.text(friend.id + "-in", friend.id, me, "chegou?", MensagemStatusEnum.S, 5000);
        // Sent as Gson JSON, the same shape the app uploads.
        friend.emit("PRIVATE_MESSAGE", new Gson().toJson(incoming));

        // The phone answers with PRIVATE_UPDATE_STATUS_RR naming the message id, while its own
        // copy stays RD.
        JSONObject rd = friend.next("PRIVATE_UPDATE_STATUS_RR");
        assertEquals(incoming.getMensagemID(), rd.getString("mensagemID"));
        Conversa stored = new Banco(app).carregarMensagensLocal(conversaID, 0).get(0);
        assertEquals(MensagemStatusEnum.RD, stored.getStatus());
        // The incoming message's channel name becomes the notification title.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(incoming.getCanalNome(), shadowOf(notification).getContentTitle().toString());
        RecyclerView list = chat.findViewById(R.id.chat_mensagems);
        Phone.waitUntil("the message on screen", () -> list.getAdapter().getItemCount() == 1);
        // Gives the list time to lay out, since the view holder is null until a layout pass has
        // run.
        Phone.run(200);
        TextView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_body);
        assertEquals("chegou?", shown.getText().toString().trim());
    }

    @Test
    public void theSendersCopyTurnsRrWhenTheOtherDeviceReadsIt() throws Exception {
        String conversaID = Conversa.gerarConversaID(me, friend.id);
        Conversa sent = Messages.text(me + "-out", me, friend.id, "lida?", MensagemStatusEnum.S, 5000);
        new Banco(app).inserirMensagem(sent);
        StandIn.post("mensagem/upload", new Gson().toJson(new Conversa[]{sent}));

        // The friend reports reading the message the phone sent, so both the local row and the
        // server copy should move to RR.
        friend.emit("PRIVATE_UPDATE_STATUS_RD", new JSONObject().put("mensagemID", sent.getMensagemID())
                .put("status", "RD").put("remetente", me).put("destinatario", friend.id));

        Phone.waitUntil("RR on the phone", () -> new Banco(app).carregarMensagensLocal(conversaID, 0).get(0).getStatus() == MensagemStatusEnum.RR);
        Phone.waitUntil("RR on the server", () -> serverStatus(sent.getMensagemID(), "RR"));
    }

    /**
     * True only when exactly one message from me is on the server in that status and it is the
     * given one; JSON errors fail the test.
     */
    private boolean serverStatus(String mensagemID, String status) {
        try {
            JSONArray found = new JSONArray(StandIn.post("mensagem/buscar/ids",
                    new JSONObject().put("remetente", me).put("status", status).toString()));
            return found.length() == 1 && mensagemID.equals(found.getJSONObject(0).getString("mensagemID"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theRoomsChatAndTypingReachTheScreensByBroadcast() throws Exception {
        // Joins the phone and the friend to the same room; the server's online count reaching 2
        // shows that both are in before any chat is sent.
        SocketSingleton.get(app).getSocket().emit("JOIN_ROOM", new JSONObject().put("sala_id", "india_02").put("sala_pais", "india"));
        friend.joinRoom("india_02", "india");
        Phone.waitUntil("the room", () -> StandIn.online("india", "india_02") == 2);

        Conversa roomMessage = Messages.text("room-1", friend.id, "india_02", "olá sala", MensagemStatusEnum.S, 5000);
        // The room message uses the room conversation id "india_02_00", which is where the phone
        // stores it.
        roomMessage.setConversaID("india_02_00");
        friend.emit("CHAT_PRINCIPAL", new Gson().toJson(roomMessage));
        friend.emit("EVENT_IS_TYPING", new JSONObject().put("destinatario", me).put("remetente", friend.id).put("isTyping", true));

        Phone.waitUntil("both broadcasts", () -> broadcasts.size() == 2);
        // The two broadcasts may arrive in either order, so they are told apart by their action.
        Intent room = broadcasts.get(0).getAction().endsWith("PRINCIPAL") ? broadcasts.get(0) : broadcasts.get(1);
        Intent typing = broadcasts.get(0) == room ? broadcasts.get(1) : broadcasts.get(0);
        assertEquals("room-1", new JSONObject(room.getStringExtra("conversa")).getString("mensagemID"));
        // The typing extra holds the event's JSON as a string.
        assertTrue(new JSONObject(typing.getStringExtra("isTyping")).getBoolean("isTyping"));
        Conversa stored = new Banco(app).carregarMensagensLocal("india_02_00", 0).get(0);
        assertEquals(roomMessage.getCanalNome(), stored.getCanalNome());
        // The room message is stored as RD, with its channel name kept.
        assertEquals(MensagemStatusEnum.RD, stored.getStatus());
    }
}
