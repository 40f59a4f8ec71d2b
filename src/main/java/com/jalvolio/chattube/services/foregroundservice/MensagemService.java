/*
 * Runs message synchronisation as a foreground service. The first start command records the device
 * id, shows an ongoing notification that opens MenuActivity, and launches the upload task on the
 * shared thread pool. The other tasks are started through the public run methods, each on the same
 * pool and each given this service. Two public flags guard the start, so a repeated start command
 * while they are set does not launch a second upload.
 */
package com.jalvolio.chattube.services.foregroundservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.services.mensagem.MensagemDownloadStatusRDService;
import com.jalvolio.chattube.services.mensagem.MensagemDownloadStatusSService;
import com.jalvolio.chattube.services.mensagem.MensagemUpdateStatusRDService;
import com.jalvolio.chattube.services.mensagem.MensagemUpdateStatusRRService;
import com.jalvolio.chattube.services.mensagem.MensagemUploadService;
import com.jalvolio.chattube.v2.presentation.menu.menu.activity.MenuActivity;

public class MensagemService extends Service {

    /**
     * Both are set to false in onCreate and to true on the first start; onStartCommand goes ahead
     * only when both are false.
     */
    public boolean estaRodandoUpload;
    public boolean estaRodandoDownload;
    private String deviceID;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("script", "ms oncreate");
        estaRodandoUpload = false;
        estaRodandoDownload = false;
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("script", "ms onStartComand");
        if ((!estaRodandoUpload) && (!estaRodandoDownload)) {
            estaRodandoUpload = true;
            estaRodandoDownload = true;
            // Saved for the two download tasks, so their run methods should be called only after
            // this start.
            deviceID = intent.getStringExtra("deviceID");

            Intent notificationIntent = new Intent(this, MenuActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            Notification notification = new NotificationCompat.Builder(this, "exampleServiceChannel")
                    .setContentTitle("Baixando Mensagens")
                    .setContentText("Baixando varias mensagens")
                    .setSmallIcon(R.drawable.icon_service_upload_download)
                    .setContentIntent(pendingIntent)
                    .build();

            // Promotes the service with notification id 1. On Android 8 and later, the
            // exampleServiceChannel id must refer to an existing notification channel.
            startForeground(1, notification);

            new MensagemUploadService(getApplicationContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Returned on every start. If the process is killed, the system restarts the service and
        // redelivers the last intent, so the device id can be read again.
        return START_REDELIVER_INTENT;
    }

    public void runMensagemUpdateStatusRDService() {
        new MensagemUpdateStatusRDService(getApplicationContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void runMensagemUpdateStatusRRService() {
        new MensagemUpdateStatusRRService(getApplicationContext(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void runMensagemDownloadStatusSService() {
        new MensagemDownloadStatusSService(getApplicationContext(), this, deviceID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void runMensagemDownloadStatusRDService() {
        new MensagemDownloadStatusRDService(getApplicationContext(), this, deviceID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
