/*
 * Test factory that fills a Conversa with every field a single text message carries.
 */
package com.jalvolio.chattube;

import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.banco.Conversa;

/** Text messages between two devices, shaped as the app stores and sends them. */
public final class Messages {

    private Messages() {
    }

    public static Conversa text(String id, String from, String to, String text, MensagemStatusEnum status, long data) {
        Conversa message = new Conversa();
        // Derived from both device ids through the app's own gerarConversaID, so tests get the
        // same id the app computes.
        message.setConversaID(Conversa.gerarConversaID(from, to));
        message.setMensagemID(id);
        message.setRemetente(from);
        message.setDestinatario(to);
        // Channel fields come from the sender's id. For example, sender "a" gives "UCa" and "Canal
        // a", matching the "UC" prefix StandIn.user uses.
        message.setCanalID("UC" + from);
        message.setCanalNome("Canal " + from);
        message.setMensagem(text);
        message.setTipo(MensagemTipo.TEXT);
        message.setStatus(status);
        message.setData(data);
        return message;
    }
}
