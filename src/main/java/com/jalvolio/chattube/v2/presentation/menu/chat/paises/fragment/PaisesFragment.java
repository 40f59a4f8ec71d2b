/*
 * Shows the countries with their online counts and a total, fetched each time the fragment starts,
 * and opens a country's rooms when one is tapped. onCreateView binds the views and registers a
 * broadcast receiver for room join and leave actions. onStart checks the stored login expiry and
 * either sends the user to the splash screen or shows the progress bar and asks PaisesController
 * for the countries, with this fragment as the listener. The result callback hides the bar, builds
 * a new PaisesAdapter and shows the total. Text typed in the toolbar search view is passed to that
 * adapter's filter.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.entities.pais.Paises;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.v2.data.api.buscar.paises.BuscarPaisesRest;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.fragment.adapter.PaisesAdapter;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.fragment.controller.PaisesController;

public class PaisesFragment extends Fragment implements BuscarPaisesRest.BuscarPaisesListener {

    private PaisesController paisesController;
    private PaisesAdapter paisesAdapter;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private TextView totalOnline;
    /**
     * Set by setBroadcast when it registers and cleared in onPause after unregistering; onResume
     * checks it for null to decide whether to register again.
     */
    BroadcastReceiver receiver;
    private SearchView searchView;
    private EditText etSearchCountries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_countries, container, false);
        // Without this the fragment's onCreateOptionsMenu is not called, and the search listener
        // would never be attached.
        this.setHasOptionsMenu(true);
        this.loadFields(view);
        // Registered once per view creation and unregistered in onPause. onResume registers it
        // again after a pause.
        this.setBroadcast();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume follows onCreateView, which has already registered, so the null check
        // stops a second registration of another receiver.
        if (receiver == null) this.setBroadcast();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            // Cleared so that onResume registers again and a repeated onPause does not unregister
            // a receiver that is no longer registered.
            receiver = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new controller is made on every start, and each start also sends a new request.
        this.paisesController = new PaisesController();
        /*
         Método que verifica se o token continua valido ou não de acordo com o valor que está no SharedPreferences
         * */
        if (BancoSharedPreferences.isLoginExpired(getActivity())) {
            /*
             * Método para ir para a tela de Login
             */
            GoTo.goToSplashScreenActivity(getActivity());
        } else {
            /**
             * Progressbar começa a ser exibida
             */
            this.progressBar.setVisibility(View.VISIBLE);
            // The request is asynchronous and the answer arrives in onResultsBuscarPaisesRest. The
            // views it uses are bound in onCreateView, which runs before onStart.
            this.paisesController.getPaisesOnline(this);
        }
    }

    @Override
    public void onResultsBuscarPaisesRest(Paises paises) {
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        this.progressBar.setVisibility(View.INVISIBLE);
        this.loadRecyclerView(paises);
        // The total is joined to the text, so a total of 12 shows as "12 Online".
        this.totalOnline.setText(paises.getTotalOnline() + " Online");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem only looks the search item up in the menu as already built; this method
        // inflates nothing itself.
        MenuItem searchMenuItem = menu.findItem(R.id.options_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // happens on each text change instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // paisesAdapter is only set once the first result has arrived; before that there is
                // nothing to filter.
                if (paisesAdapter != null) paisesAdapter.getFilter().filter(s);
                return false;
            }
        });
    }

    /**
     * Método para carregar os elementos
     *
     * @param view View perente
     */
    private void loadFields(View view) {
        this.recyclerView = view.findViewById(R.id.recycler);
        this.progressBar = view.findViewById(R.id.paises_progress_bar);
        this.totalOnline = view.findViewById(R.id.paises_total_online);
    }

    /**
     * Código do recyclerView
     *
     * @param paises
     */
    private void loadRecyclerView(final Paises paises) {
        // Each result builds a fresh adapter over the received list and replaces the earlier one,
        // so a query typed before is not applied to the new list.
        this.paisesAdapter = new PaisesAdapter(paises.getPaises(), new PaisesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final Pais item) {
                GoTo.goToSalasActivity(getActivity(), item);
            }
        });
        this.recyclerView.setAdapter(this.paisesAdapter);
        // The adapter and the layout manager are set again each time a result arrives.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(llm);
    }

    /**
     * Método para receber Broadcast
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            // The action strings match those added in setBroadcast. Calling equals on the literal
            // means a null action simply fails the check.
            if ("NEW USER ROOM".equals(intent.getAction())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = intent.getStringExtra("json");
                    }
                });
            }

            if ("left room".equals(intent.getAction())) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = intent.getStringExtra("json");
                    }
                });
            }
        }
    }

    /**
     * Método do broadcast
     */
    private void setBroadcast() {
        // Only the two actions listed here are delivered to the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("NEW USER ROOM");
        filter.addAction("left room");
        // A new receiver is made each time and kept in the field, so onPause unregisters the same
        // instance that was registered.
        receiver = new MessageReceiver();
        getActivity().registerReceiver(receiver, filter);
    }
}
