/*
 * Holds one process-wide Socket.IO connection to the chat server and reacts to its events. The
 * first get call builds the instance, whose constructor opens the socket with the device id and
 * stored token and registers every handler. Each later get call only swaps in a new Context and
 * Banco held in static fields, which the handlers read when events arrive. Incoming private and
 * main-chat messages are written to the local database, private ones also raise a notification and
 * get status events sent back, and screens learn of changes through broadcasts.
 */
package com.jalvolio.chattube.singleton;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.entities.banco.Mensagem;
import com.jalvolio.chattube.sqlite.Banco;
import com.jalvolio.chattube.utils.NotificationUtils;
import com.jalvolio.chattube.utils.UniqueID;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SocketSingleton {
    private static String TAG = "* * * * * SocketSingleton ";
    /**
     * All state is static, so the instance methods, the handlers and the static get methods share
     * it.
     */
    private static SocketSingleton instance;
    private static Context context;
    private static Socket socket;
    private static Map<String, Mensagem> dados = new ConcurrentHashMap<>();
    private static Banco banco;

    public static SocketSingleton get(Context context, String uid) {
        return get(context);
    }

    /**
     * The unsynchronized null check falls through to synchronized getSync, which checks again, so
     * only one instance is built. Every call, the first included, overwrites the static context
     * and creates a new Banco, so handlers use whatever the latest caller passed.
     */
    public static SocketSingleton get(Context context) {
        if (instance == null)
            instance = getSync(context);
        SocketSingleton.context = context;
        // On the first call the constructor has already opened the socket before banco is assigned
        // here.
        banco = new Banco(context);
        return instance;
    }
    public static String room = "";

    public Socket getSocket() {
        return socket;
    }

    private SocketSingleton(Context context) {
        SocketSingleton.context = context;
        socket = getChatServerSocket();
    }

    /**
     * Calling this directly builds or returns the instance but does not refresh context or banco.
     */
    public static synchronized SocketSingleton getSync(Context context) {
        if (instance == null)
            instance = new SocketSingleton(context);
        return instance;
    }


    /**
     * Each of these helpers sends a broadcast through the latest stored context. Receivers must
     * register for these exact action strings. The chat and typing variants pass the raw event
     * payload as a string extra.
     */
    private void atualizarTelaBroadCast() {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ATUALIZAR_TELA");
        context.sendBroadcast(intent);
    }
    private void atualizarChatPrincipalBroadCast(String conversa) {
        Intent intent = new Intent();
        intent.setAction("BROADCAST_ATUALIZAR_CHAT_PRINCIPAL");
        intent.putExtra("conversa", conversa);
        context.sendBroadcast(intent);
    }
    private void atualizarTelaIsTypingBroadCast(String response) {
        Intent intent = new Intent();
        intent.putExtra("isTyping", response);
        intent.setAction("BROADCAST_ATUALIZAR_TELA_IS_TYPING");
        context.sendBroadcast(intent);
    }

    private Socket getChatServerSocket() {
        try {
            SharedPreferences prefs = context.getSharedPreferences("TOKEN_PREF", Context.MODE_PRIVATE);
            // If no token was stored, the empty default is sent, and the connection is still
            // attempted.
            String token = prefs.getString("token", "");

            IO.Options options = new IO.Options();
            // The query becomes device_id=<id>&token=<token>, and neither value is URL-encoded.
            options.query = "device_id=" + UniqueID.deviceId(context) + "&token=" + token;
            options.reconnection = true;
            // forceNew makes a new Manager instead of reusing one cached for the same host.
            options.forceNew = true;
            options.path = "/chat-tube-io";

            this.socket = IO.socket("https://www.chatapi.example:8082/", options);

            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    Log.d("script", "connect");
                }
            });
            socket.on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    Log.d("script", "disconnect");
                    // Every disconnect triggers an immediate connect, on top of the built-in
                    // reconnection enabled above.
                    socket.connect();
                }
            });
            socket.on("reconnect", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    Log.d("script", "reconnect");
                }
            });

            socket.on("PRIVATE_MESSAGE", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    System.out.println(TAG + "Event PRIVATE_MESSAGE");
                    try {
                        // args[0] is the event payload; its toString gives the JSON text for Gson.
                        // An event without arguments throws here and is only recorded.
                        String data = args[0].toString();
                        Conversa conversa = new Gson().fromJson(data, Conversa.class);
                        // The status is set to RD before storing, so the local copy is saved as
                        // already read.
                        conversa.setStatus(MensagemStatusEnum.RD);

                        String titulo = conversa.getCanalNome();
                        String mensagem = conversa.getMensagem();
                        String remetente = conversa.getRemetente();
                        String tipo = conversa.getTipo().tipo();
                        NotificationUtils.gerarNotificacao(context, mensagem, titulo, remetente, tipo);

                        // Storage comes after the notification, so if building the notification
                        // throws, the message is not stored either.
                        banco.inserirMensagem(conversa);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("mensagemID", conversa.getMensagemID());
                        jsonObject.put("status", MensagemStatusEnum.RD.status());
                        jsonObject.put("remetente", conversa.getRemetente());
                        jsonObject.put("destinatario", conversa.getDestinatario());
                        // Tells the server this message is now RD, using the same id, sender and
                        // recipient; the ack only logs.
                        socket.emit("PRIVATE_UPDATE_STATUS_RD", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                                Log.d("script", "Retorno do PRIVATE_UPDATE_STATUS_RD");
                            }
                        });

                        // Broadcast after the database write, so screens that reload from the
                        // database see the new row.
                        atualizarTelaBroadCast();

                    } catch (Exception e) {
                        // Exceptions are recorded and swallowed, so one bad payload does not stop
                        // later events from being handled.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            socket.on("CHAT_PRINCIPAL", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    System.out.println(TAG + "Event CHAT_PRINCIPAL");
                    try {
                        String data = args[0].toString();
                        Conversa conversa = new Gson().fromJson(data, Conversa.class);
                        conversa.setStatus(MensagemStatusEnum.RD);
                        String uid = UniqueID.deviceId(context);
                        // Messages whose sender equals this device id are not stored, yet the
                        // broadcast below is sent in every case with the raw payload.
                        if (!uid.equals(conversa.getRemetente())) {
                            banco.inserirMensagem(conversa);
                        }

                        atualizarChatPrincipalBroadCast(data);

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            socket.on("PRIVATE_UPDATE_STATUS_RR", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    System.out.println(TAG + "Event PRIVATE_MESSAGE");
                    try {
                        String data = args[0].toString();
                        Conversa conversa = new Gson().fromJson(data, Conversa.class);
                        // The existing row is updated by message id to RR, then the same RR event
                        // is sent back with the message's id, sender and recipient.
                        banco.atualizarMensagen(conversa.getMensagemID(), MensagemStatusEnum.RR.status());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("mensagemID", conversa.getMensagemID());
                        jsonObject.put("status", MensagemStatusEnum.RR.status());
                        jsonObject.put("remetente", conversa.getRemetente());
                        jsonObject.put("destinatario", conversa.getDestinatario());
                        socket.emit("PRIVATE_UPDATE_STATUS_RR", jsonObject, new Ack() {
                            @Override
                            public void call(Object... args) {
                                Log.d("script", "Retorno do PRIVATE_UPDATE_STATUS_RD");
                            }
                        });
                        atualizarTelaBroadCast();

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }                }
            });

            socket.on("EVENT_IS_TYPING", new Emitter.Listener() {
                @Override
                public void call(final Object... args) {
                    System.out.println(TAG + "Event EVENT_IS_TYPING");
                    try {
                        String data = args[0].toString();
                        // The typing payload is forwarded as received, without parsing.
                        atualizarTelaIsTypingBroadCast(data);

                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });

            // connect is called only after every handler is registered, so no early event is
            // missed. It is asynchronous, so the print right after it may still show false.
            socket.connect();
            System.out.println("ESTA CONECTADO : " + socket.connected());

            return this.socket;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Any setup failure is recorded and null returned, so the constructor stores null and
            // getSocket yields null.
            return null;
        }
    }
}
