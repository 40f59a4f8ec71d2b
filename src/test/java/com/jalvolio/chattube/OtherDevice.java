/*
 * Simulates a second phone as a Socket.IO client of the chat server. The constructor connects and
 * queues each of four server events as it arrives. Tests read those queues with next or got, send
 * acknowledged events with emit, and join rooms. inRoom creates several such devices in one room,
 * and close or closeAll detach the listeners and disconnect.
 */
package com.jalvolio.chattube;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The other person: a second client of the stand-in chat server, connected the way the app
 * connects, that records every event it gets.
 */
public class OtherDevice implements AutoCloseable {

    public final String id;
    private final Socket socket;
    /**
     * The socket's thread fills these queues and the test thread drains them, which is why the map
     * and queues are thread-safe.
     */
    private final Map<String, BlockingQueue<Object>> events = new ConcurrentHashMap<>();

    public OtherDevice(String id) throws Exception {
        this.id = id;
        IO.Options options = new IO.Options();
        options.query = "device_id=" + id + "&token=";
        options.path = "/chat-tube-io";
        // forceNew gives each device its own connection instead of a shared manager for the same
        // address. With reconnection off, a dropped socket stays down for the rest of the test.
        options.forceNew = true;
        options.reconnection = false;
        socket = IO.socket("https://www.chatapi.example:8082/", options);
        for (String event : new String[]{"PRIVATE_MESSAGE", "PRIVATE_UPDATE_STATUS_RR", "EVENT_IS_TYPING", "CHAT_PRINCIPAL"}) {
            events.put(event, new LinkedBlockingQueue<>());
            // Only args[0] is kept. Each lambda captures its own loop variable and so reads its
            // own queue.
            socket.on(event, args -> events.get(event).add(args[0]));
        }
        CountDownLatch connected = new CountDownLatch(1);
        // Registered before connect so the connect event cannot be missed. The test fails if the
        // socket has not connected within 10 seconds.
        socket.once(Socket.EVENT_CONNECT, args -> connected.countDown());
        socket.connect();
        if (!connected.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError(id + " could not connect");
        }
    }

    /** Emits and waits for the server's acknowledgement, returning its first argument. */
    public Object emit(String event, Object data) throws Exception {
        BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
        // An ack with no arguments is stored as an empty string, so poll can tell it apart from a
        // timeout, which returns null.
        socket.emit(event, new Object[]{data}, (Ack) args -> ack.add(args.length > 0 ? args[0] : ""));
        Object answer = ack.poll(10, TimeUnit.SECONDS);
        if (answer == null) {
            throw new AssertionError("no ack for " + event);
        }
        return answer;
    }

    public void joinRoom(String salaId, String pais) throws Exception {
        emit("JOIN_ROOM", new JSONObject().put("sala_id", salaId).put("sala_pais", pais).put("device_id", id));
    }

    /** The next payload of this event, as JSON, running the app's main looper while it waits. */
    public JSONObject next(String event) throws Exception {
        BlockingQueue<Object> queue = events.get(event);
        // Waiting goes through Phone.waitUntil, so the app's main looper keeps running and the
        // wait fails after its 20-second limit.
        Phone.waitUntil(event + " at " + id, () -> !queue.isEmpty());
        return new JSONObject(queue.poll().toString());
    }

    public boolean got(String event) {
        return !events.get(event).isEmpty();
    }

    /** Devices in one room, each with a channel named after its place: name + " 1", " 2"... */
    public static List<OtherDevice> inRoom(String salaId, String pais, String name, int count) throws Exception {
        List<OtherDevice> devices = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            OtherDevice device = new OtherDevice(Phone.newDeviceId(salaId));
            StandIn.user(device.id, name + " " + i);
            device.joinRoom(salaId, pais);
            devices.add(device);
        }
        return devices;
    }

    public static void closeAll(List<OtherDevice> devices) {
        for (OtherDevice device : devices) {
            device.close();
        }
    }

    @Override
    public void close() {
        socket.off();
        socket.close();
    }
}
