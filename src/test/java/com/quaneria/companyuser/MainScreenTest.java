/*
 * Robolectric tests of the main screen after login. They cover the order list with its date type,
 * date range, state-group counters and keyword filter, the per-order menu and where its entries
 * lead, the notice tab and its detail screen, the menu grid, and the account info screen.
 * MainOrderListFragment keeps the last search range in static fields, so each test clears or
 * presets them before login, and the list loads with that range. Rows are read by laying the
 * RecyclerView out at a fixed size and taking its view holders. Counts are awaited through the
 * adapter because orders load asynchronously.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.ui.IntroActivity;
import com.quaneria.companyuser.ui.LoginUserInfoActivity;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.NoticeDetailActivity;
import com.quaneria.companyuser.ui.NoticeListActivity;
import com.quaneria.companyuser.ui.OrderDetailActivity;
import com.quaneria.companyuser.ui.OrderNewActivity;
import com.quaneria.companyuser.ui.OrderRunningReportActivity;
import com.quaneria.companyuser.ui.SelectorObtainCompanyActivity;
import com.quaneria.companyuser.ui.adapter.RecycleViewOrderListAdapter;
import com.quaneria.companyuser.ui.fragment.MainOrderListFragment;
import com.quaneria.stub.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestBase {
    /**
     * Set by openMain. noticesNewestFirstAndDetail points it at the notice list so that row()
     * works on either list.
     */
    private MainActivity main;
    private RecyclerView list;

    /**
     * Static fields outlive a single test, so the saved range is cleared before each one.
     * Otherwise a range preset by openJanuary would carry into tests that expect the default,
     * empty list.
     */
    @Before
    public void noSavedRange() {
        MainOrderListFragment.savedFromDateText = null;
        MainOrderListFragment.savedToDateText = null;
    }

    /** Logs in with the January 2026 range (all seeded orders) saved as the last search. */
    private void openJanuary(int rows) {
        // Both the numeric value and its display text are set, because the fragment keeps them in
        // separate fields.
        MainOrderListFragment.savedFromDate = 20260101;
        MainOrderListFragment.savedFromDateText = "01-01";
        MainOrderListFragment.savedToDate = 20260131;
        MainOrderListFragment.savedToDateText = "01-31";
        openMain(rows);
    }

    private void openMain(int rows) {
        main = login();
        list = main.findViewById(R.id.order_list_recyclerview);
        waitRows(rows);
    }

    private void waitRows(int rows) {
        // Waits for exactly this count. A list that never reaches it, or one that passes it, fails
        // after ten seconds.
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // Measuring and laying out at 800 by 2000 pixels makes the RecyclerView bind holders for
        // the rows that fit. findViewHolderForAdapterPosition gives null for a row that did not
        // fit, and the next call then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int position(long orderId) {
        // The loop has no end bound, so the id must be in the list.
        for (int i = 0; ; i++) if (orderAt(i).orderId == orderId) return i;
    }

    private ObjOrder orderAt(int i) {
        return ((RecycleViewOrderListAdapter) list.getAdapter()).getItem(i);
    }

    /** Picks the entry with the given key in the app's list dialog (row menu, date type). */
    private static void pick(long key) {
        // Entries are matched by adapter item id rather than by position. The click passes the
        // same key as its id.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.common_list_view);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItemId(i) == key) { menu.performItemClick(null, i, key); return; }
        throw new AssertionError("no entry " + key);
    }

    private void menuOn(long orderId, long key) {
        // Clicking a row opens the app's list dialog for that order, and pick chooses an entry
        // from it.
        row(position(orderId)).performClick();
        pick(key);
    }

    private static void setDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 1 is passed as 0.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button is what delivers the date to the app's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void orderListForChosenDateTypeAndRange() {
        openMain(0);
        // With no saved range, the default search finds no orders. Each counter text is a label, a
        // CRLF, then the count.
        assertEquals("전체\r\n0", text(R.id.total_count_text));

        main.findViewById(R.id.search_date_type_text).performClick();
        // Key 1 switches the date type. A one-day range on that type then matches a single seeded
        // order.
        pick(1);
        assertEquals("배송일", text(R.id.search_date_type_text));
        main.findViewById(R.id.from_date_text).performClick();
        setDate(2026, 1, 6);
        main.findViewById(R.id.to_date_text).performClick();
        setDate(2026, 1, 6);
        main.findViewById(R.id.search_button).performClick();
        waitRows(1);

        View row = row(0);
        assertEquals("고객: 010-2222-3333", rowText(row, R.id.txtHeaderCustomerInfo));
        assertEquals("상품: 축하 화환", rowText(row, R.id.txtHeaderProductInfo));
        assertEquals("배달일시: 2026-01-06 14:00", rowText(row, R.id.txtHeaderDeliveryInfo));
        assertEquals("서울 종로구 종로 1", rowText(row, R.id.txtHeaderMemo));
        assertEquals(main.getString(R.string.order_type_3), rowText(row, R.id.txtHeaderStatus));
        assertEquals("발/수\r\n1", text(R.id.issued_count_text));
        assertEquals("전체\r\n1", text(R.id.total_count_text));
    }

    @Test
    public void filterByStateGroupAndKeyword() {
        openJanuary(5);
        assertEquals("대/접\r\n1", text(R.id.pending_count_text));
        assertEquals("완/취\r\n1", text(R.id.completed_count_text));
        assertEquals("기타\r\n1", text(R.id.etc_count_text));
        // Clicking a counter filters the list to its group, and clicking the total counter
        // restores all five rows. The expected counts follow from the seeded orders.
        main.findViewById(R.id.pending_count_text).performClick();
        waitRows(4);
        main.findViewById(R.id.total_count_text).performClick();
        waitRows(5);

        // Each keyword is typed into the app's input dialog and confirmed with the dialog's center
        // button.
        main.findViewById(R.id.search_keyword_button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_edit)).setText("화환");
        clickDialog(R.id.dialog_center);
        waitRows(2);
        main.findViewById(R.id.search_keyword_button).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_edit)).setText("종로");
        clickDialog(R.id.dialog_center);
        waitRows(1);
    }

    @Test
    public void stateChangeRefreshesTheRow() {
        openJanuary(5);
        // Key 4 on order 101 asks for confirmation. Once confirmed, the server stores state 4 on
        // the first orders row, and the row's status text changes.
        menuOn(101, 4);
        clickDialog(R.id.dialog_center);
        // the row changes only when ORDER_UPDATE reaches the list (the pool may share the object)
        waitFor(() -> main.getString(R.string.order_type_4).equals(rowText(row(position(101)), R.id.txtHeaderStatus)));
        assertEquals("처리되었습니다.", toastText());
        assertEquals(4, AppServer.table("orders").get(0).getAsJsonObject().get("state_cd").getAsInt());
    }

    @Test
    public void refusingAnObtainedOrderRemovesItsRow() {
        openJanuary(5);
        // Key 700 on order 103, once confirmed, makes the server clear obtain_company_id on the
        // third orders row, and the row leaves the list.
        menuOn(103, 700);
        clickDialog(R.id.dialog_center);
        waitRows(4);
        assertEquals("수주를 거부했습니다.", toastText());
        assertEquals(0, AppServer.table("orders").get(2).getAsJsonObject().get("obtain_company_id").getAsInt());
    }

    @Test
    public void menuEntriesOpenTheirScreensWithTheOrder() {
        openJanuary(5);
        // Each case holds an order id, a menu key and the expected screen. The new-order screen
        // gets the order id as an intent extra, while the other screens rely on DataManager's
        // current order, so the check differs by case.
        Object[][] cases = {{101L, 100L, OrderDetailActivity.class}, {101L, 101L, OrderNewActivity.class},
                {101L, 3L, SelectorObtainCompanyActivity.class}, {103L, 200L, OrderRunningReportActivity.class}};
        for (Object[] c : cases) {
            menuOn((Long) c[0], (Long) c[1]);
            // getNextStartedActivity consumes each intent, so every pass of the loop sees only the
            // screen opened by its own click.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) c[2]).getName(), intent.getComponent().getClassName());
            if (c[2] == OrderNewActivity.class) assertEquals(101L, intent.getLongExtra("_order_id", 0));
            else assertEquals(c[0], AppManager.getInstance().getDataManager().getCurrentOrder().orderId);
        }
    }

    @Test
    public void newOrderButtonOpensAnEmptyOrder() {
        openMain(0);
        main.findViewById(R.id.new_order_button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderNewActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from an explicit 0, which the button
        // sends.
        assertEquals(0L, intent.getLongExtra("_order_id", -1));
    }

    @Test
    public void failedOrderListEndsTheWaitWithAnEmptyList() {
        AppServer.failAction("Order_List");
        openJanuary(0);
        // Waits until the notices have loaded and the login's progress dialog has closed, so the
        // dialog checked next is the one opened by the search.
        waitFor(() -> AppManager.getInstance().getDataManager().noticeList != null && !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.search_button).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Right after the click, the progress dialog must be showing. It must close even though
        // the request failed, and the list stays empty.
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        assertEquals("전체\r\n0", text(R.id.total_count_text));
    }

    @Test
    public void noticesNewestFirstAndDetail() {
        openMain(0);
        // the title with the version shows in the action bar, the tabs below it
        assertTrue(main.getSupportActionBar().isShowing());
        assertEquals("업체 사용자 [ver.1.26.1]", main.getSupportActionBar().getTitle().toString());
        int[] tabsAt = new int[2];
        main.findViewById(R.id.tabs).getLocationInWindow(tabsAt);
        // A zero bar height would pass the position check trivially, so the height must also be
        // positive.
        assertTrue(main.getSupportActionBar().getHeight() > 0 && tabsAt[1] >= main.getSupportActionBar().getHeight());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView notices = main.findViewById(R.id.noticeRecycleView);
        waitFor(() -> notices.getAdapter().getItemCount() == 3);
        // row() reads the list field, so the field is pointed at the notice list.
        list = notices;
        View first = row(0);
        assertEquals("앱 업데이트 안내", rowText(first, R.id.txtTitle));
        first.performClick();
        NoticeDetailActivity detail = next(main, NoticeDetailActivity.class);
        // The detail screen fills its views asynchronously, so the title is awaited before the
        // other fields are read.
        waitFor(() -> "앱 업데이트 안내".equals(((TextView) detail.findViewById(R.id.textview_title)).getText().toString()));
        assertEquals("2026-02-01", ((TextView) detail.findViewById(R.id.textview_date)).getText().toString());
        assertEquals("새 버전이 나왔습니다.", ((TextView) detail.findViewById(R.id.textview_body)).getText().toString());
    }

    @Test
    public void menuCellsOpenScreensAndLogout() {
        openMain(0);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // The grid exists only after the third tab's page has been created.
        waitFor(() -> main.findViewById(R.id.main_menu_grid) != null);
        GridView grid = main.findViewById(R.id.main_menu_grid);
        String[] screens = {"LoginUserInfoActivity", "CompanyReportOrderDailyActivity", "CompanyPointMoneyListActivity",
                "CompanyCallMoneyListActivity", "CompanyPointMoneyRequestListActivity"};
        for (int i = 0; i < screens.length; i++) {
            // Cells 0 to 4 open the named screens in that order. Cell 5 shows a not-ready toast
            // instead of opening a screen.
            grid.performItemClick(null, i, i);
            assertEquals("com.quaneria.companyuser.ui." + screens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        grid.performItemClick(null, 5, 5);
        waitFor(() -> "해당 기능을 준비 중 입니다.".equals(toastText()));
        // Cell 7 asks for confirmation. Confirming restarts IntroActivity and finishes the main
        // screen.
        grid.performItemClick(null, 7, 7);
        clickDialog(R.id.dialog_center);
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void myInfoShowsNameIdAndServerRows() {
        openMain(0);
        // The info screen is built directly after login and fills itself asynchronously, so the
        // name is awaited before the other fields are read.
        LoginUserInfoActivity info = Robolectric.buildActivity(LoginUserInfoActivity.class).setup().get();
        waitFor(() -> "김민수".equals(((TextView) info.findViewById(R.id.txt_name)).getText().toString()));
        assertEquals("kim", ((TextView) info.findViewById(R.id.txt_id)).getText().toString());
        assertEquals("한빛꽃배달", ((TextView) info.findViewById(R.id.txt_item_3)).getText().toString());
        assertEquals("12,000", ((TextView) info.findViewById(R.id.txt_item_7)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_row_6).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layout_row_7).getVisibility());
    }

    @Test
    public void noticeListActivityShowsItsToolbar() {
        // Built without any login. The toolbar's back button must finish the screen.
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        assertEquals(notices.getString(R.string.notice_list_activity_title),
                ((TextView) notices.findViewById(R.id.toolbar_title)).getText().toString());
        notices.findViewById(R.id.toolbar_back_button).performClick();
        assertTrue(notices.isFinishing());
    }
}
