/*
 * Provides the shared setup for Robolectric tests, which run with a paused main looper. Before
 * each test it publishes the value returned by AppServer.start(0) in the companyuser.server system
 * property, calls AppServer.reset() and drops the AppManager singleton, and it drops the singleton
 * again after the test. Helpers set up the device, run the main looper in steps until a condition
 * holds, turn the intents an activity starts into live activities, and read text from toasts and
 * dialogs. Because the looper is paused, posted work runs only inside waitFor, idle calls or
 * Robolectric's setup, so every check of an asynchronous result has to go through waitFor.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.ui.IntroActivity;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.stub.AppServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in, resets it and the app's singleton around each test, and drives screens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    /** The seeded account that logs in by its phone number. */
    protected static final String PHONE = "01012345678";

    /**
     * The singleton is dropped after the server is reset, so device() and the screens build a new
     * instance instead of reusing one left by an earlier test.
     */
    @Before
    public void startServer() throws Exception {
        System.setProperty("companyuser.server", AppServer.start(0));
        AppServer.reset();
        AppManager.destroyInstance();
    }

    /**
     * Dropped again so that an instance left running by this test is not carried into the next
     * one.
     */
    @After
    public void dropApp() {
        AppManager.destroyInstance();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass advances the looper clock by 100 ms and then
        // sleeps 10 ms of real time, so background threads get real time and scheduled main-thread
        // work gets simulated time, which allows at most about a thousand passes.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The condition is checked only after an idle step, so a condition that is already
            // true is still seen only after one 100 ms step.
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("condition not reached");
    }

    /** The device as the app sees it: terms agreed (or not), a phone number, the permissions granted. */
    protected static void device(boolean termsAgreed, String phone) {
        // Permissions are granted before the line number is set so the app can read it. An empty
        // phone string gives the device no usable number, which the login tests use to reach the
        // id/password form.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE);
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(phone);
        // This may create the AppManager, so it must run after startServer. With false,
        // IntroActivity goes on to TermActivity.
        AppManager.getOrCreateInstance(context()).getConfigManager().setTermAgreed(termsAgreed);
    }

    /** The next activity the given one started, created and resumed, once it has been started. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextCtl(from, type).get();
    }

    /** Like next(), keeping the controller (to pause and resume the screen). */
    protected static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> type) {
        // The one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // consumes each intent, so the intent cannot be fetched a second time.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails if the first activity started is of another type, even when the wanted one was
        // started after it.
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        // setup() takes the new activity through create, start, resume and visible, using the
        // polled intent.
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in from the app's start with the seeded phone number and returns the main screen. */
    protected static MainActivity login() {
        device(true, PHONE);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        return next(intro, MainActivity.class);
    }

    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with a custom view keeps its text in R.id.message1. Any other toast falls back
        // to the text Robolectric records.
        if (toast.getView() != null) {
            TextView text = toast.getView().findViewById(R.id.message1);
            if (text != null) return text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest dialog (the app's own dialog, or a material one). */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        // The app's own dialog holds its message in a TextView with id dialog_content. Other
        // dialogs fall back to their title, and a missing title gives the string "null".
        View content = dialog.findViewById(R.id.dialog_content);
        if (content instanceof TextView) return ((TextView) content).getText().toString();
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    /** Waits for a shown material dialog other than the progress dialog, and returns it. */
    protected static MaterialDialog materialDialog() {
        // Progress dialogs are MaterialDialogs too, so requiring no progress bar skips them. The
        // latest dialog is read again on every check because a newer one can replace it while the
        // test waits.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getProgressBar() == null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the app's own dialog (R.id.dialog_center, dialog_left, dialog_right). */
    protected static void clickDialog(int buttonId) {
        // After the click, the looper is idled so that work posted by the click handler runs
        // before the test checks its results.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
