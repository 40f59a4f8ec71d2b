package com.jalvolio.chattube.v2.presentation.perfil.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.youtube.YoutubeObject;
import com.jalvolio.chattube.utils.Utils;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists YouTube channels. The list can be filtered by channel name, and a page counter supports
 * endless loading.
 */
public class CanaisYoutubeAdapter extends RecyclerView.Adapter<CanaisYoutubeAdapter.ViewHolder> implements Filterable {
    private List<YoutubeObject> canalList;
    private List<YoutubeObject> canalListFiltered;
    private int page_number = 1;
    public static int ITEM_COUNT = 6;
    private final OnItemClickListener listener;
    private ProgressBar progressBar;

    public interface OnItemClickListener {
        void onItemClick(YoutubeObject canal);
    }

    public CanaisYoutubeAdapter(ProgressBar progressBar, List<YoutubeObject> list, OnItemClickListener listener) {
        this.progressBar = progressBar;
        this.canalList = list;
        // Both fields start as the same list, so items added to one appear in the other until a
        // non-empty filter gives canalListFiltered its own list.
        this.canalListFiltered = list;
        this.listener = listener;
        this.page_number = 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_canais_youtube, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(canalListFiltered.get(position), listener);
        // The progress bar is hidden as soon as any row is bound.
        this.progressBar.setVisibility(View.GONE);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView canalNome;
        final CircleImageView canalImagem;
        final Button btSelect;

        public ViewHolder(final View view) {
            super(view);
            canalNome = view.findViewById(R.id.item_usuario_canal_nome_id);
            canalImagem = view.findViewById(R.id.item_usuario_canal_imagem_image);
            btSelect = view.findViewById(R.id.item_canais_youtube_bt_select);
        }

        public void bind(final YoutubeObject canal, final OnItemClickListener listener) {
            this.canalNome.setText(canal.getCanalNome());
            Picasso.get().load(canal.getCanalImagem())
                    .into(this.canalImagem);

            btSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button looks up the item by its current adapter position in the filtered
                    // list. A row click uses the object that was bound.
                    int pos = getAdapterPosition();
                    // No position while the adapter is updating its data; the tap is ignored.
                    if (pos == RecyclerView.NO_POSITION) return;
                    YoutubeObject canalSelecionado = canalListFiltered.get(pos);
                    listener.onItemClick(canalSelecionado);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(canal);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        if (this.canalListFiltered == null) {
            return 0;
        }
        return this.canalListFiltered.size();
    }

    public void add(List<YoutubeObject> list) {
        // A null list is ignored. Items are appended to the end of canalList, with one
        // notification per item.
        if (!Utils.isNull(list)) {
            for (YoutubeObject canal : list) {
                int position = this.canalList.size();
                this.canalList.add(position, canal);
                notifyItemInserted(position);
            }
        }
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<YoutubeObject> filteredList;
                if (charString.isEmpty()) {
                    // An empty query restores the full list itself, not a copy.
                    filteredList = canalList;
                } else {
                    filteredList = new ArrayList<>();
                    for (YoutubeObject row : canalList) {

                        // case-insensitive match on the channel name
                        if (row.getCanalNome().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }

                // This runs on a worker thread, so only publishResults, on the UI thread, assigns
                // canalListFiltered.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // When the query is empty, the values are canalList, so the list given to the
                // constructor must be an ArrayList or this cast fails.
                canalListFiltered = (ArrayList<YoutubeObject>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Appends to the filtered list. With no filter applied, that is the same list as canalList;
     * otherwise the full list gets the item too. The whole list is refreshed once per item.
     */
    public void endLess(List<YoutubeObject> resultado) {
        for (YoutubeObject s : resultado) {
            if (canalListFiltered != canalList) canalList.add(s);
            canalListFiltered.add(s);
            notifyDataSetChanged();
        }
    }


    public int getPage_number() {
        return page_number;
    }

    /**
     * Advances the page counter by one. The counter starts at 1.
     */
    public void setPage_number() {
        this.page_number = this.page_number + 1;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }
}
