package com.quaneria.companyuser.service;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.manager.AppManager;

/**
 * Registers itself with AppManager, keeps a notification posted and holds a partial wake lock from
 * onCreate until onDestroy.
 */
public class BackgroundService extends Service {

    AppManager appManager = null;

    private PowerService powerService = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("BackgroundService","onCreate()");

        appManager = AppManager.getInstance();
        // getInstance can return null while no manager exists yet, so one is created with this
        // service as its context.
        if ( appManager == null ) appManager = AppManager.getOrCreateInstance(this);

        appManager.setBackgroundService(this);

        startForegroundWork(this);
    }

    @Override
    public void onDestroy() {
        // Same ID 8287 as startForegroundWork, so the notification posted there is the one
        // removed.
        cancelNotification(this, 8287 );
        powerService.releaseWakeLock();
        powerService = null;
        // Clears the registration so AppManager keeps no reference to a destroyed service.
        appManager.setBackgroundService(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w("BackgroundService","onBind()");
        // Returning null means clients cannot bind; the service only runs when started.
        return null;
    }

    private void startForegroundWork(Context context) {

        showNotification(context, 8287 );

        powerService = new PowerService(context);
        powerService.acquireWakeLock();

    }

    public void cancelNotification(Context context, int ID ) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if ( nm != null ) {
            nm.cancel(ID);
        }
        return;
    }
    /**
     * Posts only while an AppManager is set; otherwise any notification with this ID is cancelled
     * instead.
     */
    public void showNotification(Context context, int ID ) {

        if ( appManager != null ) {

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if ( nm != null ) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    nm.createNotificationChannel(new NotificationChannel("background", "샘플배달관리", NotificationManager.IMPORTANCE_LOW));
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "background");
                builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("샘플배달관리")
                    .setContentText("관리용 실행중 입니다.")
                    .setAutoCancel(false);

                Intent intent = new Intent(context.getApplicationContext(), BackgroundRunningActivity.class );
                // ID is also the request code, so each notification ID gets its own PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), ID, intent, PendingIntent.FLAG_IMMUTABLE);
                builder.setContentIntent(pendingIntent);

                nm.notify(ID, builder.build());

            }
            return;
        }

        cancelNotification(context, ID);

        return;
    }

    /**
     * Target of a notification tap; it finishes at once, so no screen is shown.
     */
    public static class BackgroundRunningActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            finish();
        }

    }

}
