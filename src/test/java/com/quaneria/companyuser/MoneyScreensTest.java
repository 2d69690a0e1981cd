/*
 * Drives the money screens through Robolectric, each opened by tapping a cell of the menu grid
 * after logging in, and checks their rows against the stub server's fixture data. Helpers turn a
 * RecyclerView row into one string of its TextView texts joined by '|', so a whole row is compared
 * at once; empty texts keep their slot, which gives the '||' in some expected rows. Every helper
 * that taps a view idles the main looper afterwards, so the dialogs, toasts and list updates the
 * click posts exist before the next assertion. Replies are polled with waitFor instead of being
 * read at once.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.manager.DataManager;
import com.quaneria.companyuser.ui.CompanyCallMoneyListActivity;
import com.quaneria.companyuser.ui.CompanyPointMoneyListActivity;
import com.quaneria.companyuser.ui.CompanyPointMoneyRequestAddActivity;
import com.quaneria.companyuser.ui.CompanyPointMoneyRequestListActivity;
import com.quaneria.companyuser.ui.CompanyReportOrderDailyActivity;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.stub.AppServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Issue 7: point money, call money, withdrawal requests and the daily report, reached from the menu tab. */
public class MoneyScreensTest extends AppTestBase {

    @Test
    public void pointMoneyLedger() {
        // Cell 2 of the menu grid opens the point money ledger; elsewhere cells 1, 3 and 4 open
        // the daily report, the call money ledger and the withdrawal request list.
        Activity screen = fromMenu(2, CompanyPointMoneyListActivity.class);
        assertEquals("포인트머니 내역", text(screen, R.id.title));
        assertEquals("전체내역", text(screen, R.id.typeLabel));
        pickDate(screen, R.id.startDateLabel, 2026, 1, 1);
        pickDate(screen, R.id.endDateLabel, 2026, 1, 31);
        // With both ends of the range set, the search returns two rows. The last column is the
        // running balance: 100,000 plus 30,000 gives 130,000, and the 3,000 fee then leaves
        // 127,000.
        RecyclerView list = refresh(screen, R.id.btn_refresh, R.id.rv_recyclerView, 2);
        assertEquals("입금|오더수익금 - 주문 101|2026-01-05 10:00|30,000|130,000", row(list, 0));
        assertEquals("출금|오더수수료 - 주문 101|2026-01-06 10:00|-3,000|127,000", row(list, 1));

        // The type label opens a list dialog; position 2 filters to fee entries, so the same range
        // now returns only the withdrawal row.
        screen.findViewById(R.id.typeLabel).performClick();
        pickItem(R.id.lvName, 2);
        assertEquals("오더수수료", text(screen, R.id.typeLabel));
        list = refresh(screen, R.id.btn_refresh, R.id.rv_recyclerView, 1);
        assertEquals("출금|오더수수료 - 주문 101|2026-01-06 10:00|-3,000|127,000", row(list, 0));
    }

    @Test
    public void callMoneyLedger() {
        Activity screen = fromMenu(3, CompanyCallMoneyListActivity.class);
        assertEquals("콜머니 내역", text(screen, R.id.title));
        pickDate(screen, R.id.startDateLabel, 2026, 1, 1);
        // Only the start date is set; position 3 of the type list selects order-cost entries, and
        // the single row shows 500 taken from a balance that ends at 19,500.
        screen.findViewById(R.id.typeLabel).performClick();
        pickItem(R.id.lvName, 3);
        assertEquals("오더비용", text(screen, R.id.typeLabel));
        RecyclerView list = refresh(screen, R.id.btn_refresh, R.id.rv_recyclerView, 1);
        assertEquals("출금|오더비용 - 주문 102|2026-01-05 09:30|-500|19,500", row(list, 0));
    }

