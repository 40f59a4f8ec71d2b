/*
 * Names the storage and camera permissions the app requests, with their request code, and checks
 * whether both storage permissions are granted.
 */
package com.jalvolio.chattube.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Request code that links the permission result callback to this request.
     */
    public static final int REQUEST_READ_AND_WRITE_MEDIA = 123;
    public static final String[] PERMISSION_READ_AND_WRITE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Returns true only when read and write storage are both granted. CAMERA, although it is in
     * the array, is not checked here.
     */
    public static boolean hasReadAndWrite(Context view) {
        int readPermission = ContextCompat.checkSelfPermission(view, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(view, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return ((readPermission == PackageManager.PERMISSION_GRANTED) && (writePermission == PackageManager.PERMISSION_GRANTED));
    }
}
