/*
 * Shows users as rows with a channel name and a circular channel image, with a text filter and
 * page-by-page appending. Two references are kept: usuarioList holds every loaded user and
 * usuarioListFiltered is the list rows are drawn from. They point to the same list until a
 * non-empty query makes the filter publish a new list. endLess appends a page to the shown list
 * and, while a filter is active, to the full list as well. page_number is kept for the caller; the
 * adapter itself never reads it.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.paises.activity.usuarios.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.Usuario;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UsuarioAdapter extends RecyclerView.Adapter<UsuarioAdapter.ViewHolder> implements Filterable {

    private ProgressBar progressBar;
    private List<Usuario> usuarioList;
    private List<Usuario> usuarioListFiltered;
    private final OnItemClickListener listener;
    public static int ITEM_COUNT = 6;

    /**
     * Starts at 1. The no-argument setPage_number adds one to the current value, so 1 becomes 2;
     * the int overload sets the value directly.
     */
    private int page_number = 1;

    /**
     * Both lists start as the same object. Items appended through endLess also land in the list
     * passed in here.
     */
    public UsuarioAdapter(ProgressBar progressBar, List<Usuario> usuarios, OnItemClickListener listener) {
        this.progressBar = progressBar;
        this.usuarioList = usuarios;
        this.usuarioListFiltered = usuarios;
        this.listener = listener;
        this.page_number = 1;
    }

    public interface OnItemClickListener {
        void onItemClick(Usuario usuario);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_usuario, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position indexes the filtered list, the same list getItemCount counts, so every position
        // asked for is in range.
        holder.bind(usuarioListFiltered.get(position), listener);
        // Runs on every bind, so the progress bar disappears as soon as any row is drawn.
        this.progressBar.setVisibility(View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView canalNome;
        final CircleImageView canalImagem;

        public ViewHolder(View view) {
            super(view);
            canalNome = view.findViewById(R.id.item_usuario_canal_nome_id);
            canalImagem = view.findViewById(R.id.item_usuario_canal_imagem_image);
        }

        public void bind(final Usuario usuario, final OnItemClickListener listener) {
            canalNome.setText(usuario.getCanalNome());
            Picasso.get().load(usuario.getCanalImagem()).into(this.canalImagem);

            // A new listener is set on each bind so that a recycled row reports the user bound to
            // it now, not the one it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(usuario);
                }
            });
        }
    }

    /**
     * Método para filtrar os usuários pelo nome do canal
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint.toString();
                List<Usuario> filteredList;

                // An empty query gives back the full list itself, not a copy, so the two fields
                // become the same object again and endLess adds each item only once.
                if (query.isEmpty()) {
                    filteredList = usuarioList;
                } else {
                    filteredList = new ArrayList<>();
                    for (Usuario item : usuarioList) {

                        // Case-insensitive substring match on the channel name: the query "Gam"
                        // matches "my gaming" because both sides are lowercased first.
                        if (item.getCanalNome().toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                // performFiltering runs on a worker thread, so only publishResults, on the UI
                // thread, assigns the filtered list.
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the published list and redraws every row, since no per-item change set
                // is computed.
                usuarioListFiltered = (ArrayList<Usuario>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (this.usuarioListFiltered == null) ? 0 : this.usuarioListFiltered.size();
    }

    /*
     * Método do endless Scroll
     */
    public void endLess(List<Usuario> itens) {

        // Items go into the list being shown. While a filter is active that is a separate list, so
        // they go into the full list too.
        for (Usuario item : itens) {
            // Compares references, not contents. When both fields point to one list, adding to
            // each would insert every item twice; only a separate filtered list needs the extra
            // add to the full list.
            if (this.usuarioListFiltered != this.usuarioList) this.usuarioList.add(item);
            this.usuarioListFiltered.add(item);
            notifyDataSetChanged();
        }
    }

    public int getPage_number() {
        return page_number;
    }

    public void setPage_number() {
        this.page_number = page_number + 1;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }
}
