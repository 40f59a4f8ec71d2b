/*
 * Drives one exploratory run of the app: it installs a fresh device, launches the splash screen,
 * then loops over whatever the app asks for. Each pass grants the newest permission request,
 * creates requested services, opens requested in-app activities, and runs the looper. The loop
 * ends after 20 passes in a row that start nothing. Each screen reached is saved as a numbered
 * PNG.
 */
package com.jalvolio.chattube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvolio.chattube.v2.presentation.splashscreen.SplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as a phone does, under Robolectric, against the stand-in servers: the launcher
 * opens SplashScreenActivity, the permissions it asks for are granted, and every activity and
 * service the app asks to start is started. A PNG of each screen reached goes to target/screens.
 * Not part of the test run: README.md gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

    private final File screens = new File("target/screens");
    /**
     * Screen names in the order reached. Its size also numbers the files, so the third screen
     * becomes 3-<name>.png.
     */
    private final List<String> reached = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = Phone.install(Phone.newDeviceId("start"));
        screens.mkdirs();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(Phone.PACKAGE, SplashScreenActivity.class.getName());
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, launcher).setup().get();
        screenshot(activity);

        // Robolectric keeps returning the last request, so an identity check stops the same
        // request from being granted again on every pass.
        ShadowActivity.PermissionsRequest answered = null;
        int quiet = 0;
        // A pass that starts a service or activity resets quiet to 0. The run then ends only after
        // 20 empty passes of 500 ms looper time each, about 10 s.
        while (quiet < 20) {
            quiet++;
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                // Granting on the shadow application does not reach the activity, so its callback
                // is called directly with every permission granted.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                System.out.println("START: granted " + String.join(", ", request.requestedPermissions));
            }
            // Robolectric only records service start requests, so each service is created and
            // started here.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
                System.out.println("START: service " + type.getSimpleName());
                quiet = 0;
            }
            for (Intent intent : new ArrayList<>(Phone.starts())) {
                Phone.starts().remove(intent);
                // Permission requests are answered through the activity above, so their intents
                // are dropped.
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    continue;
                }
                // Intents with no component, such as links to view an address, are only logged.
                if (intent.getComponent() == null) {
                    System.out.println("START: outside the app: " + intent);
                    continue;
                }
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // The new activity replaces the old one as the activity whose permission requests
                // are checked.
                activity = Robolectric.buildActivity(type, intent).setup().get();
                // Gives the screen 1.5 s of looper time to load before it is drawn.
                Phone.run(1500);
                screenshot(activity);
                quiet = 0;
            }
            Phone.run(500);
        }
        System.out.println("START: screens reached: " + String.join(" -> ", reached));
    }

    /** The activity's window, with any dialog it shows drawn over it. */
    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        String name = activity.getClass().getSimpleName();
        if (activity instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    View window = dialog.getWindow().getDecorView();
                    // Dims the screen with 60% black (alpha 0x99, 153 of 255) before centring the
                    // dialog over it.
                    canvas.drawColor(0x99000000);
                    canvas.save();
                    canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                    window.draw(canvas);
                    canvas.restore();
                    // Each showing dialog is drawn in turn and appended to the name, for example
                    // SplashScreenActivity+AtualizarAPPDialog.
                    name += "+" + fragment.getClass().getSimpleName();
                }
            }
        }
        reached.add(name);
        File file = new File(screens, reached.size() + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: reached " + name + " (" + file + ")");
    }
}
