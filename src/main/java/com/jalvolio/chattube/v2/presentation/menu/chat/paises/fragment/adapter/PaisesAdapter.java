/*
 * Shows countries as rows with name, flag, online count, an online or offline status icon and a
 * marker when the country's id is in SocketSingleton.room, and passes taps to the listener.
 * paisLista holds all countries and paisListaFiltro is the list rows are drawn from. Both point to
 * one list until a non-empty query makes the filter publish a new list. Filtering matches on the
 * country id, not on the shown name. setOnline redraws every row.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.fragment.adapter;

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

public class PaisesAdapter extends RecyclerView.Adapter<PaisesAdapter.ViewHolder> implements Filterable {

    private List<Pais> paisLista;
    private List<Pais> paisListaFiltro;
    private final OnItemClickListener listener;

    public PaisesAdapter(List<Pais> paisLista, OnItemClickListener listener) {
        this.paisLista = paisLista;
        this.paisListaFiltro = paisLista;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_pais, parent, false);
        return new PaisesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the filtered list, the same list getItemCount counts.
        holder.bind(paisListaFiltro.get(position), listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if (this.paisListaFiltro != null) {
            return this.paisListaFiltro.size();
        }
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(Pais item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nome;
        final CircleImageView flag;
        final ImageView disconnected;
        final TextView online;
        final ImageView statusIcon;

        public ViewHolder(View view) {
            super(view);
            nome = view.findViewById(R.id.conversa_item_nome);
            flag = view.findViewById(R.id.conversa_item_foto);
            disconnected = view.findViewById(R.id.sala_item_pais_disconnected);
            online = view.findViewById(R.id.item_pais_online);
            statusIcon = view.findViewById(R.id.item_pais_status);
        }

        public void bind(final Pais pais, final OnItemClickListener listener) {
            nome.setText(pais.getNomePais());
            // getFlag is used as a drawable resource id.
            flag.setImageResource(pais.getFlag());
            online.setText(String.valueOf(pais.getOnline()));

            // An online count of 0 shows the offline icon; any other count, such as 3, shows the
            // online icon.
            if (pais.getOnline().equals(Long.valueOf(0))) {
                statusIcon.setImageResource(R.drawable.status_offline);
            } else {
                statusIcon.setImageResource(R.drawable.status_online);
            }

            final String roomId = pais.get_id();

            // Room membership is read only at bind time, so a change to SocketSingleton.room shows
            // only when the row is bound again, for example after notifyDataSetChanged.
            if (SocketSingleton.room.contains(roomId)) {
                disconnected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps every row's layout the same whether or not the
                // marker shows.
                disconnected.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on each bind so that a recycled row reports the country bound
            // to it now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(pais);
                }
            });
        }
    }

    /**
     * Método para filtrar os países pelo id
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                List<Pais> filteredList;

                if (query.isEmpty()) {
                    // An empty query gives back the full list itself, so both fields point to one
                    // list again.
                    filteredList = paisLista;
                } else {
                    filteredList = new ArrayList<>();
                    for (Pais pais : paisLista) {
                        // Case-insensitive substring match on the id: the query "ab" matches the
                        // id "xAbc".
                        if (pais.get_id().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(pais);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                // performFiltering runs on a worker thread, so only publishResults, on the UI
                // thread, assigns paisListaFiltro.
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the published list and redraws every row.
                paisListaFiltro = (ArrayList<Pais>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public void setOnline(List<Pais> onlinePais) {

        for (Pais pais : onlinePais) {
        }

        // Rebinds every visible row, so online counts, status icons and room markers are read
        // again.
        notifyDataSetChanged();

    }
}
