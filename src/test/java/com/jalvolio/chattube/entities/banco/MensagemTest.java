/*
 * Checks three small rules of the message entities: a conversation id is the same whichever device
 * asks, Conversa picks its row view type by comparing its sender with the caller's id, and channel
 * names come back uppercased and cut with an ellipsis.
 */
package com.jalvolio.chattube.entities.banco;

import static org.junit.Assert.assertEquals;

import com.jalvolio.chattube.entities.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MensagemTest {

    @Test
    public void bothSidesOfAConversationShareItsId() {
        assertEquals("a_b", Mensagem.gerarConversaID("b", "a"));
        assertEquals("a_b", Mensagem.gerarConversaID("a", "b"));
        // A device paired with itself gets no conversation id at all, not "a_a".
        assertEquals("", Mensagem.gerarConversaID("a", "a"));
    }

    @Test
    public void ownMessagesHaveTheirOwnViewType() {
        Conversa message = new Conversa();
        message.setRemetente("me");

        // Only the caller's own id as sender gives the "me" view type; any other id gives the
        // plain type.
        assertEquals(Mensagem.TYPE_MESSAGE_ME, message.getRemetente("me"));
        assertEquals(Mensagem.TYPE_MESSAGE, message.getRemetente("friend"));
    }

    @Test
    public void channelNamesAreShownUppercaseAndCut() {
        Usuario usuario = new Usuario();
        usuario.setCanalNome("a channel with a long name");
        Conversa conversa = new Conversa();
        conversa.setCanalNome("a channel with a long name");

        // Usuario keeps 20 characters before the ellipsis and Conversa keeps 17, so the same name
        // is cut at two lengths.
        assertEquals("A CHANNEL WITH A LON...", usuario.getCanalNome());
        assertEquals("A CHANNEL WITH A ...", conversa.getCanalNome());
    }
}
