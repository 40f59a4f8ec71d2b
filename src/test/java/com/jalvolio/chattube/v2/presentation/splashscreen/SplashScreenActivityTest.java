/*
 * Robolectric tests that start the splash screen the way the launcher does and check where it
 * sends the user: to the profile or the menu, to an update dialog, to a retry button after a
 * failed login, or into a chat when a push extra names a sender. Each test first sets up StandIn,
 * then boots Phone with a fresh device id, launches, and waits for the expected start, dialog or
 * view before asserting on it or on the user saved in BancoSharedPreferences.
 */
package com.jalvolio.chattube.v2.presentation.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.jalvolio.chattube.Messages;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.ChatActivity;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;
import com.jalvolio.chattube.v2.presentation.perfil.PerfilActivity;
import com.jalvolio.chattube.v2.presentation.splashscreen.dialog.AtualizarAPPDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Builds a MAIN/LAUNCHER intent aimed at the splash class inside Phone.PACKAGE and merges in
     * the given extras; an empty Intent adds none.
     */
    public static SplashScreenActivity launch(Intent extras) {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(Phone.PACKAGE, SplashScreenActivity.class.getName()).putExtras(extras);
        // setup() takes the activity through create, start and resume, so the splash logic has
        // begun by the time the activity is returned.
        return Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
    }

    @After
    public void restoreServer() throws Exception {
        // Runs after every test, failed ones included.
        StandIn.restore();
    }

    @Test
    public void aNewDeviceLogsInAndLandsOnTheProfile() throws Exception {
        String device = Phone.newDeviceId("new");
        Application app = Phone.boot(device);

        launch(new Intent());
        Phone.awaitStart(PerfilActivity.class);

        // The saved user must carry the same device id that Phone.boot was given.
        assertEquals(device, BancoSharedPreferences.getUsuario(app).getDevice_id());
        assertEquals("com.jalvolio.chattube", BancoSharedPreferences.getUsuario(app).getChatTube());
        assertEquals("com.jalvolio.chatgram", BancoSharedPreferences.getUsuario(app).getChatGram());
    }

    @Test
    public void aDeviceWithAChannelLandsOnTheMenu() throws Exception {
        String device = Phone.newDeviceId("known");
        StandIn.user(device, "Canal Conhecido");
        Application app = Phone.boot(device);

        launch(new Intent());
        Phone.awaitStart(MenuActivity.class);

        // The channel was registered as "Canal Conhecido" but is expected upper-cased, as "CANAL
        // CONHECIDO", once the splash has stored it.
        assertEquals("CANAL CONHECIDO", BancoSharedPreferences.getUsuario(app).getCanalNome());
    }

    @Test
    public void anOldVersionIsAskedToUpdateFromTheStore() throws Exception {
        // Both version fields are set to 29, which is what makes the update dialog appear here.
        StandIn.settings("{\"versao\":\"29\",\"v_chat\":\"29\"}");
        Phone.boot(Phone.newDeviceId("old"));

        SplashScreenActivity splash = launch(new Intent());
        // The dialog is looked up by its tag "example " exactly as written, trailing space
        // included.
        Phone.waitUntil("the update dialog", () -> splash.getSupportFragmentManager().findFragmentByTag("example ") != null);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("example ");
        assertTrue(dialog instanceof AtualizarAPPDialog);
        // Nothing has been started yet, so the flow stops at the dialog.
        assertTrue(Phone.starts().isEmpty());

        dialog.getDialog().findViewById(R.id.dialog_atualizar_app_bt_atualizar).performClick();
        // The update button must open a view of this package's store page.
        Phone.awaitView("https://play.google.com/store/apps/details?id=com.jalvolio.chattube");
        dialog.getDialog().findViewById(R.id.dialog_atualizar_app_bt_fechar).performClick();
        // Closing counts as done when the dialog is either gone or no longer showing.
        Phone.waitUntil("the dialog to close", () -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void eitherVersionFieldAtThirtyIsAccepted() throws Exception {
        // Only v_chat is raised to 30; reaching the profile shows that this single field at 30
        // lets the app skip the update dialog.
        StandIn.settings("{\"versao\":\"29\",\"v_chat\":\"30\"}");
        Phone.boot(Phone.newDeviceId("vchat"));

        launch(new Intent());

        Phone.awaitStart(PerfilActivity.class);
    }

    @Test
    public void aFailedLoginShowsTheErrorAndTryAgainStartsOver() throws Exception {
        StandIn.settings("{\"down\":[\"user/login\"]}");
        Phone.boot(Phone.newDeviceId("offline"));

        SplashScreenActivity splash = launch(new Intent());
        View tryAgain = splash.findViewById(R.id.bt_try_again);
        // The button is waited for because it is only shown after the login call fails.
        Phone.waitUntil("the try-again button", () -> tryAgain.getVisibility() == View.VISIBLE);

        String error = Phone.snackbar(splash);
        // Passing the text as the assertion message shows the actual snackbar on failure.
        assertTrue(error, error.startsWith("Error : user/login: "));
        tryAgain.performClick();
        // Try again restarts the splash screen itself.
        Phone.awaitStart(SplashScreenActivity.class);
    }

    @Test
    public void aPushForAStoredConversationOpensItsChat() throws Exception {
        String device = Phone.newDeviceId("push");
        Application app = Phone.boot(device);
        // A stored message with "friend" comes before the launch, so the push below matches a
        // known conversation.
        new Banco(app).inserirMensagem(Messages.text("m1", "friend", device, "oi", MensagemStatusEnum.RD, 1000));

        // The "remetente" extra is what makes this launch behave as a push.
        launch(new Intent().putExtra("remetente", "friend"));
        Intent chat = Phone.awaitStart(ChatActivity.class);
        assertEquals("friend", chat.getStringExtra("destino_device_id"));
        assertTrue(chat.getBooleanExtra("isPush", false));

        // Leaving a chat that was opened from a push is expected to go to the menu.
        Robolectric.buildActivity(ChatActivity.class, chat).setup().get().onBackPressed();
        Phone.awaitStart(MenuActivity.class);
    }

    @Test
    public void aPushFromAnUnknownSenderLogsIn() throws Exception {
        Phone.boot(Phone.newDeviceId("stranger"));

        launch(new Intent().putExtra("remetente", "nobody"));

        Phone.awaitStart(PerfilActivity.class);
        // No other start is recorded, so the unknown sender opened no chat.
        assertTrue(Phone.starts().isEmpty());
    }
}
