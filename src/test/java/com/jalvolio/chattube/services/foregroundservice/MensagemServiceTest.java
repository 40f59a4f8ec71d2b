/*
 * Checks the sync pass of MensagemService that the splash screen starts. The service goes to the
 * foreground, uploads messages saved locally as L, pulls status changes and waiting messages from
 * the server, acknowledges them, and stops itself. Each test seeds the local Banco and the server,
 * runs sync once, and then reads back local statuses by message text and server counts by sender
 * and status.
 */
package com.jalvolio.chattube.services.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.jalvolio.chattube.Messages;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivityTest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MensagemServiceTest {

    private String me;
    private String friend;
    private Application app;
    private Banco banco;

    @Before
    public void aPhone() throws Exception {
        me = Phone.newDeviceId("sync");
        friend = Phone.newDeviceId("friend");
        app = Phone.boot(me);
        // Uses the same app context the service writes to, so reads here see its changes.
        banco = new Banco(app);
    }

    /** Starts the service as the splash screen does, and waits until it stops itself. */
    private void sync() {
        // The splash screen is launched before the service starts, matching how the app starts it.
        SplashScreenActivityTest.launch(new Intent());
        MensagemService service = Phone.startService(MensagemService.class);
        // The service must have gone to the foreground.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Phone.waitUntil("the service to stop itself", () -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Maps each message text to its status on page 0 of the conversation; texts are unique in each
     * test, so the map loses nothing.
     */
    private Map<String, MensagemStatusEnum> local() {
        Map<String, MensagemStatusEnum> statuses = new HashMap<>();
        for (Conversa message : banco.carregarMensagensLocal(Conversa.gerarConversaID(me, friend), 0)) {
            statuses.put(message.getMensagem(), message.getStatus());
        }
        return statuses;
    }

    /**
     * Counts the server's messages from remetente that are in the given status.
     */
    private int onServer(String remetente, String status) throws Exception {
        return new JSONArray(StandIn.post("mensagem/buscar/ids",
                new JSONObject().put("remetente", remetente).put("status", status).toString())).length();
    }

    @Test
    public void uploadsDownloadsAcknowledgesAndStopsItself() throws Exception {
        // L marks a message stored only on the phone; sync should upload it and set it to S.
        banco.inserirMensagem(Messages.text(me + "-1", me, friend, "written offline", MensagemStatusEnum.L, 1000));
        Conversa read = Messages.text(me + "-2", me, friend, "read by the friend", MensagemStatusEnum.S, 2000);
        banco.inserirMensagem(read);
        StandIn.post("mensagem/upload", new Gson().toJson(new Conversa[]{read}));
        // The server holds this sent message as RD; after sync the phone shows RR_OK and the
        // server RR, as asserted below.
        StandIn.post("mensagem/atualizar/status", "{\"ids\":[\"" + read.getMensagemID() + "\"],\"status\":\"RD\"}");
        // A message to me waiting on the server in S should arrive locally as RD_OK and leave the
        // server copy at RD.
        Conversa waiting = Messages.text(friend + "-1", friend, me, "waiting on the server", MensagemStatusEnum.S, 3000);
        StandIn.post("mensagem/upload", new Gson().toJson(new Conversa[]{waiting}));

        sync();

        assertEquals(MensagemStatusEnum.S, local().get("written offline"));
        assertEquals(MensagemStatusEnum.RR_OK, local().get("read by the friend"));
        assertEquals(MensagemStatusEnum.RD_OK, local().get("waiting on the server"));
        assertEquals(1, onServer(me, "S"));
        assertEquals(1, onServer(me, "RR"));
        assertEquals(1, onServer(friend, "RD"));
    }

    @Test
    public void uploadsAtMostTwentyBatchesOfTenARun() throws Exception {
        // 205 unsent messages: twenty batches of ten upload 200 and leave five still at L, the
        // oldest of them being "offline 200".
        for (int i = 0; i < 205; i++) {
            banco.inserirMensagem(Messages.text(me + "-" + i, me, friend, "offline " + i, MensagemStatusEnum.L, 1000 + i));
        }

        sync();

        assertEquals(5, banco.buscarMensagemLocal(MensagemStatusEnum.L.status()).size());
        assertEquals("offline 200", banco.buscarMensagemLocal(MensagemStatusEnum.L.status()).get(0).getMensagem());
    }
}
