/*
 * Shows the rooms of one country chosen on an earlier screen, which are read from the intent
 * extras "pais_id" and "pais_nome". onCreate binds the views and starts a banner ad. A successful
 * ad load resets the ad-blocker counters, and a failed one passes its error code to AntiAdBlocker.
 * onStart runs BuscarSalasRest for the stored country id, and onResultsBuscarSalasRest builds the
 * room list from its result. Tapping a room either shows a "full room" toast or opens the user
 * list with the country id written into the tapped item.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.salas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.entities.pais.Salas;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.utils.Utils;
import com.jalvolio.chattube.utils.antiadblocker.AntiAdBlocker;
import com.jalvolio.chattube.utils.antiadblocker.AntiAdBlockerPreferences;
import com.jalvolio.chattube.utils.antiadblocker.Anuncio;
import com.jalvolio.chattube.v2.data.api.buscar.salas.BuscarSalasRest;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.salas.adapter.SalaAdapter;

public class SalasActivity extends AppCompatActivity implements BuscarSalasRest.BuscarSalasListener {

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private SalaAdapter salaAdapter;
    /**
     * Set in loadFields. It is used both as the request key in onStart and as the _id stamped onto
     * the tapped room.
     */
    private String paisID;
    private String paisNome;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salas);
        // This must run before getBanner, because mAdView is only assigned inside loadFields.
        loadFields();

        Anuncio.getBanner(mAdView, this, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                AntiAdBlockerPreferences.resetCounters(SalasActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                AntiAdBlocker.validar(errorCode, SalasActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The fetch runs on every onStart, so returning to this screen reloads the rooms and
        // replaces the adapter.
        new BuscarSalasRest(this, paisID).execute();

    }

    @Override
    public void onResultsBuscarSalasRest(Salas salas) {

        // The spinner is hidden before validation, so it also disappears when the response is
        // rejected.
        progressBar.setVisibility(View.INVISIBLE);

        if (Utils.validarResponse(salas, this)) {

            loadRecyclerView(salas);

        }

    }

    private void loadFields() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar returns the toolbar only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent dados = getIntent();
        paisID = dados.getStringExtra("pais_id");
        paisNome = dados.getStringExtra("pais_nome");

        getSupportActionBar().setTitle(paisNome);

        progressBar = findViewById(R.id.salas_progress_bar);
        recyclerView = findViewById(R.id.recycler_salas);
        mAdView = findViewById(R.id.adView);
    }

    private void loadRecyclerView(Salas salas) {

        salaAdapter = new SalaAdapter(salas.getSalas(), new SalaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Pais pais) {
                // A room with 30 or more users online is refused. For example, 30 shows the toast,
                // while 29 continues to the user list.
                if (pais.getOnline() > 29) {
                    Utils.showToast(SalasActivity.this, "Sala Cheia!", "Esta sala esta cheia, tente outra!");
                } else {
                    // The item's _id is replaced with this screen's country id before it goes to
                    // the next activity.
                    pais.set_id(paisID);
                    GoTo.goToListaUsuariosActivity(SalasActivity.this, pais);
                }

            }
        });

        recyclerView.setAdapter(salaAdapter);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves the same as the back button.
        onBackPressed();
        return true;
    }

}
