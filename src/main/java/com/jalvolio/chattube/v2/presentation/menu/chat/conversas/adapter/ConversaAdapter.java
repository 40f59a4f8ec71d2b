/*
 * Shows the user's conversations in a RecyclerView and passes taps to an OnItemClickListener. Each
 * Conversa gets one row with the channel photo, the name, a one-line preview, the time and an
 * unread badge. A Filter narrows the shown rows by channel id. Filtering reads the full list and
 * publishResults swaps in the subset, so binding and counting read conversaListaFiltro while
 * conversaLista stays the source.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.conversas.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.utils.DataUtil;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ConversaAdapter extends RecyclerView.Adapter<ConversaAdapter.ViewHolder> implements Filterable {

    /**
     * Full list as given by the caller. Filtering reads it and never changes it.
     */
    private List<Conversa> conversaLista;
    /**
     * Rows actually shown. This starts as the same list object as conversaLista and is replaced
     * each time a filter result is published.
     */
    private List<Conversa> conversaListaFiltro;

    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(Conversa item);
    }

    public ConversaAdapter(List<Conversa> conversaLista, OnItemClickListener listener) {
        this.conversaLista = conversaLista;
        this.conversaListaFiltro = conversaLista;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_conversa, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(conversaListaFiltro.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return conversaListaFiltro.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Matching is a case-insensitive substring test on getCanalID, so "ab" keeps a
                // channel id of "xABy". An empty constraint returns the full list object itself,
                // with no copy.
                String charString = constraint.toString();
                List<Conversa> filteredList;
                if (charString.isEmpty()) {
                    filteredList = conversaLista;
                } else {
                    filteredList = new ArrayList<>();
                    for (Conversa row : conversaLista) {
                        // busca pelo ID do canal
                        if (row.getCanalID().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }
                // This runs on a worker thread, so only publishResults, on the UI thread, assigns
                // conversaListaFiltro.
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is replaced wholesale, so a full redraw through
                // notifyDataSetChanged is used instead of per-item notifications.
                conversaListaFiltro = (ArrayList<Conversa>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView foto;
        final TextView nome, mensagem, hora, naoLidas;
        final ImageView naoLidasImagem;

        public ViewHolder(View itemView) {
            super(itemView);
            //Inicializar componetes de tela
            foto = itemView.findViewById(R.id.conversa_item_foto);
            nome = itemView.findViewById(R.id.conversa_item_nome);
            mensagem = itemView.findViewById(R.id.conversa_item_mensagem);
            hora = itemView.findViewById(R.id.conversa_item_hora);
            naoLidas = itemView.findViewById(R.id.conversa_item_nao_lidas);
            naoLidasImagem = itemView.findViewById(R.id.conversa_item_nao_lidas_imagem);
        }

        public void bind(final Conversa item, final OnItemClickListener listener) {
            // Picasso loads the channel image asynchronously into the circular view.
            Picasso.get()
                    .load(item.getCanalImagem())
                    .into(foto);

            nome.setText(item.getCanalNome());

            mensagem.setText(cortarMensagem(item.getMensagem()));

            hora.setText(DataUtil.getHora(Long.valueOf(item.getData())));

            //Exibir total de mensagens não lidas
            if (item.getMensagemNaoLida() > 0) {
                naoLidas.setText(String.valueOf(item.getMensagemNaoLida()));
                naoLidas.setVisibility(View.VISIBLE);
                naoLidasImagem.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the badge's space in the row. Both branches set
                // visibility, so a recycled row never keeps an old badge.
                naoLidas.setVisibility(View.INVISIBLE);
                naoLidasImagem.setVisibility(View.INVISIBLE);
            }

            // The listener is set on every bind, so a recycled row reports the Conversa it shows
            // now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

        //Cortar mensagem exibida na lista das conversas
        private String cortarMensagem(String message) {

            // Keeps only the first line, then caps it at 30 characters. A 45-character line
            // becomes its first 30 characters plus "...", 33 in all, while 29 characters pass
            // unchanged. A line of exactly 30 is also cut and gets the ellipsis. message must not
            // be null.
            if (message.contains("\n")){
                message = message.substring(0,message.indexOf("\n"));
            }

            if (message.length() < 30) {
                return message;
            } else {
                String novaMensagem = message.substring(0, 30);
                return novaMensagem + "...";
            }
        }
    }
}
