/*
 * Robolectric tests of the running-report flow for order 103. openReport opens the report screen
 * through the main list's row menu and must come first in each test, because it sets the order's
 * options before the app fetches them. Text fields are saved through saveText's input dialog.
 * Pictures go through OrderRunningReportImagePickActivity, and pickFromGallery answers its chooser
 * with bytes served by the shadow content resolver. Each test then checks the screen, the dialogs
 * and the order row in AppServer's store.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.OrderRunningReportActivity;
import com.quaneria.companyuser.ui.OrderRunningReportImagePickActivity;
import com.quaneria.stub.AppServer;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * With native graphics, bitmaps are decoded, drawn and recycled by real graphics code, which the
 * picture tests rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunningReportTest extends OrderTestBase {
    private OrderRunningReportActivity openReport() {
        // This must be set before mainWithTodayOrders starts the app, or the fetched order would
        // lack the option.
        order(103).addProperty("cust_request_option", 7); // all three picture rows
        MainActivity main = mainWithTodayOrders();
        rowMenu(main, 103, "진행정보 등록");
        OrderRunningReportActivity r = next(main, OrderRunningReportActivity.class);
        // openReport returns only after row2Value shows this text, so callers always see the
        // screen after its data has been filled in.
        waitFor(() -> "미등록".equals(text(r, R.id.row2Value)));
        return r;
    }

    private static void saveText(OrderRunningReportActivity r, int button, String value) {
        // The button opens an input dialog, and dialogWith waits until that dialog holds editText
        // before the value is typed; dialog_center is then clicked to save it.
        r.findViewById(button).performClick();
        ((EditText) dialogWith(R.id.editText).findViewById(R.id.editText)).setText(value);
        clickDialog(R.id.dialog_center);
    }

    /** The gallery hands back a picture with these bytes. */
    private static void pickFromGallery(ActivityController<OrderRunningReportImagePickActivity> ctl, byte[] bytes) {
        Uri uri = Uri.parse("content://gallery.test/images/" + bytes.length);
        // Once the stream is registered, the app can open the URI through the content resolver and
        // read exactly these bytes.
        shadowOf(context().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(bytes));
        ctl.get().findViewById(R.id.chooseButton).performClick();
        // The choose button must start a chooser intent, which the shadow records so the test can
        // answer it.
        Intent chooser = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers RESULT_OK with the picture's URI to the pick screen, just as if it had come
        // back from a gallery app.
        shadowOf(ctl.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // A pause and resume follow the result, as they would on a device returning from another
        // app.
        ctl.pause().resume();
    }

    @Test
    public void summaryShowsAndReceiverNameAndMemoAreSaved() {
        OrderRunningReportActivity r = openReport();
        assertEquals("경기 성남시 분당구 판교역로 235", text(r, R.id.row1Value));
        assertEquals("진행정보 ( 발주 )", text(r, R.id.titleText));
        saveText(r, R.id.recvPersonButton, "김수령");
        waitFor(() -> "김수령".equals(text(r, R.id.row5Value)));
        // The same confirmation text appears after each save; it is closed before the memo is
        // edited.
        assertEquals("저장되었습니다.", dialogText());
        clickDialog(R.id.dialog_center);
        saveText(r, R.id.memoButton, "경비실에 맡김");
        waitFor(() -> "경비실에 맡김".equals(text(r, R.id.row6Value)));
        // Reading the store shows that the name reached the server and not only the screen.
        assertEquals("김수령", order(103).get("report_recv_prsn_nm").getAsString());
    }

    @Test
    public void pickedPictureIsRotatedSubmittedAndLoadedLater() {
        OrderRunningReportActivity r = openReport();
        r.findViewById(R.id.pictureRow1).performClick();
        ActivityController<OrderRunningReportImagePickActivity> ctl = nextCtl(r, OrderRunningReportImagePickActivity.class);
        OrderRunningReportImagePickActivity p = ctl.get();
        // The hint hides once the screen has loaded, and a gone clear button means there is no
        // saved picture yet.
        waitFor(() -> p.findViewById(R.id.hintText).getVisibility() == View.GONE);
        assertEquals(View.GONE, p.findViewById(R.id.clearButton).getVisibility());
        // The seed's customer_pictures table holds a Base64 picture, which gives the test real
        // image bytes that decode.
        byte[] jpeg = Base64.getDecoder().decode(AppServer.table("customer_pictures").get(0).getAsJsonObject().get("picture").getAsString());
        pickFromGallery(ctl, jpeg);
        waitFor(() -> p.findViewById(R.id.submitButton).isEnabled());
        p.findViewById(R.id.rotateButton).performClick();
        // One tap on the rotate button turns the view by 90 degrees.
        assertEquals(90f, p.findViewById(R.id.pictureView).getRotation(), 0f);
        p.findViewById(R.id.submitButton).performClick();
        // Submitting must not recycle the bitmap that is still on screen.
        assertFalse(((BitmapDrawable) ((ImageView) p.findViewById(R.id.pictureView)).getDrawable()).getBitmap().isRecycled());
        waitFor(() -> "저장되었습니다.".equals(dialogText()));
        clickDialog(R.id.dialog_center);
        assertTrue(p.isFinishing());
        // After one submitted picture, the order row's report_picture holds its count text.
        assertEquals("1장", order(103).get("report_picture").getAsString());

        // A fresh launch with the same order id and _report_type 0, the type row 1 opened, must
        // fetch the saved picture back from the server.
        Intent again = new Intent(context(), OrderRunningReportImagePickActivity.class).putExtra("_order_id", 103L).putExtra("_report_type", 0);
        OrderRunningReportImagePickActivity later = org.robolectric.Robolectric.buildActivity(OrderRunningReportImagePickActivity.class, again).setup().get();
        waitFor(() -> later.findViewById(R.id.clearButton).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) later.findViewById(R.id.pictureView)).getDrawable() != null);
    }

    @Test
    public void saveReplyWhilePausedLeavesNoProgressOnResume() {
        OrderRunningReportActivity r = openReport();
        r.findViewById(R.id.pictureRow3).performClick();
        ActivityController<OrderRunningReportImagePickActivity> ctl = nextCtl(r, OrderRunningReportImagePickActivity.class);
        pickFromGallery(ctl, Base64.getDecoder().decode(AppServer.table("customer_pictures").get(0).getAsJsonObject().get("picture").getAsString()));
        waitFor(() -> ctl.get().findViewById(R.id.submitButton).isEnabled());
        ctl.get().findViewById(R.id.submitButton).performClick();
        // The pause comes right after submit, so the server's reply arrives while the screen is
        // paused.
        ctl.pause();
        // A non-null procedureResult shows that the reply has been handled.
        waitFor(() -> AppManager.getInstance().getDataManager().procedureResult != null);
        waitFor(() -> true);
        ctl.resume();
        // Once resumed, the latest dialog, which appeared around the submit, must already be
        // closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreadablePictureShowsItsMessageAndCannotBeSubmitted() {
        OrderRunningReportActivity r = openReport();
        r.findViewById(R.id.pictureRow2).performClick();
        ActivityController<OrderRunningReportImagePickActivity> ctl = nextCtl(r, OrderRunningReportImagePickActivity.class);
        // These bytes are not an image, so decoding fails.
        pickFromGallery(ctl, "not a picture".getBytes());
        waitFor(() -> "사진을 읽을 수 없습니다.".equals(dialogText()));
        // After a failed read, the submit button stays disabled.
        assertFalse(ctl.get().findViewById(R.id.submitButton).isEnabled());
    }
}
