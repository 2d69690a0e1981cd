/*
 * Test helpers for the order screens. mainWithTodayOrders moves every seeded order to today's
 * business date and follows the app from IntroActivity to MainActivity, keeping that controller in
 * the shared static mainCtl. rowMenu finds an order's row in MainActivity, taps it and hands the
 * label to pick, which taps the matching entry in the list dialog that opens. order returns the
 * live row of AppServer's store, so an edit made through it changes what the server sends on every
 * later request.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaneria.companyuser.ui.IntroActivity;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.adapter.RecycleViewOrderListAdapter;
import com.quaneria.stub.AppServer;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Order screens: seeded orders dated today (so the list shows them), list dialogs and the row menu. */
public abstract class OrderTestBase extends AppTestBase {
    /**
     * Static, so it holds the controller from the latest mainWithTodayOrders call until the next
     * call replaces it.
     */
    protected static ActivityController<MainActivity> mainCtl;

    protected static MainActivity mainWithTodayOrders() {
        // BASIC_ISO_DATE formats as yyyyMMdd digits with no separators, so parseInt gives one
        // eight-digit whole number.
        int today = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        // Every order row is overwritten, whatever date the seed gave it, and this happens before
        // the app starts and fetches the list.
        for (JsonElement e : AppServer.table("orders")) e.getAsJsonObject().addProperty("order_biz_date", today);
        device(true, PHONE);
        mainCtl = nextCtl(Robolectric.buildActivity(IntroActivity.class).setup().get(), MainActivity.class);
        return mainCtl.get();
    }

    /**
     * Scans the table linearly and returns the first row whose order_id matches, or null when none
     * does.
     */
    protected static JsonObject order(long id) {
        for (JsonElement e : AppServer.table("orders"))
            if (e.getAsJsonObject().get("order_id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** Waits for a shown dialog holding the view, then returns the dialog. */
    protected static Dialog dialogWith(int viewId) {
        // The latest dialog is read again on each poll, and it must be showing and hold the view,
        // so a shown dialog of another kind keeps the wait going.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row showing the label in the list of the latest dialog. */
    protected static void pick(int listId, String label) {
        ListView list = dialogWith(listId).findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is called with a null convertView, so every position gets a freshly built
            // row whose nameText can be read; the first exact text match is clicked.
            View row = adapter.getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.nameText)).getText().toString())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        // Reached only when no row's text equals the label exactly.
        throw new AssertionError("no row " + label);
    }

    /** Taps the order's row in the main list and the entry of its menu. */
    protected static void rowMenu(MainActivity main, long orderId, String label) {
        RecyclerView rv = main.findViewById(R.id.order_list_recyclerview);
        RecycleViewOrderListAdapter adapter = (RecycleViewOrderListAdapter) rv.getAdapter();
        // A one-element array lets the lambda write the position, because a captured local must be
        // effectively final.
        int[] pos = {-1};
        waitFor(() -> {
            // Each poll scans every row, so if several rows carry the id, the last one wins.
            for (int i = 0; i < adapter.getItemCount(); i++) if (adapter.getItem(i).orderId == orderId) pos[0] = i;
            return pos[0] >= 0;
        });
        // View holders exist only after measure and layout, so without these two calls
        // findViewHolderForAdapterPosition would have nothing to return; the 8000-pixel height
        // lets rows far down the list be laid out too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        rv.findViewHolderForAdapterPosition(pos[0]).itemView.performClick();
        // The row click opens a menu dialog holding common_list_view, and pick waits for it.
        pick(R.id.common_list_view, label);
    }

    /** Whether one of the app's dialogs shown so far had this message. */
    protected static boolean shownMessage(String message) {
        // getShownDialogs also keeps dialogs that were dismissed, so a message shown earlier still
        // counts; dialogs without a TextView dialog_content are passed over.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View content = d.findViewById(R.id.dialog_content);
            if (content instanceof TextView && message.equals(((TextView) content).getText().toString())) return true;
        }
        return false;
    }

    protected static void assertShown(Activity a, int id) {
        assertTrue(a.findViewById(id).getVisibility() == View.VISIBLE);
    }
}
