/*
 * Fills, submits and edits orders on the new-order form and checks the records the stub server
 * stores. Choices come from the app's list dialogs through pick and dates from the date picker.
 * Every submit goes through a confirm dialog whose center button sends it. Opened from a row menu,
 * the same activity loads an existing order and saves over its record instead of adding one.
 * Validation is checked by submitting with fields filled one at a time and reading each message
 * dialog.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.OrderNewActivity;
import com.quaneria.stub.AppServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderNewTest extends OrderTestBase {
    private static OrderNewActivity openNew() {
        MainActivity main = login();
        // Each call logs in afresh; the new-order button starts the form, which is returned once
        // created.
        main.findViewById(R.id.new_order_button).performClick();
        return next(main, OrderNewActivity.class);
    }

    private static void type(OrderNewActivity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void pickArea(OrderNewActivity a, String lev0, String lev1) {
        a.findViewById(R.id.order_new_locate).performClick();
        pick(R.id.dlg_base_listview, lev0);
        // The poll treats a showing list with fewer than ten entries as the second-level list, so
        // the next pick is made in it.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_base_listview) != null
                && ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_base_listview)).getAdapter().getCount() < 10);
        pick(R.id.dlg_base_listview, lev1);
    }

    private static void submitAndConfirm(OrderNewActivity a) {
        // Submit shows a confirm dialog, and its center button sends the order.
        a.findViewById(R.id.order_new_submit).performClick();
        clickDialog(R.id.dialog_center);
    }

    private static int orderCount() {
        return AppServer.table("orders").size();
    }

    @Test
    public void newOrderIsFilledSubmittedTwiceAndClosesAtZero() {
        OrderNewActivity a = openNew();
        a.findViewById(R.id.order_new_company).performClick();
        pick(R.id.dlg_base_listview, "한빛꽃배달");
        type(a, R.id.order_new_callno, "010-2222-3333");
        // A count of 2 means the form is submitted twice. Each sent order lowers the count by one,
        // and the form stays open at 1 and closes at 0.
        type(a, R.id.order_new_count, "2");
        a.findViewById(R.id.order_new_product).performClick();
        pick(R.id.dlg_base_listview, "축하 화환");
        assertEquals("축하 화환", text(a, R.id.order_new_product));
        pickArea(a, "경기", "성남시 분당구");
        assertEquals("경기 성남시 분당구", text(a, R.id.order_new_locate));
        a.findViewById(R.id.order_new_requestdate).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so index 11 is stored as month 12 in the yyyyMMdd integer checked
        // below.
        date.updateDate(2026, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the hour list and then the minute list. Afternoon hour 2 with
        // 30 minutes shows as 14:30 and is stored as 1430.
        pick(R.id.dlg_base_listview, "오후 02시");
        pick(R.id.dlg_base_listview, "30 분");
        assertEquals("14:30", text(a, R.id.order_new_requesttime));
        type(a, R.id.order_new_requestmemo, "개업");
        a.findViewById(R.id.order_new_requestmemo_add).performClick();
        // The memo picked from the list replaces the typed text in the stored message.
        pick(R.id.dlg_base_listview, "축 개업");
        type(a, R.id.order_new_cust_cost, "70000");
        type(a, R.id.order_new_edit_addr, "판교역로 1");
        type(a, R.id.order_new_edit_recipient, "김철수");
        type(a, R.id.order_new_edit_tel, "010-9999-8888");
        int before = orderCount();

        submitAndConfirm(a);
        waitFor(() -> "1".equals(text(a, R.id.order_new_count)));
        assertEquals("주문이 접수되었습니다.", dialogText());
        clickDialog(R.id.dialog_center);
        assertFalse(a.isFinishing());
        submitAndConfirm(a);
        waitFor(() -> "0".equals(text(a, R.id.order_new_count)));
        clickDialog(R.id.dialog_center);
        assertTrue(a.isFinishing());

        assertEquals(before + 2, orderCount());
        // New orders are appended, so index before holds the first order this test sent.
        JsonObject o = AppServer.table("orders").get(before).getAsJsonObject();
        // Stored phone numbers lose their dashes.
        assertEquals("01022223333", o.get("call_no").getAsString());
        assertEquals(2, o.get("product_id").getAsInt());
        // The stored address joins the picked area with the typed street.
        assertEquals("경기 성남시 분당구 판교역로 1", o.get("arv_locate_address").getAsString());
        assertEquals(816, o.get("arv_locate_lev1_id").getAsInt());
        assertEquals(20261224, o.get("cust_request_date").getAsInt());
        assertEquals(1430, o.get("cust_request_time").getAsInt());
        assertEquals("축 개업", o.get("cust_req_msg_0").getAsString());
        assertEquals("01099998888", o.get("arv_recv_prsn_tel_no").getAsString());
        assertEquals(10, o.get("company_id").getAsInt());
    }

    @Test
    public void eachMissingFieldShowsItsMessageAndSendsNothing() {
        OrderNewActivity a = openNew();
        int before = orderCount();
        // Each step holds the message expected at that submit and the field to fill just before
        // it. Fields build up from step to step, so the messages follow the form's order of
        // checks: phone, product, price, address, recipient, message, delivery time, area.
        String[][] steps = {
                {"고객 전화번호를 입력 해 주십시오", null},
                {"상품이름을 입력(선택) 해 주십시오", "phone"},
                {"소비자가를 입력 해 주십시오", "product"},
                {"배달지역 및 주소를 입력 해 주십시오", "cost"},
                {"받으실분을 입력 해 주십시오", "addr"},
                {"경조사어를 입력(선택) 해 주십시오", "recipient"},
                {"배달일시를 입력(선택) 해 주십시오", "msg"},
                {"배달지역을 입력(선택) 해 주십시오", "now"}};
        for (String[] step : steps) {
            if ("phone".equals(step[1])) type(a, R.id.order_new_callno, "01012341234");
            if ("product".equals(step[1])) { a.findViewById(R.id.order_new_product).performClick(); pick(R.id.dlg_base_listview, "장미 꽃바구니"); }
            if ("cost".equals(step[1])) type(a, R.id.order_new_cust_cost, "30000");
            if ("addr".equals(step[1])) type(a, R.id.order_new_edit_addr, "세종대로 1");
            if ("recipient".equals(step[1])) type(a, R.id.order_new_edit_recipient, "홍길동");
            // Even with the message typed and one press of the instantly button, the delivery time
            // is still reported missing; only after the next step's second press does that check
            // pass.
            if ("msg".equals(step[1])) { type(a, R.id.order_new_requestmemo, "축 결혼"); a.findViewById(R.id.order_new_instantly).performClick(); }
            if ("now".equals(step[1])) a.findViewById(R.id.order_new_instantly).performClick();
            a.findViewById(R.id.order_new_submit).performClick();
            assertEquals(step[0], dialogText());
            clickDialog(R.id.dialog_center);
        }
        // The area is the last missing field, so after picking it, one confirmed submit adds
        // exactly one order.
        pickArea(a, "서울", "중구");
        submitAndConfirm(a);
        waitFor(() -> orderCount() == before + 1);
    }

    @Test
    public void editFillsTheFormFromTheDetailAndSavesOnce() {
        MainActivity main = mainWithTodayOrders();
        rowMenu(main, 101, "내용수정");
        OrderNewActivity a = next(main, OrderNewActivity.class);
        // The form is filled from the order after the screen opens, so the poll waits for the
        // loaded phone number; in edit mode the phone field is disabled.
        waitFor(() -> "01011112222".equals(text(a, R.id.order_new_callno)));
        assertFalse(a.findViewById(R.id.order_new_callno).isEnabled());
        assertEquals("서울 강남구", text(a, R.id.order_new_locate));
        assertEquals("세종대로 110", text(a, R.id.order_new_edit_addr));
        assertEquals("장미 꽃바구니", text(a, R.id.order_new_product));
        type(a, R.id.order_new_edit_recipient, "임꺽정");
        int count = orderCount();
        submitAndConfirm(a);
        waitFor(() -> "주문이 수정되었습니다.".equals(dialogText()));
        assertEquals("임꺽정", order(101).get("arv_recv_prsn_nm").getAsString());
        // Saving an edit changes the existing record and adds no order.
        assertEquals(count, orderCount());
        clickDialog(R.id.dialog_center);
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedSaveKeepsTheScreenOpen() {
        MainActivity main = mainWithTodayOrders();
        rowMenu(main, 101, "내용수정");
        OrderNewActivity a = next(main, OrderNewActivity.class);
        waitFor(() -> "01011112222".equals(text(a, R.id.order_new_callno)));
        order(101).addProperty("state_cd", 6); // completed meanwhile
        submitAndConfirm(a);
        // The save is refused for an order in state 6; the screen stays open and the record keeps
        // its old recipient.
        waitFor(() -> "수정할 수 없는 오더입니다.".equals(dialogText()));
        clickDialog(R.id.dialog_center);
        assertFalse(a.isFinishing());
        assertEquals("홍길동", order(101).get("arv_recv_prsn_nm").getAsString());
    }

    @Test
    public void priceButtonFetchesAreaCostThenShowsTheAreaMemo() {
        OrderNewActivity a = openNew();
        a.findViewById(R.id.order_new_product).performClick();
        pick(R.id.dlg_base_listview, "축하 화환");
        pickArea(a, "경기", "성남시 분당구");
        // This button asks the server for the picked area's extra cost. The reply dialog starts
        // with that cost, and the add-cost field is filled with it.
        a.findViewById(R.id.order_new_submit_copy).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().startsWith("추가요금: 5000"));
        assertEquals("5000", text(a, R.id.order_new_edit_add_cost));
        // The dialog also carries the area's memo lines after the cost.
        assertTrue(dialogText().contains("분당은 오후 6시 이후 배송이 안 됩니다.\n경기 지역 화환은 하루 전 주문"));
    }
}
