/*
 * Checks the local store Banco: it pages a conversation's messages thirty at a time, keeps one
 * summary row per conversation with an unread count, and changes statuses by message id. It also
 * checks the image summary text from BancoConversa and where ImageSaver puts a sent picture. The
 * conversation id is built from ME and "friend", so every message between them lands in one
 * conversation.
 */
package com.jalvolio.chattube.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.jalvolio.chattube.Messages;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.utils.image.ImageSaver;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BancoTest {

    private static final String ME = "me-device";
    private Application app;
    private Banco banco;
    private final String conversaID = Conversa.gerarConversaID(ME, "friend");

    @Before
    public void open() throws Exception {
        app = Phone.boot(ME);
        banco = new Banco(app);
    }

    @Test
    public void pagesThirtyFromTheNewestEachOldestFirst() {
        // Timestamps 1000 ms apart make message i the i-th oldest.
        for (int i = 1; i <= 65; i++) {
            banco.inserirMensagem(Messages.text("m" + i, "friend", ME, "message " + i, MensagemStatusEnum.RD, 1000L * i));
        }

        // Page 0 holds the thirty newest messages (36 to 65) and page 1 the next thirty (6 to 35),
        // each ordered oldest first; page 2 gets the five left over, 1 to 5.
        List<Conversa> first = banco.carregarMensagensLocal(conversaID, 0);
        List<Conversa> third = banco.carregarMensagensLocal(conversaID, 2);

        assertEquals(30, first.size());
        assertEquals("message 36", first.get(0).getMensagem());
        assertEquals("message 65", first.get(29).getMensagem());
        assertEquals("message 6", banco.carregarMensagensLocal(conversaID, 1).get(0).getMensagem());
        assertEquals(5, third.size());
        assertEquals("message 1", third.get(0).getMensagem());
        // Rows read back by this paging carry no channel name.
        assertNull(first.get(0).getCanalNome());
    }

    @Test
    public void oneSummaryPerConversationCountsOnlyReceivedMessages() {
        banco.inserirMensagem(Messages.text("a", "friend", ME, "first", MensagemStatusEnum.RD, 1000));
        banco.inserirMensagem(Messages.text("b", "friend", ME, "second", MensagemStatusEnum.RD, 2000));
        banco.inserirMensagem(Messages.text("c", "friend", ME, "third", MensagemStatusEnum.RD, 3000));
        assertEquals(2, banco.buscarConversa(conversaID).getMensagemNaoLida());

        // A message of my own, still at L, changes the summary's text and sender but not its
        // unread count.
        Conversa mine = Messages.text("d", ME, "friend", "answer", MensagemStatusEnum.L, 4000);
        mine.setCanalNome("Mine");
        banco.inserirMensagem(mine);
        Conversa summary = banco.buscarConversa(conversaID);
        assertEquals(2, summary.getMensagemNaoLida());
        assertEquals("answer", summary.getMensagem());
        assertEquals(ME, summary.getRemetente());
        // The summary keeps a channel name built from the friend, not the "Mine" set on my
        // message.
        assertEquals("CANAL FRIEND", summary.getCanalNome());

        banco.zerarMensagensNaoLidas(conversaID);
        assertEquals(0, banco.buscarConversa(conversaID).getMensagemNaoLida());
        // Four inserts still make only one conversation.
        assertEquals(1, banco.carregarConversasLocal().size());
    }

    @Test
    public void statusesChangeByMessageIdAndImagesAreSummarisedByACamera() {
        banco.inserirMensagem(Messages.text("x", ME, "friend", "one", MensagemStatusEnum.L, 1000));
        banco.inserirMensagem(Messages.text("y", ME, "friend", "two", MensagemStatusEnum.L, 2000));

        // A bulk update by id list comes first, then a single-id update, so only y ends at RR.
        banco.atualizarMensagens(Arrays.asList("x", "y"), MensagemStatusEnum.S.status());
        banco.atualizarMensagen("y", MensagemStatusEnum.RR.status());

        // Pages are ordered oldest first, so index 0 is x and index 1 is y.
        assertEquals(MensagemStatusEnum.S, banco.carregarMensagensLocal(conversaID, 0).get(0).getStatus());
        assertEquals(MensagemStatusEnum.RR, banco.carregarMensagensLocal(conversaID, 0).get(1).getStatus());
        assertTrue(banco.buscarMensagemLocal(MensagemStatusEnum.L.status()).isEmpty());
        Conversa image = Messages.text("z", "friend", ME, "AAAA", MensagemStatusEnum.RD, 3000);
        image.setTipo(MensagemTipo.IMAGE);
        // The summary for an IMAGE message shows a fixed symbol in place of its body;
        // BancoConversa is built here with a null first argument.
        assertEquals("\ud83d\udcf7", new BancoConversa(null, app).getMensagem(image));
    }

    @Test
    public void aSentPictureKeptPrivatelyIsSavedInItsSubfolder() {
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // Internal storage with the sent flag set puts the file in a folder named Sent.
        File saved = new File(new ImageSaver(app).setExternal(false).setSent(true).save(picture, app));

        assertTrue(saved.exists());
        assertEquals("Sent", saved.getParentFile().getName());
    }
}
