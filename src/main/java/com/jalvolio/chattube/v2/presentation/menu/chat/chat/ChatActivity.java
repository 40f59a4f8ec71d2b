/*
 * Runs one private chat screen: loadFields reads the contact's device id, channel data and
 * conversation id from the launching intent, and onStart then loads locally stored messages into a
 * paged RecyclerView and queries the contact's presence over the shared socket. Every outgoing
 * message, whether typed text, the stored channel link or a converted image, goes through
 * sendMessageByType, which stamps it, stores it with status L, appends it to the list and emits it
 * as PRIVATE_MESSAGE. The server's ack returns a message id, which is marked S in the local store
 * and in the list. Broadcasts received between onResume and onPause reload the list or show the
 * contact's typing label. loadFields must run before onStart, because it creates banco and finds
 * the views that loadRecyclerView uses.
 */
package com.jalvolio.chattube.v2.presentation.menu.chat.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.myhexaville.smartimagepicker.OnImagePickedListener;
import com.jalvolio.chattube.R;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.singleton.SocketSingleton;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.utils.DataUtil;
import com.jalvolio.chattube.utils.GoTo;
import com.jalvolio.chattube.utils.PermissionUtils;
import com.jalvolio.chattube.utils.UniqueID;
import com.jalvolio.chattube.utils.Utils;
import com.jalvolio.chattube.utils.image.ImageConverter;
import com.jalvolio.chattube.v2.data.api.atualizar.AtualizarLastDateRest;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.adapter.MessageAdapter;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.dialog.BottomDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    private String TAG = "* * * * * ChatActivity ";
    /**
     * This device's id, set in onStart; it is the remetente of every outgoing message and typing
     * event.
     */
    private String deviceID;
    private RecyclerView mMessagesView;
    private EditText etMensagem;
    private ImageButton btSend;
    private Banco banco;
    private MessageAdapter mAdapter;
    /**
     * The list instance handed to MessageAdapter; showMessage and atualizarUI change it in place
     * and then notify the adapter, so it must be replaced only together with a new adapter.
     */
    private List<Conversa> conversas = new ArrayList<>();
    private String conversaID;
    private ImageButton btEnviarFoto, toolbarBackButton;
    private CircleImageView toolbarCanalImagem;
    private TextView toolbarCanalNome, toolbarIsTyping, etData;
    private BroadcastReceiver receiver;
    private SocketSingleton socket;
    /**
     * Filled from intent extras in loadFields; destino_device_id addresses the socket events and
     * is matched against the sender of incoming typing broadcasts.
     */
    private String destino_device_id, destino_canal_id, destino_canal_nome, destino_canal_imagem;
    private boolean carregarImagensAntigas;
    private static final int MY_PERMISSIONS = 1243;
    /**
     * Kept so imageConverter can still reach the picked image when the permission grant arrives
     * later in onRequestPermissionsResult.
     */
    private Uri selectedImage;
    private ImagePicker imagePicker;
    private static final int REQUEST_GET_SINGLE_FILE = 1;
    /**
     * A new dialog is created on each attach-button tap; the enviar* handlers and closeDialog
     * dismiss it.
     */
    BottomDialog bottomDialog;
    /**
     * Lets only one hide animation of the date badge run at a time; it is set back to true when
     * the animation ends.
     */
    private boolean isShowing = true;
    /**
     * Throttle for outgoing typing events: set when one is sent and cleared 3 seconds later, so
     * keystrokes inside that window send nothing more.
     */
    private boolean isTyping = false;
    /**
     * True when the intent asks for it; onBackPressed then opens the main activity instead of
     * finishing normally.
     */
    private boolean isPush = false;
    /**
     * Componentes para atualizar o scroll
     */
    Boolean isScrolling = false;
    /**
     * Scroll bookkeeping refreshed on every onScrolled call; hasMore turns false after a page
     * comes back empty.
     */
    int currentitens;
    int totalItens;
    int scrollOutItens;
    boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Views and banco are set up once here; onStart relies on them because it reloads the list
        // on every start.
        loadFields();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both flags are reset on each start, so a screen left while throttled or fully paged can
        // send typing events and load older pages again.
        isTyping = false;
        hasMore = true;
        deviceID = UniqueID.deviceId(this);
        socket = SocketSingleton.get(this);
        // Passing true scrolls to the newest message after the reload.
        loadRecyclerView(true);
        iniciarSocket();
        isOnline();
        atualizarLastDate();
        // The send button was disabled in loadFields and is enabled only here, after deviceID and
        // socket have been set.
        btSend.setEnabled(true);
    }

    /**
     * The REST update is started only when the preferences helper returns true.
     */
    private void atualizarLastDate() {


        boolean ok = BancoSharedPreferences.atualizarLastDate(this);
        if (ok) {
            new AtualizarLastDateRest(UniqueID.deviceId(this)).execute();
        }
    }

    /**
     * Rebuilds the adapter from page 0 on every call and clears the unread count first. Each call
     * replaces the scroll and focus listeners.
     */
    private void loadRecyclerView(Boolean scroll) {

        banco.zerarMensagensNaoLidas(conversaID);
        // Page index 0; older pages are requested later by the scroll listener using the adapter's
        // page counter.
        conversas = banco.carregarMensagensLocal(conversaID, 0);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        mMessagesView.setLayoutManager(manager);
        mAdapter = new MessageAdapter(conversas, UniqueID.deviceId(this), this);
        mMessagesView.setAdapter(mAdapter);
        mMessagesView.clearOnScrollListeners();
        mMessagesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a finger drag arms paging; the AbsListView constant is 1, the same as
                // RecyclerView's dragging state, so flings and programmatic scrolls such as
                // scrollToBottom never set isScrolling.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = manager.findFirstVisibleItemPosition();
                // -1 is returned when no item is visible, for example with an empty list, and
                // would make conversas.get fail.
                if (firstVisibleItem != -1) {
                    showData(firstVisibleItem);
                }


                currentitens = manager.getChildCount();
                totalItens = manager.getItemCount();
                scrollOutItens = manager.findFirstVisibleItemPosition();


                // At most one page loads per touch drag, because isScrolling is cleared at once.
                // An empty page sets hasMore to false, and paging stays off until onStart resets
                // it.
                if (isScrolling && hasMore) {
                    isScrolling = false;
                    // The adapter's counter advances only when the page it points to is not empty,
                    // so an empty result leaves the counter unchanged.
                    List<Conversa> items = banco.carregarMensagensLocal(conversaID, mAdapter.getPage_number());
                    if (items.size() > 0) {
                        mAdapter.setPage_number();
                        mAdapter.add(items, totalItens);
                    } else {
                        hasMore = false;
                    }

                }


            }

            // Shows the date of the top visible message in the floating badge, then one second
            // later slides the badge up by its own height over one second and hides it.
            private void showData(int firstVisibleItem) {


                // Indexes conversas directly, so the adapter position must line up with this list.
                Conversa conversa = conversas.get(firstVisibleItem);
                String data = DataUtil.getData(conversa.getData());
                etData.setText(data);
                etData.setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each scroll event posts its own runnable; this flag lets only the first
                        // of them start an animation until the running one ends.
                        if (isShowing) {
                            isShowing = false;
                            int height = etData.getHeight();
                            System.out.println("height = " + height);
                            etData.animate().translationY(-height).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    etData.setVisibility(View.GONE);
                                    isShowing = true;
                                    float v = etData.getTranslationY();
                                    System.out.println("translationY = " + v);
                                    // Resetting the offset after hiding puts the badge back in
                                    // place for the next time it is made visible.
                                    etData.setTranslationY(0);
                                }
                            });
                        }

                    }
                }, 1000);
            }
        });

        etMensagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Scrolling is deferred 400 ms rather than done at once, so it runs after the
                // focus change has been handled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 400);

            }
        });

        if (scroll) {
            scrollToBottom();
        }
    }

    /**
     * True when the last completely visible position is the last item; with an empty adapter both
     * sides are -1 and it returns true, so the list then jumps to the bottom after a reload.
     */
    boolean isLastVisible() {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) mMessagesView.getLayoutManager());
        int pos = layoutManager.findLastCompletelyVisibleItemPosition();
        int numItems = mMessagesView.getAdapter().getItemCount();

        Log.d("script", "is v pos = " + pos + " | numItens = " + numItems);
        return (pos >= numItems - 1);
    }

    @Override
    protected void onResume() {
        // Registered here and unregistered in onPause, so broadcasts are handled only while the
        // screen is in the foreground.
        IntentFilter filter = new IntentFilter();

        filter.addAction("BROADCAST_ATUALIZAR_TELA");
        filter.addAction("BROADCAST_ATUALIZAR_TELA_IS_TYPING");
        filter.addAction("BROADCAST_MENSAGEM_BAIXADA");
        this.receiver = new MessageReceiver();
        registerReceiver(receiver, filter);

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // onPause already clears the field, so the null check keeps this from unregistering twice.
        if (this.receiver != null) {
            unregisterReceiver(this.receiver);
            this.receiver = null;
        }
        super.onDestroy();
    }

    private void loadFields() {
        destino_device_id = getIntent().getStringExtra("destino_device_id");
        destino_canal_id = getIntent().getStringExtra("destino_canal_id");
        destino_canal_nome = getIntent().getStringExtra("destino_canal_nome");
        destino_canal_imagem = getIntent().getStringExtra("destino_canal_imagem");
        conversaID = getIntent().getStringExtra("conversaID");
        isPush = getIntent().getBooleanExtra("isPush", false);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        etMensagem = findViewById(R.id.chat_et_msg);
        btSend = findViewById(R.id.chat_ib_send);
        btEnviarFoto = findViewById(R.id.chat_bt_enviar_foto);
        mMessagesView = findViewById(R.id.chat_mensagems);
        etData = findViewById(R.id.chat_tv_data);

        toolbarBackButton = findViewById(R.id.chat_toolbar_back_button);
        toolbarCanalImagem = findViewById(R.id.chat_toolbar_canal_imagem);
        toolbarCanalNome = findViewById(R.id.chat_toolbar_canal_nome);
        toolbarIsTyping = findViewById(R.id.chat_toolbar_is_typing);
        Picasso.get().load(destino_canal_imagem).into(toolbarCanalImagem);
        String nome = destino_canal_nome;
        // TextUtils.isEmpty covers null and empty names, which would make substring fail;
        // otherwise "mEU canal" becomes "Meu canal".
        if (!TextUtils.isEmpty(nome)) {
            nome = destino_canal_nome.substring(0, 1).toUpperCase() + destino_canal_nome.substring(1).toLowerCase();
        }
        toolbarCanalNome.setText(nome);


        banco = new Banco(this);

        // Stays disabled until onStart enables it.
        btSend.setEnabled(false);
        loadButtons();


    }

    private void loadButtons() {
        btSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });


        etMensagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("typing", "deu certo = " + s);

                // Only the first change inside each 3-second window sends a typing event.
                if (!isTyping) {
                    isTyping = true;
                    enviarIsTyping();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btEnviarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomDialog = new BottomDialog();
                bottomDialog.show(getSupportFragmentManager(), "Bottom");

            }
        });


        toolbarBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * The View parameter is the signature android:onClick handlers require.
     */
    public void closeDialog(View v) {
        bottomDialog.dismiss();
    }

    public void closeDialog() {
        // Guards the case where the dialog was never created.
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }

    }

    public void enviarFoto(View v) {
        closeDialog();
        openGallery();
    }

    /**
     * Sends the stored channel link as an ordinary text message; the send path runs on a worker
     * thread and posts its view changes back with runOnUiThread.
     */
    public void enviarLink(View v) {
        bottomDialog.dismiss();
        String url = BancoSharedPreferences.getCanalURL(this);
        new Thread() {
            @Override
            public void run() {

                Conversa conversa = new Conversa();
                conversa.setTipo(MensagemTipo.TEXT);
                conversa.setMensagem(url);
                sendMessageByType(conversa);
            }
        }.start();

    }

    /**
     * Unlike enviarLink this sends nothing; it only opens the user's stored link through
     * GoTo.goToPlayStore.
     */
    public void enviarChatGram(View v) {

        bottomDialog.dismiss();

        Usuario usuario = BancoSharedPreferences.getUsuario(this);
        String url = usuario.getChatGram();

        new Thread() {
            @Override
            public void run() {
                GoTo.goToPlayStore(ChatActivity.this, url);

            }
        }.start();


    }

    private void enviarIsTyping() {
        Log.d("script", "enviarPorSocket");


        try {

            // The payload always carries isTyping true; the receiving side hides the label on its
            // own timer.
            JSONObject js = new JSONObject();
            js.put("destinatario", destino_device_id);
            js.put("remetente", deviceID);
            js.put("isTyping", true);

            conectarSocket();
            socket.getSocket().emit("EVENT_IS_TYPING", js, new Ack() {
                @Override
                public void call(Object... args) {
                    Log.d("script", "Retorno do EVENT_IS_TYPING");
                }
            });

            // Clears the throttle after 3 seconds so the next text change can send another typing
            // event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isTyping) {
                        isTyping = false;
                    }

                }
            }, 3000);
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);

        }

    }

    /**
     * Asks the server whether the contact is online; an ack whose first argument equals "ON",
     * ignoring case, shows "online", and any other non-null value hides the label.
     */
    private void isOnline() {
        Log.d("script", "isOnline");

        try {

            JSONObject js = new JSONObject();
            js.put("destinatario", destino_device_id);

            conectarSocket();
            socket.getSocket().emit("EVENT_IS_ONLINE", js, new Ack() {
                @Override
                public void call(final Object... args) {

                    Log.d("script", "Retorno do EVENT_IS_ONLINE");
                    if (args != null && args.length > 0 && args[0] != null) {
                        final String status = args[0].toString();
                        // The view change is posted to the UI thread before it touches the toolbar
                        // label.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ("ON".equalsIgnoreCase(status)) {
                                    toolbarIsTyping.setText("online");
                                    toolbarIsTyping.setVisibility(View.VISIBLE);


                                } else {
                                    toolbarIsTyping.setVisibility(View.GONE);
                                }
                            }
                        });


                    }
                }
            });

        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * Receives the message built from the picked image; null shows a toast, anything else is sent
     * on a worker thread.
     */
    public void returnImageConverter(final Conversa conversa) {
        if (conversa == null) {
            Toast.makeText(this, "Image error", Toast.LENGTH_SHORT).show();
        } else {

            new Thread() {
                @Override
                public void run() {
                    sendMessageByType(conversa);
                }
            }.start();


        }
    }


    /**
     * Reads and trims the text off the UI thread and clears the field on it; whitespace-only input
     * is dropped after the field has been cleared.
     */
    private void sendMessage() {
        new Thread() {
            @Override
            public void run() {

                String mensagem = etMensagem.getText().toString().trim();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etMensagem.setText("");
                    }
                });

                if (mensagem == null || mensagem.equals("")) {
                    return;
                }

                Conversa conversa = new Conversa();
                conversa.setTipo(MensagemTipo.TEXT);
                conversa.setMensagem(mensagem);
                sendMessageByType(conversa);
            }
        }.start();

    }

    /**
     * Order matters: the message is stored locally with status L before it is shown and before it
     * is emitted, so it exists in the store even if the socket send never gets an ack.
     */
    private void sendMessageByType(Conversa conversa) {

        String mensagemID = UUID.randomUUID().toString();
        long dataLocal = DataUtil.localToUtc();

        conversa.setDestinatario(destino_device_id);
        conversa.setConversaID(conversaID);
        conversa.setCanalID(destino_canal_id);
        conversa.setCanalNome(destino_canal_nome);
        conversa.setCanalImagem(destino_canal_imagem);
        conversa.setData(dataLocal);
        // The id combines conversation and random UUID, for example "c7_" followed by the UUID, so
        // ids cannot repeat across conversations.
        conversa.setMensagemID(conversaID + "_" + mensagemID);
        conversa.setStatus(MensagemStatusEnum.L);
        conversa.setRemetente(deviceID);

        banco.inserirMensagem(conversa);

        // The list receives conversa.clone() and the socket step the original, which
        // enviarPorSocket then rewrites.
        showMessage(conversa.clone());
        enviarPorSocket(conversa);
    }


    /**
     * Overwrites the channel fields with the current user's own channel and sets status S, so the
     * payload names the sender's channel while the stored copy keeps the contact's.
     */
    private void enviarPorSocket(Conversa conversa) {

        Log.d("script", "enviarPorSocket");


        Usuario usuario = BancoSharedPreferences.getUsuario(this);
        conversa.setCanalID(usuario.getCanalID());
        conversa.setCanalNome(usuario.getCanalNome());
        conversa.setCanalImagem(usuario.getCanalImagem());
        conversa.setStatus(MensagemStatusEnum.S);

        // Gson escapes characters such as < > & = as unicode sequences by default; disabling that
        // keeps links and text readable in the payload.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(conversa);


        Log.d("script", json);
        conectarSocket();

        // The ack's first argument is the confirmed message id; the store update and the UI update
        // run on a new thread, and atualizarUI posts its part to the UI thread.
        socket.getSocket().emit("PRIVATE_MESSAGE", json, new Ack() {
            @Override
            public void call(final Object... args) {
                Log.d("script", "Retorno do private message");

                new Thread() {
                    @Override
                    public void run() {
                        String mensagemID = args[0].toString();
                        atualizarMensagem(mensagemID);
                        atualizarUI(mensagemID, MensagemStatusEnum.S);
                    }
                }.start();
            }
        });
    }

    /**
     * Finds the first message whose id matches ignoring case, sets its status, refreshes the whole
     * adapter and scrolls down; no match changes nothing.
     */
    private void atualizarUI(final String mensagemID, final MensagemStatusEnum status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (Conversa conversa : conversas) {
                    if (mensagemID.equalsIgnoreCase(conversa.getMensagemID())) {
                        conversa.setStatus(status);
                        mAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        break;
                    }
                }
            }
        });

    }

    public void atualizarMensagem(String mensagemID) {
        banco.atualizarMensagen(mensagemID, MensagemStatusEnum.S.status());
    }

    /**
     * Fetches the singleton again and only logs its state; connecting happens in conectarSocket
     * before each emit.
     */
    private void iniciarSocket() {
        socket = SocketSingleton.get(this);
        boolean connected = socket.getSocket().connected();
        System.out.println("connected : " + connected);
    }

    /**
     * The list is changed only on the UI thread, and notifyItemInserted uses the new last index,
     * so with 5 messages the new one is inserted at 5.
     */
    private void showMessage(final Conversa conversa) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                conversas.add(conversa);
                mAdapter.notifyItemInserted(conversas.size() - 1);
                scrollToBottom();
            }
        });
    }

    private void openGallery() {
        System.out.println("... openGallery()");
        imagePicker = getImagePicker();
        imagePicker.choosePicture(false);
    }

    /**
     * The picker is created once and reused; its callback keeps the Uri and continues with
     * sendImage.
     */
    private ImagePicker getImagePicker() {
        if (imagePicker == null) {
            imagePicker = new ImagePicker(this, null, new OnImagePickedListener() {
                @Override
                public void onImagePicked(Uri imageUri) {


                    Log.d("script", imageUri.toString());
                    selectedImage = imageUri;
                    sendImage();
                }
            });
        }
        return imagePicker;
    }

    /**
     * With read and write access conversion starts at once; otherwise the request is made and
     * onRequestPermissionsResult resumes the conversion on a grant.
     */
    public void sendImage() {

        if (PermissionUtils.hasReadAndWrite(this)) {
            imageConverter();
        } else {

            ActivityCompat.requestPermissions(this, PermissionUtils.PERMISSION_READ_AND_WRITE, PermissionUtils.REQUEST_READ_AND_WRITE_MEDIA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 200 are passed to the picker.
        if (requestCode == 200) {
            imagePicker = getImagePicker();
            if (imagePicker == null) {
                Utils.showToast(this, "Gallery", getString(R.string.msg_dialog_try_another_gallery));
            } else {

                imagePicker.handleActivityResult(resultCode, requestCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker sees every permission result first; conversion here continues only for the
        // media request code with a granted first result.
        imagePicker.handlePermission(requestCode, grantResults);
        if (requestCode == PermissionUtils.REQUEST_READ_AND_WRITE_MEDIA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageConverter();
            }
        }
    }

    private void imageConverter() {
        // THREAD_POOL_EXECUTOR lets the conversion run in parallel instead of queuing on
        // AsyncTask's default serial executor.
        new ImageConverter(this, selectedImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles the three registered actions, each on the UI thread because the views and the
     * message list are touched.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            if ("BROADCAST_ATUALIZAR_TELA".equals(intent.getAction()))
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The list jumps to the bottom after reloading only if the last item was
                        // already fully visible, so reading older messages is not interrupted.
                        boolean scroll = isLastVisible();
                        loadRecyclerView(scroll);
                    }
                });

            if ("BROADCAST_ATUALIZAR_TELA_IS_TYPING".equals(intent.getAction()))
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String json = intent.getStringExtra("isTyping");
                        Gson gson = new Gson();
                        Conversa conversa = gson.fromJson(json, Conversa.class);
                        // Typing events from any other sender are ignored, so another chat's
                        // typing never shows here.
                        if (destino_device_id.equalsIgnoreCase(conversa.getRemetente())) {
                            if (conversa.isTyping()) {
                                toolbarIsTyping.setText("digitando...");
                                toolbarIsTyping.setVisibility(View.VISIBLE);
                            }

                            closeIsTyping();
                        }


                    }
                });

            if ("BROADCAST_MENSAGEM_BAIXADA".equalsIgnoreCase(intent.getAction()))
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A downloaded message always reloads and scrolls to the newest item.
                        loadRecyclerView(true);
                    }
                });

        }
    }

    /**
     * After 3 seconds hides the typing label and asks for presence again, so the toolbar returns
     * to showing "online" when that applies.
     */
    private void closeIsTyping() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbarIsTyping.setVisibility(View.GONE);
                isOnline();
            }
        }, 3000);
    }

    private void scrollToBottom() {
        mMessagesView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Called before every emit and connects only when the shared socket reports it is not
     * connected.
     */
    private void conectarSocket() {

        if (!socket.getSocket().connected()) {
            this.socket.getSocket().connect();
        }

    }

    @Override
    public void onBackPressed() {
        // A screen opened with isPush true goes back to the main activity rather than finishing to
        // whatever lies below it.
        if (isPush) {
            GoTo.goToMainActivity(this);
        } else {
            super.onBackPressed();
        }

    }
}
