/*
 * Android service that, once created, registers itself with the AppManager singleton, posts a
 * status notification, holds a partial wake lock through PowerService and opens a SocketManager
 * connection to the sync server named in the stored login reply. The socket reports back through
 * the ISocketEvent callbacks. Each received packet is decoded into an ObjRecvMsg, stored in the
 * data manager and shown by launching ReceiveMessageActivity on the main thread. onDestroy undoes
 * the onCreate steps, and binding is refused.
 */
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.manager.ISocketEvent;
import com.quaneria.companyuser.manager.SocketManager;
import com.quaneria.companyuser.object.ObjLoginInfoHttp;
import com.quaneria.companyuser.object.ObjRecvMsg;
import com.quaneria.companyuser.protocol.NETHEAD;
import com.quaneria.companyuser.ui.ReceiveMessageActivity;

import java.nio.charset.StandardCharsets;

public class BackgroundService extends Service implements ISocketEvent {

    AppManager appManager = null;

    private PowerService powerService = null;

    private SocketManager socketManager = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("BackgroundService","onCreate()");

        appManager = AppManager.getInstance();
        // getInstance can return null when the singleton was never built, and the service then
        // creates it with itself as the context.
        if ( appManager == null ) appManager = AppManager.getOrCreateInstance(this);

        // Lets other code reach this service through AppManager; onDestroy sets it back to null.
        appManager.setBackgroundService(this);

        startForegroundWork(this);
        startSocket();
    }

    @Override
    public void onDestroy() {
        // This must be the same ID that startForegroundWork passed to showNotification, or the
        // notification stays up.
        cancelNotification(this, 8287 );
        if (socketManager != null) socketManager.stop();
        // powerService is only set in onCreate, so this relies on onCreate having run.
        powerService.releaseWakeLock();
        powerService = null;
        appManager.setBackgroundService(null);
        super.onDestroy();
    }

    /** Connects to the sync server named by the login reply (sync_server_ip, sync_server_port), if any. */
    private void startSocket() {
        ObjLoginInfoHttp login = appManager.getDataManager() == null ? null : appManager.getDataManager().loginInfoHttp;
        // Without a sync server address no socket is opened and socketManager stays null, which
        // onDestroy checks.
        if (login == null || login.syncServerIp == null || login.syncServerIp.isEmpty()) return;
        socketManager = new SocketManager(login.syncServerIp, TsUtil.parseIntSafely(login.syncServerPort), this);
        socketManager.start();
    }

    @Override
    public void onConnectFailed() {
        Log.w("BackgroundService", "sync server: connect failed");
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    /** A packet's body is the JSON of one ObjRecvMsg: it is queued and ReceiveMessageActivity shows it. */
    @Override
    public void onReceive(NETHEAD header, byte[] body, int bodySize) {
        ObjRecvMsg msg;
        try {
            // Only the first bodySize bytes are decoded as UTF-8, so bytes past bodySize are
            // ignored.
            msg = new Gson().fromJson(new String(body, 0, bodySize, StandardCharsets.UTF_8), ObjRecvMsg.class);
        } catch (JsonParseException e) {
            Log.w("BackgroundService", "sync server: bad message " + e);
            return;
        }
        // Gson returns null for an empty body. Such messages, and any that arrive before the data
        // manager exists, are dropped.
        if (msg == null || appManager.getDataManager() == null) return;
        appManager.getDataManager().addRecvMsg(msg);
        // The launch is posted to the main looper, so it runs on the UI thread whichever thread
        // delivered the packet. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
        // service context.
        new Handler(Looper.getMainLooper()).post(() -> startActivity(
                new Intent(this, ReceiveMessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w("BackgroundService","onBind()");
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
     * Shows the notification only while appManager is set; otherwise it cancels any notification
     * with this ID.
     */
    public void showNotification(Context context, int ID ) {

        if ( appManager != null ) {

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if ( nm != null ) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Channels are required from Android O on, and creating one again with an
                    // existing ID does not duplicate it.
                    nm.createNotificationChannel(new NotificationChannel("background", "샘플배달관리", NotificationManager.IMPORTANCE_LOW));
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "background");
                builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("샘플배달관리")
                    .setContentText("관리용 실행중 입니다.")
                    .setAutoCancel(false);

                Intent intent = new Intent(context.getApplicationContext(), BackgroundRunningActivity.class );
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
     * The notification tap opens this activity, which finishes in onCreate and so shows no screen
     * of its own.
     */
    public static class BackgroundRunningActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            finish();
        }

    }

}
