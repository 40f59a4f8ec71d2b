/*
 * Turns an image the user picked, given as a content Uri, into a chat message off the main thread.
 * doInBackground resolves the Uri to a file path with getPath. It compresses that file with
 * Compressor into the public Pictures/CHAT-TUBE/Sent folder, renames the result with getFileName,
 * and Base64-encodes the bytes into a Conversa of type IMAGE that also keeps the file path.
 * onPostExecute hands that Conversa, or null after any failure, back to the ChatActivity.
 */
package com.jalvolio.chattube.utils.image;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.v2.presentation.menu.chat.chat.ChatActivity;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageConverter extends AsyncTask<Void, Void, Conversa> {

    public static final int QUALITY = 50;

    /**
     * Static sequence appended to file names. It is shared by all instances and by ImageSaver,
     * runs from 0 to 99 and then wraps.
     */
    private static int contador;
    private ChatActivity container;
    private Uri uri;
    private String[] filePathColumn = {MediaStore.Images.Media.DATA};

    public ImageConverter(ChatActivity container, Uri uri) {
        this.container = container;
        this.uri = uri;
    }

    @Override
    protected Conversa doInBackground(Void... voids) {

        Conversa conversa = new Conversa();
        try {
            String path = getPath();
            File filePequeno = new File(path);
            File imagemComprimida = getImagemComprimida(filePequeno);
            // This is the second call of getDiretorioPath, after the one inside
            // getImagemComprimida. The first may only have created the folder, so this call is
            // where the .nomedia marker gets added.
            File pathExterno = new File(getDiretorioPath());
            File arquivoCriado = null;
            // If the folder is still missing, arquivoCriado stays null, the encoding step throws,
            // and the catch makes the task return null.
            if (pathExterno.exists()) {
                arquivoCriado = new File(pathExterno, getFileName());
                if (imagemComprimida.exists()) {
                    imagemComprimida.renameTo(arquivoCriado);
                }
            }
            // The bytes come from the renamed file, so the message carries the compressed image
            // rather than the picked one.
            conversa.setMensagem(Base64.encodeToString(readContentIntoByteArray(arquivoCriado), Base64.DEFAULT));
            conversa.setPath(arquivoCriado.getPath());
            conversa.setTipo(MensagemTipo.IMAGE);
            return conversa;
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    private byte[] readContentIntoByteArray(File file) throws IOException {

        // The buffer is sized from the file length and filled by a single read. If opening or
        // reading fails, the failure is passed on and the task returns null.
        byte[] fileData = new byte[(int) file.length()];

        try {
            FileInputStream fileInputStream = new FileInputStream(file);

            fileInputStream.read(fileData);
            fileInputStream.close();
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw e;
        }

        return fileData;
    }

    private File getImagemComprimida(File filePequeno) throws IOException {

        return new Compressor(container)
                .setQuality(QUALITY)
                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                .setDestinationDirectoryPath(getDiretorioPath())
                .compressToFile(filePequeno);
    }

    private String getDiretorioPath() {

        File diretorio = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CHAT-TUBE/Sent");
        // mkdir creates only the last folder level. The .nomedia file, which keeps media scanners
        // out of the folder, is written only on a call that finds the folder already present.
        if (!diretorio.exists())
            diretorio.mkdir();
        else {
            File file_no_media = new File(diretorio, ".nomedia");
            if (!file_no_media.exists()) {
                try {
                    file_no_media.createNewFile();
                } catch (IOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
        return diretorio.getAbsolutePath();
    }

    private String getPath() {

        Cursor cursor = container.getContentResolver().query(uri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();

        if (picturePath != null)
            return picturePath;
        else {
            // Falls back to reading the Uri as a document whose id has the form prefix:number.
            // With an id like prefix:42, the part after the colon, 42, is used as the MediaStore
            // image _ID, and the result stays empty when no row matches.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA};
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursorMedia = container.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{id}, null);
            String filePath = "";

            int columnIndexMedia = cursorMedia.getColumnIndex(column[0]);

            if (cursorMedia.moveToFirst()) {
                filePath = cursorMedia.getString(columnIndexMedia);
            }

            cursorMedia.close();
            return filePath;
        }
    }

    public static String getFileName() {
        // The post-increment puts the old value in the name and moves the counter on; when 99 is
        // used it becomes 100 and is reset to 0. Padding to four digits turns 7 into 0007, so the
        // name ends in milliseconds followed by 0007.jpeg.
        String sContador = String.valueOf(ImageConverter.contador++);
        if (contador > 99) contador = 0;
        sContador = "0000".substring(sContador.length()) + sContador;
        return new SimpleDateFormat("yyyyMMdd-HHmm-SSS").format(new Date()) + sContador + ".jpeg";
    }

    @Override
    protected void onPostExecute(Conversa conversa) {
        super.onPostExecute(conversa);

        // Delivers only while the activity is still reachable; a null from a failed conversion is
        // passed on as well.
        if (container != null && container.getApplicationContext() != null) {
            container.returnImageConverter(conversa);
        }
    }
}