    @Test
    public void withdrawalRequests() {
        CompanyPointMoneyRequestListActivity screen = fromMenu(4, CompanyPointMoneyRequestListActivity.class);
        pickDate(screen, R.id.companypointmoneyrequestlist_tvStartDate, 2026, 1, 1);
        // Two fixture requests: the first already remitted, the second still an open request with
        // an empty memo column.
        RecyclerView list = refresh(screen, R.id.companypointmoneyrequestlist_btnSearch, R.id.companypointmoneyrequestlist_rvListView, 2);
        assertEquals("송금|홈텍스|2026-01-05 12:00|세금계산서 홈텍스발행|20,000|110,000", row(list, 0));
        assertEquals("요청|우편|2026-01-07 12:00||10,000|100,000", row(list, 1));

        // A remitted request opens no menu and only shows a toast.
        tapRow(list, 0);
        assertEquals("처리된 건 입니다", toastText());

        // On the open request, the menu's first item shows the company's registration details in a
        // message dialog.
        tapRow(list, 1);
        pickItem(R.id.dlg_list_lvLayout, 0);
        assertEquals("한빛꽃배달 / 사업자 123-45-67890 / 대표 김민수", dialogText());
        clickDialog(R.id.dialog_center);

        // The second item sets the progress memo; after its confirm and result dialogs are closed,
        // the row shows the new memo.
        tapRow(list, 1);
        pickItem(R.id.dlg_list_lvLayout, 1);
        clickDialog(R.id.dialog_center);
        waitFor(() -> "진행메모가 변경되었습니다.".equals(dialogText()));
        clickDialog(R.id.dialog_center);
        waitFor(() -> row(list, 1).contains("|세금계산서 홈텍스발행|"));

        // The fourth item cancels the request, and the row's status column then reads as
        // cancelled.
        tapRow(list, 1);
        pickItem(R.id.dlg_list_lvLayout, 3);
        clickDialog(R.id.dialog_center);
        waitFor(() -> "출금 요청이 취소되었습니다.".equals(dialogText()));
        clickDialog(R.id.dialog_center);
        waitFor(() -> row(list, 1).startsWith("취소|"));

        // a new request through the form: 홈텍스, 30,000 (the form shows the amount fetched on open;
        // the server now allows 110,000 after the cancel)
        AlertDialog form = openForm(screen);
        assertTrue(String.valueOf(shadowOf(form).getMessage()).contains("( 최대: 100,000 )"));
        fillForm(form, 1, "30000");
        waitFor(() -> "출금 요청이 접수되었습니다.".equals(dialogText()));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The new row's balance is 110,000 less 30,000, so 80,000. This shows that the server used
        // its allowance after the cancel, not the 100,000 the form displayed.
        assertTrue(row(list, 2).matches("요청\\|홈텍스\\|.*\\|\\|30,000\\|80,000"));
    }

    @Test
    public void requestFormChecks() {
        CompanyPointMoneyRequestListActivity screen = fromMenu(4, CompanyPointMoneyRequestListActivity.class);
        // Each submission uses a fresh form. Spinner position 0 counts as no invoice type chosen,
        // while position 3 passes that check and leaves only the amount to be checked.
        fillForm(openForm(screen), 0, "1000");
        assertEquals("계산서 항목을 선택하여 주십시오.", dialogText());
        fillForm(openForm(screen), 3, "");
        assertEquals("요금을 입력하여 주십시오.", dialogText());
        // An amount of 0 is rejected with the same message as an empty field.
        fillForm(openForm(screen), 3, "0");
        assertEquals("요금을 입력하여 주십시오.", dialogText());
        // 100001 is one above the displayed maximum of 100,000, so it is refused with the amount
        // message.
        fillForm(openForm(screen), 3, "100001");
        assertTrue(dialogText().startsWith("올바른 금액을 입력 해 주십시오."));
        waitFor(() -> true);
        // The table still holds only the two fixture requests, so none of the four rejected forms
        // reached the server.
        assertEquals(2, AppServer.table("point_money_requests").size());
    }

    @Test
    public void dailyOrderReport() {
        Activity screen = fromMenu(1, CompanyReportOrderDailyActivity.class);
        assertEquals("일일 접수 현황", text(screen, R.id.tvToolBarTitle));
        assertEquals("전체회사", text(screen, R.id.companyTextView));
        // The company picker starts at the all-companies entry; position 1 narrows the report to
        // one company.
        screen.findViewById(R.id.companyTextView).performClick();
        pickItem(R.id.SearchListView, 1);
        assertEquals("한빛꽃배달", text(screen, R.id.companyTextView));
        pickDate(screen, R.id.startDateTextView, 2026, 1, 1);
        pickDate(screen, R.id.endDateTextView, 2026, 1, 5);
        RecyclerView list = refresh(screen, R.id.btnSearch, R.id.rvContainer, 1);
        // One day row with its count for each stage: received 5, placed 2, obtained 1, completed
        // 1, cancelled 0, inquiries 1.
        assertEquals("2026-01-05|접수|5|발주|2|수주|1|완료|1|취소|0|문의|1", row(list, 0));
    }

    /** A list reply that comes while the screen is paused is shown when it resumes, which ends the wait. */
    @Test
    public void listReplyWhilePausedShowsOnResume() {
        MainActivity main = menuTab();
        DataManager data = AppManager.getInstance().getDataManager();
        // All four screens are opened from the same MainActivity, each through its own controller
        // so the test can pause and resume it.
        ActivityController<CompanyPointMoneyListActivity> point = fromMenu(main, 2, CompanyPointMoneyListActivity.class);
        pickDate(point.get(), R.id.startDateLabel, 2026, 1, 1);
        // Without an end date, type filter or company filter, the searches return more rows than
        // in the tests above: three point money rows, two call money rows, two request rows and
        // two daily rows.
        assertEquals(3, searchWhilePaused(point, R.id.btn_refresh, R.id.rv_recyclerView, () -> data.companyPointMoneyList != null));
        ActivityController<CompanyCallMoneyListActivity> call = fromMenu(main, 3, CompanyCallMoneyListActivity.class);
        pickDate(call.get(), R.id.startDateLabel, 2026, 1, 1);
        assertEquals(2, searchWhilePaused(call, R.id.btn_refresh, R.id.rv_recyclerView, () -> data.companyCallMoneyList != null));
        ActivityController<CompanyPointMoneyRequestListActivity> requests = fromMenu(main, 4, CompanyPointMoneyRequestListActivity.class);
        pickDate(requests.get(), R.id.companypointmoneyrequestlist_tvStartDate, 2026, 1, 1);
        assertEquals(2, searchWhilePaused(requests, R.id.companypointmoneyrequestlist_btnSearch,
                R.id.companypointmoneyrequestlist_rvListView, () -> data.companyPointMoneyRequestList != null));
        ActivityController<CompanyReportOrderDailyActivity> daily = fromMenu(main, 1, CompanyReportOrderDailyActivity.class);
        pickDate(daily.get(), R.id.startDateTextView, 2026, 1, 1);
        assertEquals(2, searchWhilePaused(daily, R.id.btnSearch, R.id.rvContainer, () -> data.companyReportDailyOrderList != null));
    }

