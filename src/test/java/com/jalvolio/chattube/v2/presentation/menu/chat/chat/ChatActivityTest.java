/*
 * Drives ChatActivity end to end between the logged-in phone and a friend played by OtherDevice
 * over the socket. Setup registers the friend's channel with the server and fills in the
 * conversation id that the chat, Banco and the socket share. openChat goes through GoTo as the app
 * does, and stored() reads page 0 of that conversation. The tests cover sending text and typing, a
 * send the server never acknowledges, paging older messages, the bottom sheet's actions, sending a
 * picked picture and opening it full screen, and how MessageAdapter reuses a row. StandIn.restore
 * after each test undoes any endpoints taken down.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.MediaStoreStandIn;
import com.jalvolio.chattube.Messages;
import com.jalvolio.chattube.OtherDevice;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.adapter.MessageAdapter;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.adapter.showfoto.ImagemActivity;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.dialog.BottomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private String me;
    private Application app;
    private OtherDevice friend;
    private Usuario friendUser;
    private String conversaID;

    @Before
    public void twoPhones() throws Exception {
        me = Phone.newDeviceId("chat");
        app = Phone.loggedIn(me, "Meu Canal");
        friend = new OtherDevice(Phone.newDeviceId("friend"));
        friendUser = StandIn.user(friend.id, "Friend Canal");
        // This is the same id the phone's Banco uses, so stored() sees what the chat writes.
        conversaID = Conversa.gerarConversaID(me, friend.id);
        friendUser.setConversaID(conversaID);
    }

    @After
    public void hangUp() throws Exception {
        friend.close();
        // Restores server settings such as the down list that one test sets.
        StandIn.restore();
    }

    private ChatActivity openChat() {
        // Starts the chat through GoTo, the way the app does.
        GoTo.goChatActivity(app, friendUser);
        return Phone.open(ChatActivity.class);
    }

    private List<Conversa> stored() {
        // Page 0 holds at most the thirty newest messages, oldest first.
        return new Banco(app).carregarMensagensLocal(conversaID, 0);
    }

    @Test
    public void sendsTextsShowsTypingAndOnlineAndSendsNothingEmpty() throws Exception {
        ChatActivity chat = openChat();
        TextView status = chat.findViewById(R.id.chat_toolbar_is_typing);
        Phone.waitUntil("online", () -> status.getVisibility() == View.VISIBLE);
        assertEquals("online", status.getText().toString());
        // The toolbar capitalises only the first letter, unlike the uppercase name sent to the
        // friend.
        assertEquals("Friend canal", ((TextView) chat.findViewById(R.id.chat_toolbar_canal_nome)).getText().toString());

        EditText text = chat.findViewById(R.id.chat_et_msg);
        text.setText("Olá amigo");
        // Typing in the box emits EVENT_IS_TYPING before anything is sent.
        assertEquals(me, friend.next("EVENT_IS_TYPING").getString("remetente"));
        chat.findViewById(R.id.chat_ib_send).performClick();

        JSONObject received = friend.next("PRIVATE_MESSAGE");
        assertEquals("Olá amigo", received.getString("mensagem"));
        assertEquals(me, received.getString("remetente"));
        // The outgoing canalNome is my channel name in uppercase.
        assertEquals("MEU CANAL", received.getString("canalNome"));
        // The server's ack turns the stored copy to S.
        Phone.waitUntil("the ack", () -> stored().size() == 1 && stored().get(0).getStatus() == MensagemStatusEnum.S);
        RecyclerView list = chat.findViewById(R.id.chat_mensagems);
        Phone.run(200);
        TextView shown = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_body);
        assertEquals("Olá amigo", shown.getText().toString().trim());

        // The box is now empty, so a second tap sends nothing and stores nothing.
        chat.findViewById(R.id.chat_ib_send).performClick();
        // A full second for any stray event to arrive before checking that none did.
        Phone.run(1000);
        assertFalse(friend.got("PRIVATE_MESSAGE"));
        assertEquals(1, stored().size());

        friend.emit("EVENT_IS_TYPING", new JSONObject().put("destinatario", me).put("remetente", friend.id).put("isTyping", true));
        Phone.waitUntil("typing", () -> "digitando...".equals(status.getText().toString()));
        // The chat also reports last activity, which shows up as last_date in the login answer.
        Phone.waitUntil("last activity on the server", () -> lastDate() != null);
    }

    private String lastDate() {
        try {
            // Reads last_date from the login endpoint; the value stays null until the phone has
            // reported activity.
            return new JSONObject(StandIn.post("user/login", "{\"device_id\":\"" + me + "\"}")).optString("last_date", null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aMessageTheServerDoesNotAckStaysLocalAndShows() throws Exception {
        // Two received messages come first, so the new one lands at position 2.
        receive(2);
        // Taking PRIVATE_MESSAGE down means the send never gets an ack.
        StandIn.settings("{\"down\":[\"PRIVATE_MESSAGE\"]}");
        ChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.chat_mensagems);
        List<Integer> inserted = new ArrayList<>();
        // Records where rows are inserted, to show the local copy is added only once and at the
        // end.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });

        ((EditText) chat.findViewById(R.id.chat_et_msg)).setText("sem rede");
        chat.findViewById(R.id.chat_ib_send).performClick();
        Phone.waitUntil("the local copy", () -> stored().size() == 3);
        // Another second in case a late ack or a second insert would change what is checked.
        Phone.run(1000);

        assertEquals(MensagemStatusEnum.L, stored().get(2).getStatus());
        assertEquals(Collections.singletonList(2), inserted);
        TextView shown = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.message_body);
        assertEquals("sem rede", shown.getText().toString().trim());
    }

    @Test
    public void olderMessagesLoadThirtyAPage() {
        receive(45);
        ChatActivity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.chat_mensagems);
        // Only the first page of 30 shows when the chat opens.
        assertEquals(30, list.getAdapter().getItemCount());

        // The first drag loads the 15 older messages that remain; a second drag finds none left.
        Phone.drag(list, -1500);
        Phone.waitUntil("the older page", () -> list.getAdapter().getItemCount() == 45);
        Phone.drag(list, -1500);
        assertEquals(45, list.getAdapter().getItemCount());
        // stored() still reads page 0, which starts at message 16 of 45.
        assertEquals("message 16", stored().get(0).getMensagem());
    }

    /**
     * Opens the bottom sheet with the send-photo button and returns its dialog, found by the tag
     * "Bottom".
     */
    private Dialog bottomSheet(ChatActivity chat) {
        chat.findViewById(R.id.chat_bt_enviar_foto).performClick();
        Phone.run(300);
        return ((BottomDialog) chat.getSupportFragmentManager().findFragmentByTag("Bottom")).getDialog();
    }

    @Test
    public void theSheetSendsTheChannelLinkOpensChatGramAndCloses() throws Exception {
        ChatActivity chat = openChat();

        bottomSheet(chat).findViewById(R.id.bottom_dialog_bt_link).performClick();
        // The link button sends my channel's link, built from my device id, to the friend as a
        // text message.
        assertEquals("https://m.youtube.com/channel/UC" + me, friend.next("PRIVATE_MESSAGE").getString("mensagem"));

        bottomSheet(chat).findViewById(R.id.bottom_dialog_bt_chatgram).performClick();
        // The other button opens the app's store listing in a view.
        Phone.awaitView("https://play.google.com/store/apps/details?id=com.jalvolio.chatgram");

        Dialog sheet = bottomSheet(chat);
        // The close button dismisses the sheet.
        sheet.findViewById(R.id.bottom_dialog_bt_fechar).performClick();
        Phone.run(300);
        assertFalse(sheet.isShowing());
    }

    /**
     * Native graphics keep real pixels and sizes for the JPEG that is written and the one that is
     * decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPictureReachesTheFriendAndOpensFullScreen() throws Exception {
        File picture = new File(app.getCacheDir(), "holiday.jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // MediaStoreStandIn is given this file's path and registered for the MediaStore authority,
        // so the picked content Uri leads to this JPEG.
        MediaStoreStandIn.picture(picture.getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ChatActivity chat = openChat();

        bottomSheet(chat).findViewById(R.id.bottom_dialog_bt_foto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(200, pick.requestCode);
        // Returning a content Uri, as the gallery would, starts the send.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        JSONObject received = friend.next("PRIVATE_MESSAGE");
        assertEquals("IMAGE", received.getString("tipo"));
        // The picture travels as Base64 in mensagem, and decoding it keeps its 320-pixel width.
        byte[] bytes = Base64.decode(received.getString("mensagem"), Base64.DEFAULT);
        Bitmap sent = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(320, sent.getWidth());

        RecyclerView list = chat.findViewById(R.id.chat_mensagems);
        // The picture is the only row, so child 0 is the picture.
        Phone.waitUntil("the picture in the chat", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.my_msg_image).performClick();
        // Tapping the picture starts ImagemActivity with the saved file's path as fileName.
        Intent full = Phone.awaitStart(ImagemActivity.class);
        assertTrue(new File(full.getStringExtra("fileName")).exists());
        ImageView shown = Robolectric.buildActivity(ImagemActivity.class, full).setup().get().findViewById(R.id.imagem_foto);
        Phone.waitUntil("the picture full screen", () -> shown.getDrawable() != null);
    }

    @Test
    public void aPictureThatWasNeverSavedDoesNotShowTheRowsEarlierText() {
        RecyclerView list = openChat().findViewById(R.id.chat_mensagems);
        Conversa text = Messages.text("t", friend.id, me, "antes", MensagemStatusEnum.RD, 1000);
        Conversa picture = Messages.text("p", friend.id, me, "", MensagemStatusEnum.RD, 2000);
        picture.setTipo(MensagemTipo.IMAGE);
        // The adapter is built on its own, outside the chat, so the same row can be bound twice.
        MessageAdapter adapter = new MessageAdapter(Arrays.asList(text, picture), me, app);
        // One holder is created for row 0's type and then bound to both items, as recycling would
        // do.
        MessageAdapter.ViewHolder row = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));

        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        // After the picture is bound, with an empty body and no saved file, the text view that
        // showed "antes" is hidden.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.message_body).getVisibility());
    }

    /** Messages from the friend, as the app stores what it receives. */
    private void receive(int count) {
        // Stored as RD from the friend with timestamps 1000 ms apart, so message i is the i-th
        // oldest.
        Banco banco = new Banco(app);
        for (int i = 1; i <= count; i++) {
            banco.inserirMensagem(Messages.text("m" + i, friend.id, me, "message " + i, MensagemStatusEnum.RD, 1000L * i));
        }
    }
}
