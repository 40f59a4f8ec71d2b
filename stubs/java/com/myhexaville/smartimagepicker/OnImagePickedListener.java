/*
 * Replacement for smartimagepicker's callback (the library is not served here): receives the Uri
 * of the picture the user picked.
 */
package com.myhexaville.smartimagepicker;

import android.net.Uri;

public interface OnImagePickedListener {
    void onImagePicked(Uri imageUri);
}
