/*
 * Checks YoutubeSearchDialog, which is found open on PerfilActivity once a device logs in without
 * a channel name. The first test searches for "music", loads a second page by dragging, and picks
 * the seventh result. It delays the profile's background update by three seconds to show the pick
 * does not block on it. It then checks the picture, the stored user and the user the server
 * returns at login. The second test searches with an empty word and expects an error toast with
 * both the progress bar and the list hidden.
 */
package com.jalvolio.chattube.v2.presentation.perfil.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalvolio.chattube.Phone;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.StandIn;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.v2.presentation.perfil.PerfilActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchDialogTest {

    private String device;
    private Application app;
    private PerfilActivity perfil;
    private Dialog dialog;

    @Before
    public void aNewDeviceOnTheProfile() throws Exception {
        device = Phone.newDeviceId("search");
        // A null channel name is the case in which the search dialog is already open once the
        // profile starts.
        app = Phone.loggedIn(device, null);
        perfil = Robolectric.buildActivity(PerfilActivity.class).setup().get();
        Phone.run(200);
        // The dialog fragment is found by its "example " tag, trailing space included.
        dialog = ((YoutubeSearchDialog) perfil.getSupportFragmentManager().findFragmentByTag("example ")).getDialog();
    }

    @Test
    public void findsChannelsPagesOnAndPicksOne() throws Exception {
        ((EditText) dialog.findViewById(R.id.dialog_search_et_nome_canal)).setText("music");
        dialog.findViewById(R.id.dialog_search_bt_procurar).performClick();
        RecyclerView list = dialog.findViewById(R.id.dialog_search_recyclerview);
        // The first page holds 5 channels.
        Phone.waitUntil("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);

        Phone.drag(list, 2000);
        // Dragging by 2000 pixels reaches the end of the list and loads the next page, making 7.
        Phone.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 7);

        // Scrolling and then running lets position 6 get a bound view holder before it is read.
        list.scrollToPosition(6);
        Phone.run(300);
        View row = list.findViewHolderForAdapterPosition(6).itemView;
        String picked = ((TextView) row.findViewById(R.id.item_usuario_canal_nome_id)).getText().toString();
        assertEquals("Music Makers Brasil", picked);
        // The profile's update answers late; the pick does not wait for it.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            try {
                // Each task the AsyncTask executor receives runs on a new thread, after a 3000 ms
                // sleep.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            task.run();
        }).start());
        // The click must return within 2 seconds, less than the 3000 ms delay, so it cannot be
        // waiting for the delayed update.
        long clicked = System.nanoTime();
        row.findViewById(R.id.item_canais_youtube_bt_select).performClick();
        assertTrue(System.nanoTime() - clicked < 2_000_000_000L);
        ImageView picture = perfil.findViewById(R.id.perfil_imagem);
        // The picture is set while the update may still be waiting on its delayed thread.
        Phone.waitUntil("the channel's picture", () -> picture.getDrawable() != null);

        // The stored user takes the new channel ID only once the delayed task has run.
        Phone.waitUntil("the update", () -> "UCstandin0000000000music7".equals(BancoSharedPreferences.getUsuario(app).getCanalID()));
        Usuario stored = BancoSharedPreferences.getUsuario(app);
        assertEquals("MUSIC MAKERS BRASIL", stored.getCanalNome());
        // Logs in again with the same device ID and parses the reply with Gson, so the new channel
        // ID is checked on the server side as well.
        Usuario onServer = new Gson().fromJson(StandIn.post("user/login", "{\"device_id\":\"" + device + "\"}"), Usuario.class);
        assertEquals("UCstandin0000000000music7", onServer.getCanalID());
    }

    @Test
    public void anEmptyWordSearchesNothing() {
        // The name field is left empty.
        dialog.findViewById(R.id.dialog_search_bt_procurar).performClick();
        Phone.run(500);

        assertEquals("Error : profile 001 ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_search_progress_bar).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.dialog_search_recyclerview).getVisibility());
    }
}
