/*
 * Lists the locally stored conversations and keeps that list current while the screen is visible.
 * onCreateView finds the views, and onStart prepares an interstitial ad and loads conversations
 * from Banco. A receiver registered in onResume and removed in onPause reloads them whenever a
 * BROADCAST_ATUALIZAR_TELA intent arrives. A tap opens the chat directly, or first shows the ad
 * when one is loaded, with conversaItem holding the tapped item until the ad closes.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.conversas.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.Response;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.utils.Utils;
import com.jalvolio.chattube.utils.antiadblocker.Anuncio;
import com.jalvolio.chattube.v2.presentation.menu.chat.conversas.adapter.ConversaAdapter;

import java.util.List;

public class ConversasFragment extends Fragment {

    private Banco banco;
    private ProgressBar progressBar;
    private BroadcastReceiver receiver;
    private ConversaAdapter adapter;
    private RecyclerView recyclerView;

    private InterstitialAd mInterstitialAd;
    /**
     * Conversation tapped while an ad is shown. The ad's close callback opens the chat for it.
     */
    private Conversa conversaItem;

    Boolean isScrolling = false;
    int currentitens, totalItens, scrollOutItens;

    public ConversasFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_conversas, container, false);
        loadFields(view);
        return view;
    }


    @Override
    public void onResume() {
        IntentFilter intentFilter = new IntentFilter();
        // This action must match the one checked in MessageReceiver.onReceive.
        intentFilter.addAction("BROADCAST_ATUALIZAR_TELA");

        receiver = new MessageReceiver();
        // The receiver is registered on each resume and unregistered on each pause, so the list
        // refreshes only while the fragment is visible.
        getActivity().registerReceiver(receiver, intentFilter);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check and the reset to null keep unregisterReceiver from running twice for the
        // same receiver.
        if (receiver != null){
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }


    private void loadFields(View view) {

        progressBar = view.findViewById(R.id.conversa_progress_bar);
        Utils.checkProgressBarVersion(progressBar, getActivity());


        recyclerView = view.findViewById(R.id.conversa_recyclerView);
    }


    @Override
    public void onStart() {
        super.onStart();
        mInterstitialAd = Anuncio.getInterstitial(getActivity());
        // When the ad closes, the ad is reloaded and the chat opens for conversaItem, which the
        // click listener set before calling show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Anuncio.reLoad();
                GoTo.goChatActivity(getActivity().getApplicationContext(), conversaItem, false);
            }
        });

        progressBar.setVisibility(View.VISIBLE);

        // Banco must exist before carregarConversasLocal reads from it. The views it touches were
        // found in onCreateView, which runs before onStart.
        banco = new Banco(getActivity());
        carregarConversasLocal();

    }


    //Carregar conversas do banco em dispositivo
    private void carregarConversasLocal() {
        List<Conversa> conversas = banco.carregarConversasLocal();

        TabLayout tabNotificacao = getActivity().findViewById(R.id.main_tabs);
        // The second tab's icon is cleared first and set to the green dot only if some
        // conversation has unread messages, so the dot goes away once all are read. The loop stops
        // at the first unread one.
        tabNotificacao.getTabAt(1).setIcon(null);

        for (Conversa c : conversas) {
            if (c.getMensagemNaoLida() > 0) {
                tabNotificacao.getTabAt(1).setIcon(R.drawable.green_circle);
                break;
            }
        }

        // Each load builds a new adapter and layout manager, so any filter applied to the previous
        // adapter is dropped.
        adapter = new ConversaAdapter(conversas, new ConversaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Conversa item) {
                if (mInterstitialAd.isLoaded()) {
                    conversaItem = item;
                    mInterstitialAd.show();
                } else {
                    GoTo.goChatActivity(getActivity().getApplicationContext(), item, false);
                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        progressBar.setVisibility(View.INVISIBLE);
    }

    //Retorno do endless servie online users
    public void retornoEndLessUserOnlineService(Response response) {
        // Hides the progress bar, then passes the response to Utils.validarResponse.
        progressBar.setVisibility(View.GONE);
        Utils.validarResponse(response, getActivity());
    }


    //-------------------------------------------------BROADCAST
    public class MessageReceiver extends BroadcastReceiver {

        //Receber todas as mensagens
        @Override
        public void onReceive(Context context, final Intent intent) {
            if ("BROADCAST_ATUALIZAR_TELA".equals(intent.getAction())) {
                // The reload touches views, so it is posted to the activity's UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        carregarConversasLocal();
                    }
                });

            }
        }
    }
}
