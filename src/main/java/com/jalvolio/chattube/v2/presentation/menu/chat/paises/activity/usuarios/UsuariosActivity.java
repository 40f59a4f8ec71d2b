/*
 * Lists the users in one room and joins that room over the shared socket. onCreate reads the
 * sala_id, sala_nome and sala_pais extras, sets up the toolbar, requests the first page through
 * BuscarUsuariosRest and starts a banner ad. onStart prepares an interstitial ad, emits JOIN_ROOM
 * with the room, country and device id, and records salaId as SocketSingleton.room.
 * retornoUserOnlineService builds the adapter and the paging scroll listener from the first page.
 * retornoEndLessUserOnlineService appends later pages. Tapping a user builds a conversation id and
 * opens the chat, after the interstitial closes if one is loaded.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.Response;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.singleton.SocketSingleton;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.utils.UniqueID;
import com.jalvolio.chattube.utils.Utils;
import com.jalvolio.chattube.utils.antiadblocker.AntiAdBlocker;
import com.jalvolio.chattube.utils.antiadblocker.AntiAdBlockerPreferences;
import com.jalvolio.chattube.utils.antiadblocker.Anuncio;
import com.jalvolio.chattube.v2.data.api.buscar.usuarios.BuscarUsuariosRest;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.adapter.UsuarioAdapter;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class UsuariosActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SocketSingleton socket;
    private Toolbar mToolbar;
    private FloatingActionButton floatingActionButton;
    private ProgressBar progressBar;
    private String salaNome;
    private String salaId;
    private String salaPais;
    /**
     * Holds the tapped user while the interstitial is showing, so that onAdClosed can open the
     * chat for that user.
     */
    private Usuario usuarioItem;
    private UsuarioAdapter adapter;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Recomputed from the layout manager on every onScrolled call.
     */
    int currentitens, totalItens, scrollOutItens;
    /**
     * Set when the user starts dragging and cleared when a page is requested, so each drag
     * triggers at most one request.
     */
    Boolean isScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_usuarios);

        Intent dados = getIntent();

        salaId = dados.getStringExtra("sala_id");
        salaNome = dados.getStringExtra("sala_nome");
        salaPais = dados.getStringExtra("sala_pais");

        mToolbar = findViewById(R.id.lista_usuario_toobar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(salaNome);

        // The first fetch starts here while adapter is still null.
        loadFields();

        socket = SocketSingleton.get(this);

        Anuncio.getBanner(mAdView, this, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                AntiAdBlockerPreferences.resetCounters(UsuariosActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                AntiAdBlocker.validar(errorCode, UsuariosActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new interstitial is created on every onStart. Its close listener continues to the chat
        // for usuarioItem.
        mInterstitialAd = Anuncio.getInterstitial(this);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Anuncio.reLoad();
                GoTo.goChatActivity(getApplicationContext(), usuarioItem);
            }
        });

        String deviceId = UniqueID.deviceId(UsuariosActivity.this);

        System.out.println("uid = " + deviceId);

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sala_id", salaId);
            jsonObject.put("sala_pais", salaPais);
            jsonObject.put("device_id", deviceId);

            final Socket mSocket = socket.getSocket();

            // Connects first when needed, so the emit below goes out on a live socket.
            if (!mSocket.connected()) {

                mSocket.connect();
            }

            mSocket.emit("JOIN_ROOM", jsonObject, new Ack() {
                @Override
                public void call(final Object... args) {
                    new Thread() {
                        @Override
                        public void run() {
                            System.out.println("");

                        }
                    }.start();
                }


            });

            // The room is recorded right after the emit, without waiting for the acknowledgement.
            // SalaAdapter reads this value to mark the joined room.
            SocketSingleton.room = salaId;

        } catch (JSONException e) {
            // If building the JSON fails, only a toast is shown and the room is not recorded.
            Toast.makeText(UsuariosActivity.this, "Error : " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadFields() {
        progressBar = findViewById(R.id.lista_usuarios_progress_bar);
        floatingActionButton = findViewById(R.id.fab);
        Utils.checkProgressBarVersion(progressBar, this);
        recyclerView = findViewById(R.id.lista_usuarios_recycler);
        // false selects the first-page path, whose callback replaces the adapter.
        loadRecyclerView(false);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh button reloads from the first page, which builds a new adapter.
                loadRecyclerView(false);
            }
        });

        mAdView = findViewById(R.id.adView);
    }

    private void loadRecyclerView(Boolean isEndLess) {
        // The spinner is shown before each request and hidden in both result callbacks.
        progressBar.setVisibility(View.VISIBLE);
        new BuscarUsuariosRest(salaId, this, isEndLess, adapter).execute();
    }

    public void retornoUserOnlineService(Response response) {

        // The spinner is hidden before validation, so it also clears when the response is
        // rejected.
        progressBar.setVisibility(View.GONE);
        if (Utils.validarResponse(response, this)) {

            adapter = new UsuarioAdapter(progressBar, response.getUsuarios(), new UsuarioAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final Usuario item) {

                    // The conversation id is derived from this device's id and the tapped user's
                    // device id. It is recomputed on every tap.
                    item.setConversaID(Conversa.gerarConversaID(UniqueID.deviceId(UsuariosActivity.this), item.getDevice_id()));

                    // If no interstitial is loaded, the chat opens immediately. Otherwise,
                    // navigation waits until the ad is closed.
                    if (mInterstitialAd.isLoaded()) {
                        usuarioItem = item;
                        mInterstitialAd.show();
                    } else {
                        GoTo.goChatActivity(getApplicationContext(), item);
                    }

                }
            });

            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Old listeners are removed so that rebuilding the adapter on refresh does not stack
            // several page loaders.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isScrolling = true;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    currentitens = layoutManager.getChildCount();
                    totalItens = layoutManager.getItemCount();
                    scrollOutItens = layoutManager.findFirstVisibleItemPosition();

                    // The request fires when the last item is visible. For example, 10 children
                    // starting at position 40 with 50 items total gives 10+40 == 50.
                    if (isScrolling && currentitens + scrollOutItens == totalItens) {
                        isScrolling = false;

                        // The adapter's page counter advances before the next page is requested.
                        adapter.setPage_number();

                        loadRecyclerView(true);
                    }

                }
            });

        }

    }

    public void retornoEndLessUserOnlineService(Response response) {
        progressBar.setVisibility(View.GONE);

        if (Utils.validarResponse(response, this)) {

            // This appends to the adapter that retornoUserOnlineService built, so it needs that
            // first page to have loaded.
            adapter.endLess(response.getUsuarios());

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow closes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
