/*
 * Small working replacement for smartimagepicker's ImagePicker (the library is not served here),
 * with only the members Chat-Tube calls. It opens the system's picture picker for request code 200
 * and hands the Uri the user picked to the listener. The camera is not offered.
 */
package com.myhexaville.smartimagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class ImagePicker {

    private static final int PICK_REQUEST = 200;
    private static final int PERMISSION_REQUEST = 201;

    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;

    public ImagePicker(Activity activity, Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /** Asks for read access to the pictures first when it is not granted yet. */
    public void choosePicture(boolean includeCamera) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (fragment != null) {
            fragment.startActivityForResult(intent, PICK_REQUEST);
        } else {
            activity.startActivityForResult(intent, PICK_REQUEST);
        }
    }

    public void handlePermission(int requestCode, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            choosePicture(false);
        }
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode == PICK_REQUEST && resultCode == Activity.RESULT_OK && data != null
                && data.getData() != null) {
            listener.onImagePicked(data.getData());
        }
    }
}
