/*
 * Lets the user search channels by name and pick one from a list, handing the chosen channel's ID,
 * name and image back to the host activity. The host is captured in onAttach and must implement
 * YoutubeSearchDialogListener. The search button validates the text and starts YoutubeServiceGet,
 * whose result comes back through onResultsYoutubeService and builds the list. Dragging to the
 * last row starts YoutubeServicePost, whose channels are appended to the same adapter in
 * onResultsYoutubePostService. The two spinners are exposed through the listener callbacks:
 * progressBar for the first search, progressBar2 for loading more.
 */
package com.jalvolio.chattube.v2.presentation.perfil.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.youtube.Youtube;
import com.jalvolio.chattube.entities.youtube.YoutubeObject;
import com.jalvolio.chattube.services.youtube.YoutubeServiceGet;
import com.jalvolio.chattube.services.youtube.YoutubeServicePost;
import com.jalvolio.chattube.utils.Utils;
import com.jalvolio.chattube.v2.presentation.perfil.adapter.CanaisYoutubeAdapter;

public class YoutubeSearchDialog extends AppCompatDialogFragment implements YoutubeServiceGet.YoutubeServiceListener, YoutubeServicePost.YoutubePostServiceListener {
    private ProgressBar progressBar;
    private ProgressBar progressBar2;
    private EditText etNomeCanal;
    private Button btProcurar;
    private Button btCancelar;
    private RecyclerView recyclerView;
    private YoutubeSearchDialogListener listener;

    private String imageURL;
    private Context context;

    private CanaisYoutubeAdapter adapter;
    /**
     * Becomes true only when a drag starts and is reset as soon as a load-more request fires, so
     * each drag can start at most one extra request.
     */
    Boolean isScrolling = false;
    /**
     * Layout manager counts from the latest onScrolled call, read only inside that callback to
     * detect the end of the list.
     */
    int currentitens, totalItens, scrollOutItens;
    boolean hasMore = true;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the builder attaches the view through setView.
        View view=inflater.inflate(R.layout.dialog_search, null);
        initializeFields(view);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            this.context = context;
            // onAttach runs before onCreateDialog, so the listener is set before any button can
            // call it; a host of the wrong type fails here with a message naming the context.
            listener = (YoutubeSearchDialogListener) context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement YoutubeSearchDialogListener");
        }
    }

    private void initializeFields(View view) {
        progressBar = view.findViewById(R.id.dialog_search_progress_bar);
        progressBar2 = view.findViewById(R.id.dialog_search_progress_bar2);
        etNomeCanal = view.findViewById(R.id.dialog_search_et_nome_canal);
        btProcurar = view.findViewById(R.id.dialog_search_bt_procurar);
        btCancelar = view.findViewById(R.id.dialog_search_bt_cancel);
        recyclerView = view.findViewById(R.id.dialog_search_recyclerview);

        setProgressBar();

        btProcurar.setOnClickListener(v -> {
            // Sends the done action to the field as if pressed on the keyboard, before the text is
            // read.
            etNomeCanal.onEditorAction(EditorInfo.IME_ACTION_DONE);
            validarDados();
        });

        btCancelar.setOnClickListener(v -> {
            listener.hide();
        });
    }

    private void validarDados() {
        String nomeCanal = etNomeCanal.getText().toString();

        // Empty input only shows a short error toast; no request is made.
        if(TextUtils.isEmpty(nomeCanal)) {
            Toast.makeText(getActivity() , "Error : profile 001 " , Toast.LENGTH_SHORT).show();
        }else {
            buscarPerfil();
        }
    }

    private void buscarPerfil() {
        try {
            imageURL = null;
            // The request runs asynchronously and its result arrives in onResultsYoutubeService;
            // errors thrown while starting it are recorded to Crashlytics and the main spinner is
            // hidden.
            new YoutubeServiceGet(etNomeCanal.getText().toString(), this, getContext()).execute();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideProgressBar();
        }
    }

    private void setPerfil(Youtube youtube) {
        etNomeCanal.setText("");

        // Each new search replaces the adapter with a fresh list; tapping a row forwards its
        // channel data to the host and then asks the host to hide the dialog.
        adapter = new CanaisYoutubeAdapter(progressBar, youtube.getCanais(), new CanaisYoutubeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(YoutubeObject item) {
                String canalID = item.getCanalID();
                String canalNome = item.getCanalNome();
                String canalImagem = item.getCanalImagem();
                listener.applyTexts(canalID, canalNome, canalImagem);
                listener.hide();
            }
        });

        recyclerView.setAdapter(adapter);


        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // Removes the previous search's listener so repeated searches do not stack listeners that
        // would each fire their own load-more request.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                System.out.println("");
                currentitens = manager.getChildCount();
                totalItens = manager.getItemCount();
                scrollOutItens = manager.findFirstVisibleItemPosition();

                // End of list reached when visible rows plus the first visible position equal the
                // item count, e.g. 5 visible + position 15 == 20 items.
                if (isScrolling && ((currentitens + scrollOutItens) == totalItens)) {
                    progressBar2.setVisibility(View.VISIBLE);
                    isScrolling = false;
                    // The load-more request gets only the context and this callback, not the
                    // search text.
                    new YoutubeServicePost(context, YoutubeSearchDialog.this).execute();
                }
            }
        });
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        btCancelar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgressBar2() {
        progressBar2.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    public void hideProgressBar2() {
        progressBar2.setVisibility(View.GONE);
    }

    private void setProgressBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = DrawableCompat.wrap(progressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getActivity().getApplicationContext(), android.R.color.holo_blue_dark));
            progressBar.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
            progressBar2.setIndeterminateDrawable(DrawableCompat.unwrap(drawable));
        } else {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_IN);
            progressBar2.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity().getApplicationContext(), android.R.color.holo_blue_dark), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onResultsYoutubeService(Youtube youtube) {
        // On a failed validation only the main spinner is hidden and the previous list stays in
        // place.
        if (Utils.validarResponse(youtube, getActivity())) {
            setPerfil(youtube);
        } else {
            hideProgressBar();
        }
    }

    @Override
    public void onResultsYoutubePostService(Youtube youtube) {
        // The spinner is hidden before validation so it clears even on a bad response; adapter is
        // non-null here because load-more is only started by the listener attached in setPerfil.
        hideProgressBar2();
        if (Utils.validarResponse(youtube, getActivity())) {
            adapter.add(youtube.getCanais());
        }
    }

    /**
     * Implemented by the hosting activity; hide is called both by cancel and after a channel is
     * picked.
     */
    public interface YoutubeSearchDialogListener{
        void applyTexts(String canalID, String canalNome, String canalImagem);
        void hide();

    }
}
