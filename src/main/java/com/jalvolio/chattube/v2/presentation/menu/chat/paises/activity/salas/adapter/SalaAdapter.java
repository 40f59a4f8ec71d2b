/*
 * Binds Pais room entries to recycler_item_sala rows and supports narrowing them with a text
 * filter. It keeps two references: paisLista, the full list it was given, and paisListaFiltro, the
 * list actually displayed. Both start as the same list object. getFilter builds a subset of
 * paisLista, and publishResults swaps that subset into paisListaFiltro and redraws. Each row's
 * click is forwarded to the OnItemClickListener supplied by the caller.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.salas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.pais.Pais;
import com.jalvolio.chattube.singleton.SocketSingleton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SalaAdapter extends RecyclerView.Adapter<SalaAdapter.ViewHolder> implements Filterable {

    private List<Pais> paisLista;
    private List<Pais> paisListaFiltro;
    private final OnItemClickListener listener;
    /**
     * This is static so the static ViewHolder can read it. It is refreshed from resources on every
     * onCreateViewHolder, which always runs before any bind of that holder.
     */
    private static String labelPrincipal;

    public SalaAdapter(List<Pais> paises, OnItemClickListener listener) {
        this.paisLista = paises;
        this.paisListaFiltro = paises;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        labelPrincipal = viewGroup.getContext().getString(R.string.label_sala_principal);
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View itemLista = layoutInflater
                .inflate(R.layout.recycler_item_sala, viewGroup, false);

        return new SalaAdapter.ViewHolder(itemLista);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions index the filtered list, so rows and count match what is displayed.
        holder.bind(paisListaFiltro.get(position), listener);

    }

    @Override
    public int getItemCount() {
        return paisListaFiltro.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();

                List<Pais> filteredList;
                // An empty query restores the original list reference itself, not a copy.
                if (charString.isEmpty()) {
                    filteredList = paisLista;
                } else {
                    filteredList = new ArrayList<>();
                    for (Pais row : paisLista) {

                        // The match is a case-insensitive substring test on get_id, not on the
                        // room name. For example, the query "ab" matches an id "XAB1".
                        if (row.get_id().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }

                    }
                }

                // This runs on a worker thread, so only publishResults, on the UI thread, assigns
                // paisListaFiltro.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list leaves no per-item change information, so every row is
                // redrawn.
                paisListaFiltro = (ArrayList<Pais>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnItemClickListener {
        void onItemClick(Pais item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView nome;
        final TextView online;
        final ImageView disconnected;
        final ImageView statusIcon;
        final CircleImageView flag;

        public ViewHolder(View itemView) {
            super(itemView);
            nome = itemView.findViewById(R.id.sala_item_pais_nome);
            flag = itemView.findViewById(R.id.sala_item_imagem);
            disconnected = itemView.findViewById(R.id.sala_item_pais_disconnected);
            online = itemView.findViewById(R.id.sala_item_pais_online);
            statusIcon = itemView.findViewById(R.id.sala_item_status);
        }

        public void bind(final Pais pais, final OnItemClickListener listener) {
            nome.setText(pais.getNomeDaSala());

            // Any room code containing "_00" shows the label_sala_principal text instead of its
            // own name. For example, "br_00" gets the label.
            if (pais.getSala().contains("_00")) {
                nome.setText(labelPrincipal);
            }

            flag.setImageResource(pais.getFlagDaSala());
            online.setText(String.valueOf(pais.getOnline()));

            // The offline icon appears only when the count equals the Long 0. Every other value
            // shows the online icon.
            if (pais.getOnline().equals(0L)) {
                statusIcon.setImageResource(R.drawable.status_offline);
            } else {
                statusIcon.setImageResource(R.drawable.status_online);
            }

            String salaCode = pais.getSala();
            // The marker appears on the row whose code matches, ignoring case,
            // SocketSingleton.room, which UsuariosActivity sets when it joins a room.
            if (SocketSingleton.room.equalsIgnoreCase(salaCode)) {
                disconnected.setVisibility(View.VISIBLE);
            } else {
                disconnected.setVisibility(View.INVISIBLE);
            }

            // Holders are recycled, so each bind installs a new listener that captures the current
            // row's item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(pais);
                }
            });
        }
    }

}
