/*
 * Writes a Bitmap as a JPEG file and returns its path, with static helpers to show a local image
 * and to decode a Base64 image. The fluent setters choose the target before save. external (the
 * default set in the constructor) picks the public Pictures folder, otherwise the app's private
 * directory from getDir is used. sent switches either choice to its Sent subfolder and skips the
 * media scan. File names come from ImageConverter.getFileName, so both classes draw on one
 * counter.
 */
package com.jalvolio.chattube.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.BitmapCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvolio.chattube.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    private String directoryName = "ChatTube";
    private String directoryNameSent = "ChatTube/Sent";
    private Context context;
    private boolean external;
    private boolean sent;

    public ImageSaver(Context context) {
        this.context = context;
        this.external = true;
    }

    public ImageSaver setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public ImageSaver setSent(boolean sent) {
        this.sent = sent;
        return this;
    }

    /**
     * Returns the absolute path of the written file, or null when any step fails, and the stream
     * is closed in every case. The context parameter is used only for the media scan, while the
     * directory comes from the constructor's context.
     */
    public String save(Bitmap image, Context context) {
        System.out.println("... save");

        String fileName = ImageConverter.getFileName();

        FileOutputStream fileOutputStream = null;
        try {
            File file = createFile(fileName);

            fileOutputStream = new FileOutputStream(file);

            // Quality 100 is the top JPEG setting, unlike the 50 that ImageConverter passes to its
            // compressor.
            image.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

            if (!sent) {
                scanner(context, file);
            }

            return file.getAbsolutePath();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        return null;
    }

    private void scanner(Context context, File file) {
        // Registers the file with the media scanner so gallery apps list it; the callback only
        // logs the path and Uri.
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("grokkingandroid",
                                "file " + path + " was scanned seccessfully: " + uri);
                    }
                });
    }

    private File createFile(String fileName) {
        File directory;

        if (external) {
            directory = getAlbumStorageDir();
        } else {
            // getDir takes no path separator, so the sent subfolder goes inside the private one.
            directory = sent ? new File(context.getDir(directoryName, Context.MODE_PRIVATE), "Sent")
                    : context.getDir(directoryName, Context.MODE_PRIVATE);
        }

        // mkdirs also creates missing parents. A failure is only logged, and the File is still
        // returned.
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e("ImageSaver", "Error creating directory " + directory);
        }

        System.out.println("directory = " + directory);
        return new File(directory, fileName);
    }

    private String getDirectoryName() {
        // Used only in the public-folder case; the private case builds its Sent subfolder in
        // createFile.
        return sent ? directoryNameSent : directoryName;
    }

    private File getAlbumStorageDir() {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getDirectoryName());
        if (!file.exists()) {
            boolean mkdir = file.mkdir();
            System.out.println(mkdir);
        }
        return file;
    }

    public static void loadLocalImage(String path, ImageView imageView) {

        File imagem = new File(path);
        // A missing file shows the deleted-photo drawable instead.
        if (imagem.exists()) {
            Picasso.get().load(imagem).into(imageView);
        } else {
            Picasso.get().load(R.drawable.img_foto_excluida).into(imageView);
        }
    }

    public static Bitmap decodeImage(String imagemBase64) {

        byte[] decodedString = Base64.decode(imagemBase64, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        // Bytes that are no image decode to null, which is returned as is.
        int bytes = decodedByte == null ? 0 : BitmapCompat.getAllocationByteCount(decodedByte);
        // Integer division happens before the conversion to double, so the value is whole
        // mebibytes rounded down: 3,000,000 bytes gives 2.0.
        double mb = bytes / 1024 / 1024;
        System.out.println("Bytes : " + bytes + "      Mb : " + mb);

        return decodedByte;
    }
}
