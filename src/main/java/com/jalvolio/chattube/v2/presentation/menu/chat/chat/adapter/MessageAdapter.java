/*
 * Binds a list of Conversa chat messages to a RecyclerView. It picks the sent or received row
 * layout from each item's view type and fills each row as either a text or an image message.
 * ViewHolder.escolherTipoMensagem is the single entry point per bind: it sets the delivery status
 * icon for the user's own messages, then hands off to setMessage or setImage. Tapping an image
 * opens ImagemActivity through animateIntent. add puts a batch at the top of the list, and
 * page_number is a counter that callers read and advance.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.entities.banco.Mensagem;
import com.jalvolio.chattube.utils.DataUtil;
import com.jalvolio.chattube.utils.image.ImageSaver;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.adapter.showfoto.ImagemActivity;

import java.util.Collections;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    public static int ITEM_COUNT = 6;
    /**
     * Twelve spaces that setMessage appends after every text body.
     */
    private static final String ESPACO = "            ";
    /**
     * This is the caller's own list object, since the constructor only stores the reference, and
     * add inserts into this same list.
     */
    private List<Conversa> mensagemList;
    private Context context;
    private boolean zoomOut = false;
    /**
     * Page counter that starts at 1. getPage_number reads it, setPage_number() adds one and
     * setPage_number(int) overwrites it.
     */
    private int page_number = 1;

    /**
     * Id of the current user, compared with each message's sender to pick the layout and to decide
     * whether a status icon is set.
     */
    private String UID;


    private int[] mUsernameColors;

    public MessageAdapter(List<Conversa> mensagemList, String UID, Context context) {
        this.mensagemList = mensagemList;
        this.UID = UID;
        this.context = context;

    }


    /**
     * Delegates to Conversa.getRemetente(UID). onCreateViewHolder treats the value
     * Mensagem.TYPE_MESSAGE_ME as the user's own message and any other value as someone else's.
     */
    @Override
    public int getItemViewType(int position) {
        //Tipo de view conforme o remetente da mensagem
        Conversa c = mensagemList.get(position);
        return c.getRemetente(UID);
    }


    /**
     * Both layouts feed this one holder type, so any id that an inflated layout lacks leaves the
     * matching field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mMessageView;
        private TextView message_body;
        private ImageView imageStatus;
        private ConstraintLayout layout_my_message;
        private TextView messageBodyData;
        private TextView messageImageData;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.my_msg_image);
            mMessageView = itemView.findViewById(R.id.message);
            message_body = itemView.findViewById(R.id.message_body);
            imageStatus = itemView.findViewById(R.id.image_status);
            layout_my_message = itemView.findViewById(R.id.layout_my_message);
            messageBodyData = itemView.findViewById(R.id.message_body_data);
            messageImageData = itemView.findViewById(R.id.message_image_data);
        }

        //Verifica o tipo de mensagem
        public void escolherTipoMensagem(Conversa mensagem) {
            // Status icons are set only when UID equals the sender. L shows a clock, S one tick,
            // RR and RR_OK a double tick and LIDA the read tick. Any other status leaves the icon
            // as it was.
            String status = mensagem.getStatus().status();

            if (UID.equals(mensagem.getRemetente())) {
                if (MensagemStatusEnum.L.status().equals(status)) {
                    imageStatus.setImageResource(R.drawable.clock_1);
                } else if (MensagemStatusEnum.S.status().equals(status)) {
                    imageStatus.setImageResource(R.drawable.tick);
                } else if (MensagemStatusEnum.RR.status().equals(status) || MensagemStatusEnum.RR_OK.status().equals(status)) {
                    imageStatus.setImageResource(R.drawable.double_tick);
                } else if (MensagemStatusEnum.LIDA.status().equals(status)) {
                    imageStatus.setImageResource(R.drawable.read_tick);
                }
            }
            // Only TEXT goes to setMessage, and every other type is rendered by setImage.
            if (mensagem.getTipo().equals(MensagemTipo.TEXT)) {
                setMessage(mensagem);
            } else {
                setImage(mensagem);
            }
        }

        //Define a mensagem
        public void setMessage(Conversa mensagem) {
            // A null message returns before any view is touched.
            if (mensagem == null) return;
            message_body.setText(mensagem.getMensagem() + ESPACO);
            message_body.setVisibility(View.VISIBLE);
            if (mensagem.getTipo().equals(MensagemTipo.IMAGE)) {
                mImageView.setVisibility(View.VISIBLE);
            } else {
                mImageView.setVisibility(View.GONE);
            }
            // Clears any picture that a recycled holder drew for an earlier image message.
            mImageView.setImageDrawable(null);
            // getData() goes through Long.valueOf before DataUtil.getHora formats it, so it must
            // hold a numeric timestamp.
            messageBodyData.setText(DataUtil.getHora(Long.valueOf(mensagem.getData())));

        }


        //Define imagem
        public void setImage(final Conversa msg) {
            // The guard returns before any view is changed, so the holder keeps what an earlier
            // bind set. An image that was never saved has no path and shows as a deleted one.
            if (mImageView == null) return;

            // The empty string used for a null path is also what the click listener passes on to
            // ImagemActivity.
            final String fileName = msg.getPath() == null ? "" : msg.getPath();
            ImageSaver.loadLocalImage(fileName, mImageView);

            // The listener is set on every bind, so a recycled holder opens the file of the
            // message it shows now.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateIntent(v, fileName);
                }
            });
            message_body.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);

            messageBodyData.setText(DataUtil.getHora(Long.valueOf(msg.getData())));

            // The second time label is filled only for messages not sent by the current user.
            if (!UID.equals(msg.getRemetente())) {
                messageImageData.setText(DataUtil.getHora(Long.valueOf(msg.getData())));
            }
        }
    }


    @NonNull
    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // 3: mensagem enviada pelo próprio usuário
        if (Mensagem.TYPE_MESSAGE_ME == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_message, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.their_message, parent, false);
        }


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageAdapter.ViewHolder holder, int position) {

        holder.escolherTipoMensagem(mensagemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mensagemList.size();
    }

    /**
     * Puts modelList ahead of the existing items and keeps modelList's own order. For [a, b, c],
     * the reverse gives [c, b, a], and inserting each item at index 0 leaves [a, b, c] in front.
     * The reverse changes the caller's list in place, and each insert sends its own
     * notifyItemInserted(0).
     */
    public void add(List<Conversa> modelList, int page_number) {
        Collections.reverse(modelList);
        for (Conversa model : modelList) {
            mensagemList.add(0, model);
            notifyItemInserted(0);
        }
    }


    //Abre a imagem com animação de transição
    public void animateIntent(View view, final String fileName) {
        // The file name travels as the "fileName" extra and may be an empty string.
        Intent intent = new Intent(context, ImagemActivity.class);
        intent.putExtra("fileName", fileName);

        // From Lollipop on, the tapped image becomes the shared element of a scene transition
        // named activity_image_trans. The started screen needs a view with that transition name
        // for the image to animate across. On this path context must be an Activity, or the cast
        // throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // view is the clicked ImageView, and findViewById returns the view itself when its own
            // id matches.
            View transitionImage = view.findViewById(R.id.my_msg_image);

            Activity activity = (Activity) context;
            ActivityOptionsCompat options = ActivityOptionsCompat.
                    makeSceneTransitionAnimation(activity, transitionImage, "activity_image_trans");
            ActivityCompat.startActivity(activity, intent, options.toBundle());
        } else {
            // Older versions start the screen without any transition.
            context.startActivity(intent);
        }
    }

    public int getPage_number() {
        return page_number;
    }

    /**
     * Advances the counter by exactly one, so 1 becomes 2.
     */
    public void setPage_number() {
        this.page_number++;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }
}
