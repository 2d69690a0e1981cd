/*
 * Exercises the company selector that opens from an order row's menu. It covers placing order 101
 * with a company, refusal when the order's state changed on the server first, and paging through a
 * company's delivery pictures. Rows are found by company name after laying out the selector's
 * RecyclerView, and placing goes through the confirm dialog that a row tap opens. Server effects
 * are read back from the stub server's order record through order().
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.SelectorObtainCompanyActivity;
import com.quaneria.companyuser.ui.SelectorProductImageViewActivity;
import com.quaneria.companyuser.ui.adapter.RecycleViewOrderListAdapter;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObtainCompanyTest extends OrderTestBase {
    /** The selector for order 101, its rows laid out; returns the row of the company. */
    private static View companyRow(SelectorObtainCompanyActivity s, String name) {
        RecyclerView rv = s.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Exact specs of 1080 by 4000 leave room for both rows, so both view holders exist after
        // layout.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < 2; i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (text(row, R.id.ID_NAME_VIEW).equals(name)) return row;
        }
        // Reached only when neither of the two rows has that name.
        throw new AssertionError(name);
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirmPlacing(View row) {
        row.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void placingWithAnObtainCompanyChangesTheStateInTheList() {
        MainActivity main = mainWithTodayOrders();
        rowMenu(main, 101, "발주처리");
        SelectorObtainCompanyActivity s = next(main, SelectorObtainCompanyActivity.class);
        View row = companyRow(s, "바른화원");
        // One company's offer is shown as a price in won and the other's as a percentage.
        assertEquals("30000원", text(row, R.id.ID_PRICE_VIEW));
        assertEquals("90%", text(companyRow(s, "서울플라워"), R.id.ID_PRICE_VIEW));
        confirmPlacing(row);
        waitFor(s::isFinishing);
        // After placing, the order is in state 3 and records the chosen company's id 20.
        assertEquals(3, order(101).get("state_cd").getAsInt());
        assertEquals(20, order(101).get("obtain_company_id").getAsInt());
        // Pausing and resuming the main screen makes it reload its list. The poll stops at the
        // first row for order 101 and passes only when that row's state code is 3.
        mainCtl.pause().resume();
        RecycleViewOrderListAdapter list = (RecycleViewOrderListAdapter) ((RecyclerView) main.findViewById(R.id.order_list_recyclerview)).getAdapter();
        waitFor(() -> {
            for (int i = 0; i < list.getItemCount(); i++) if (list.getItem(i).orderId == 101) return list.getItem(i).stateCode == 3;
            return false;
        });
    }

    @Test
    public void stateChangedMeanwhileIsRefusedAndTheListStays() {
        MainActivity main = mainWithTodayOrders();
        rowMenu(main, 101, "발주처리");
        SelectorObtainCompanyActivity s = next(main, SelectorObtainCompanyActivity.class);
        View row = companyRow(s, "바른화원");
        // The server record moves to state 4 after the selector has opened, so the confirm is sent
        // for an order whose state has already changed.
        order(101).addProperty("state_cd", 4);
        confirmPlacing(row);
        waitFor(() -> "이미 상태가 바뀐 오더입니다.".equals(dialogText()));
        // The refusal keeps the selector open, and the order keeps obtain company id 0.
        assertFalse(s.isFinishing());
        assertEquals(0, order(101).get("obtain_company_id").getAsInt());
    }

    @Test
    public void deliveryPicturesOfTheCompanyPageThrough() {
        MainActivity main = mainWithTodayOrders();
        rowMenu(main, 101, "발주처리");
        SelectorObtainCompanyActivity s = next(main, SelectorObtainCompanyActivity.class);
        companyRow(s, "바른화원").findViewById(R.id.ID_ORDER_BUTTON).performClick();
        SelectorProductImageViewActivity p = next(s, SelectorProductImageViewActivity.class);
        ViewPager pager = p.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // pageTotal shows the page count and pageNumber is one-based, while the pager's current
        // item is zero-based.
        assertEquals("2", text(p, R.id.pageTotal));
        p.findViewById(R.id.button_next).performClick();
        assertEquals("2", text(p, R.id.pageNumber));
        p.findViewById(R.id.button_next).performClick();
        // A second next on the last page stays there, at index 1.
        assertEquals(1, pager.getCurrentItem());
        p.findViewById(R.id.button_pre).performClick();
        assertEquals("1", text(p, R.id.pageNumber));
    }
}