    @Test
    public void requestAddScreenShowsItsLayout() {
        Activity screen = Robolectric.buildActivity(CompanyPointMoneyRequestAddActivity.class).setup().get();
        // Building the add screen directly must leave exactly one child under the content frame.
        assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
    }

    /** Logs in, opens the menu tab and taps the menu cell. */
    private static <T extends Activity> T fromMenu(int cell, Class<T> type) {
        // The controller is dropped here, so callers of this overload can't pause or resume the
        // screen.
        return fromMenu(menuTab(), cell, type).get();
    }

    private static MainActivity menuTab() {
        MainActivity main = login();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> main.findViewById(R.id.main_menu_grid) != null);
        return main;
    }

    private static <T extends Activity> ActivityController<T> fromMenu(MainActivity main, int cell, Class<T> type) {
        GridView grid = main.findViewById(R.id.main_menu_grid);
        // The click passes no view and uses the cell index as both position and id.
        grid.performItemClick(null, cell, cell);
        return nextCtl(main, type);
    }

    /** Taps search, pauses the screen until its reply is stored (and dropped), resumes it; the rows then shown. */
    private static int searchWhilePaused(ActivityController<?> screen, int button, int listId, BooleanSupplier stored) {
        screen.get().findViewById(button).performClick();
        // Pausing right after the tap makes the reply arrive while the screen is paused.
        screen.pause();
        waitFor(stored);
        // The real-time sleep gives work finishing off the main thread time to post to the main
        // looper. Idling then runs that work while the screen is still paused, and resume must
        // show the stored rows for the count to match.
        try { Thread.sleep(300); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        return ((RecyclerView) screen.get().findViewById(listId)).getAdapter().getItemCount();
    }

    private static void pickDate(Activity screen, int label, int year, int month, int day) {
        screen.findViewById(label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a caller's month 1 becomes index 0.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date-set callback update the label before the caller reads it or
        // searches.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list in the latest (app's own) dialog. */
    private static void pickItem(int listId, int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // The item id comes from the adapter, so the listener sees the same id a real tap would
        // pass.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView refresh(Activity screen, int button, int listId, int rows) {
        RecyclerView list = screen.findViewById(listId);
        screen.findViewById(button).performClick();
        // Both counts are awaited because the adapter can hold the rows before the RecyclerView
        // has laid them out as children, and row() needs a view holder for each position.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** The texts of a row's TextViews, in layout order, joined by '|'. */
    private static String row(RecyclerView list, int position) {
        // Measure specs of 0 are UNSPECIFIED. Laying out at 1080 by 1920 binds view holders for
        // the visible positions, so findViewHolderForAdapterPosition finds the row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(list.findViewHolderForAdapterPosition(position).itemView, out);
        // substring(1) drops the '|' that collect puts before the first text.
        return out.substring(1);
    }

    private static void collect(View v, StringBuilder out) {
        // Buttons are skipped even though Button extends TextView, so button captions never appear
        // in a row string; children are visited depth first in layout order.
        if (v instanceof TextView && !(v instanceof android.widget.Button)) out.append('|').append(((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static void tapRow(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idle so the dialog or toast posted by the tap is showing before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 출금 요청 until the form opens (it opens once the receipt info has arrived). */
    private static AlertDialog openForm(Activity screen) {
        waitFor(() -> {
            // The button is tapped again on every poll, because a tap made before the form can
            // open shows nothing.
            screen.findViewById(R.id.companypointmoneyrequestlist_btnAdd).performClick();
            return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Chooses the invoice type at the spinner position, types the amount and presses 요청. */
    private static void fillForm(AlertDialog form, int type, String amount) {
        Spinner spinner = form.findViewById(R.id.dialog_companypointmoneyrequest_form_spnInfo);
        spinner.setSelection(type);
        // Idle after setSelection so the spinner's selection callback runs before the amount is
        // typed and the form is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.dialog_companypointmoneyrequest_form_edtAmount)).setText(amount);
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
