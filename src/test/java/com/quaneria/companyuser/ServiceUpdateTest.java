/*
 * Robolectric tests of the background service, the sound service that AppManager owns, and the
 * update offered at app start. Every update test goes through acceptUpdate, which raises app_info
 * in AppServer, starts IntroActivity, accepts the update dialog and returns the first intent
 * started afterwards. It returns null when a toast appears first, as in the failure tests.
 * AppServer.download chooses how the package bytes are sent, and field reads private fields by
 * reflection.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.afollestad.materialdialogs.DialogAction;
import com.google.gson.JsonObject;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.service.BackgroundService;
import com.quaneria.companyuser.service.SoundService;
import com.quaneria.companyuser.ui.IntroActivity;
import com.quaneria.stub.AppServer;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

public class ServiceUpdateTest extends AppTestBase {

    @Test
    public void backgroundServicePostsNotificationAndHoldsWakeLockUntilStopped() throws Exception {
        // Only create() is called, so the notification and wake lock must already exist after the
        // service's creation alone.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class).create();
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getNotification(8287);
        assertEquals("샘플배달관리", shadowOf(notification).getContentTitle().toString());
        assertEquals("관리용 실행중 입니다.", shadowOf(notification).getContentText().toString());
        // The latest wake lock acquired is taken to be the service's.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // a tap on the notification opens the running screen, which closes at once
        notification.contentIntent.send();
        // The pending intent starts its activity through the application, so the application's
        // shadow records the intent.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(BackgroundService.BackgroundRunningActivity.class, tap).setup().get().isFinishing());

        // Destroying the service must both cancel the notification and release the lock checked
        // above.
        service.destroy();
        assertNull(shadowOf(nm).getNotification(8287));
        assertFalse(lock.isHeld());
    }

    @Test
    public void appStartLoadsTheElevenSoundsAndReleaseFreesThem() throws Exception {
        // getOrCreateInstance builds AppManager, whose sound service has loaded its sounds by the
        // time this returns.
        SoundService sounds = field(AppManager.getOrCreateInstance(context()), "soundService");
        assertEquals(11, ((Map<?, ?>) field(sounds, "soundIds")).size());
        // destroyInstance must release the sound service, and releasing it leaves soundPool null.
        AppManager.destroyInstance();
        assertNull(field(sounds, "soundPool"));
    }

    @Test
    public void updateDownloadsThePackageAndStartsItsInstall() {
        Intent install = acceptUpdate("download", "companyuser.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void downloadSentWithoutItsLengthStartsItsInstall() {
        // With CHUNKED, AppServer passes length 0 to sendResponseHeaders, which the JDK server
        // sends as a chunked reply with no Content-Length.
        AppServer.download = AppServer.Download.CHUNKED;
        Intent install = acceptUpdate("download", "companyuser.apk");
        assertNull(toastText());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
    }

    @Test
    public void downloadCutShortShowsTheFailureMessage() {
        // With CUT, the reply declares its full length, but only half the bytes are written before
        // the connection is dropped.
        AppServer.download = AppServer.Download.CUT;
        acceptUpdate("download", "companyuser.apk");
        assertEquals(context().getString(R.string.update_fail_player_download), toastText());
    }

    @Test
    public void failedDownloadShowsTheFailureMessage() {
        // AppServer answers 404 because no file named missing.apk exists under stubs/download.
        acceptUpdate("download", "missing.apk");
        assertEquals(context().getString(R.string.update_fail_player_download), toastText());
    }

    @Test
    public void marketUrlOpensTheStore() {
        Intent store = acceptUpdate("market://details?id=com.quaneria.companyuser", "companyuser.apk");
        assertEquals("market", store.getData().getScheme());
    }

    /** A server version above 1027: OK in the update dialog; returns the activity that was started. */
    private Intent acceptUpdate(String url, String file) {
        JsonObject info = AppServer.root().getAsJsonObject("app_info");
        info.addProperty("app_version", 1028);
        info.addProperty("down_url", url.startsWith("market") ? url : AppServer.baseUrl() + url);
        info.addProperty("down_file_nm", file);
        device(true, PHONE);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The update dialog appears during IntroActivity's setup, and its positive button accepts
        // the update.
        materialDialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent[] started = new Intent[1];
        // Short-circuiting means a toast ends the wait with started[0] still null; otherwise the
        // application's shadow is asked first, then the intro's, and getNextStartedActivity
        // removes the intent it returns.
        waitFor(() -> toastText() != null || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (started[0] = shadowOf(intro).getNextStartedActivity()) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones, and throws NoSuchFieldException for any other name.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
