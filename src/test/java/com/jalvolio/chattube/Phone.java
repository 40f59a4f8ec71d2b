package com.jalvolio.chattube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvolio.chattube.entities.Usuario;
import com.jalvolio.chattube.singleton.SocketSingleton;
import com.jalvolio.chattube.utils.BancoSharedPreferences;
import com.jalvolio.chattube.utils.UniqueID;
import com.jalvolio.chattube.utils.antiadblocker.Anuncio;
import com.squareup.picasso.PicassoProvider;

import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part that Robolectric leaves to its host: a fresh process for each device (the app's
 * static singletons cleared), the device id, the granted permissions, the manifest's content
 * providers, and the activities and services the app asks to start.
 */
public final class Phone {

    public static final String PACKAGE = "com.jalvolio.chattube";

    private static final List<Intent> started = new ArrayList<>();

    private Phone() {
    }

    /** A device id no earlier run has used, so the stand-in server sees a new phone. */
    public static String newDeviceId(String name) {
        return name + "-" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A phone on which the app has every permission its manifest asks for. */
    public static Application boot(String deviceId) throws Exception {
        Application app = install(deviceId);
        String[] permissions = app.getPackageManager()
                .getPackageInfo(PACKAGE, PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        return app;
    }

    /**
     * A phone whose user has logged in, as the splash screen leaves it: the server's user (with
     * this channel, or none when canalNome is null) and app ids stored, the login fresh.
     */
    public static Application loggedIn(String deviceId, String canalNome) throws Exception {
        Application app = boot(deviceId);
        Usuario user = canalNome == null
                ? new Gson().fromJson(StandIn.post("user/login", "{\"device_id\":\"" + deviceId + "\"}"), Usuario.class)
                : StandIn.user(deviceId, canalNome);
        BancoSharedPreferences.setUsuario(app, user);
        BancoSharedPreferences.setApps(app, user);
        BancoSharedPreferences.setLoginExpiration(app);
        return app;
    }

    /** A phone on which the app was just installed: no permission granted yet. */
    public static Application install(String deviceId) throws Exception {
        clearProcess();
        started.clear();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, PACKAGE + ".firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, PACKAGE + ".com.squareup.picasso");
        return app;
    }

    /** What a new process would not have: the socket, the cached device id, the shared ad. */
    public static void clearProcess() throws Exception {
        Socket socket = (Socket) staticField(SocketSingleton.class, "socket").get(null);
        if (socket != null) {
            socket.off();
            socket.close();
        }
        staticField(SocketSingleton.class, "socket").set(null, null);
        staticField(SocketSingleton.class, "instance").set(null, null);
        SocketSingleton.room = "";
        staticField(UniqueID.class, "uniqueID").set(null, null);
        staticField(Anuncio.class, "interstitialAd").set(null, null);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            tick();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    /** Runs the main looper for this long of its own time. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 100) {
            tick();
        }
    }

    /** 100 ms of the main looper's time, and a moment for the app's other threads. */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app asks to start this activity, and returns the intent it used. */
    public static Intent awaitStart(Class<? extends Activity> type) {
        return awaitStart(type.getSimpleName(), intent -> intent.getComponent() != null
                && type.getName().equals(intent.getComponent().getClassName()));
    }

    /** Waits until the app asks to view this address, outside the app. */
    public static Intent awaitView(String url) {
        return awaitStart(url, intent -> Intent.ACTION_VIEW.equals(intent.getAction())
                && url.equals(String.valueOf(intent.getData())));
    }

    private static Intent awaitStart(String what, Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        waitUntil("a start of " + what, () -> {
            collectStarts();
            for (Intent intent : started) {
                if (wanted.test(intent)) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        started.remove(found[0]);
        return found[0];
    }

    /** A finger dragging the view's content up by dy pixels (down when negative). */
    public static void drag(View view, int dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y - dy * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y - dy, 0));
        run(500);
    }

    /** The text of the snackbar the activity shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Every start the app asked for so far and no one took yet. */
    public static List<Intent> starts() {
        collectStarts();
        return started;
    }

    private static void collectStarts() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
    }

    /** Opens the activity the app asked to start, as the system would. */
    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, awaitStart(type)).setup().get();
    }

    /** Creates and starts the service the app asked to start, as the system would. */
    public static <T extends Service> T startService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        if (intent == null) {
            throw new AssertionError("the app did not start " + type.getSimpleName());
        }
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }
}
