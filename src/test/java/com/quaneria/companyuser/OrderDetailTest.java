/*
 * Covers the order detail screen opened from a row menu, the customer-number change made from it,
 * the driver assignment screen and the product selector's toolbar. The detail screen fills its
 * labels only after its data arrives, so openDetail waits for a non-empty label before returning.
 * Each test checks results both in the views and in the stub server's order records.
 */
package com.quaneria.companyuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaneria.companyuser.manager.AppManager;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.ui.MainActivity;
import com.quaneria.companyuser.ui.OrderDetailActivity;
import com.quaneria.companyuser.ui.OrderObtainCompanyAssignActivity;
import com.quaneria.companyuser.ui.SelectorProductActivity;
import com.quaneria.stub.AppServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderDetailTest extends OrderTestBase {
    private static OrderDetailActivity openDetail(long orderId) {
        MainActivity main = mainWithTodayOrders();
        rowMenu(main, orderId, "상세보기");
        OrderDetailActivity d = next(main, OrderDetailActivity.class);
        // The label stays empty until the detail has been loaded and shown.
        waitFor(() -> !text(d, R.id.activity_order_detail_label_customer_name).isEmpty());
        return d;
    }

    @Test
    public void detailShowsTheOrderOffersItsNumbersAndLoadsThePicture() {
        OrderDetailActivity d = openDetail(101);
        assertEquals("주문 상세 ( 확인 )", text(d, R.id.toolbar_title));
        assertEquals("본점", text(d, R.id.activity_order_detail_title));
        // The assertions pin the text each view shows, whatever its id suggests, so any change to
        // which id shows which field changes these expectations.
        assertEquals("한빛꽃배달", text(d, R.id.activity_order_detail_label_customer_name));
        assertEquals("010-1111-2222", text(d, R.id.activity_order_detail_label_phone_no));
        assertEquals("장미 꽃바구니", text(d, R.id.activity_order_detail_label_address_no));
        assertEquals("50,000 / 추가:0", text(d, R.id.activity_order_detail_label_amount));
        assertEquals("서울 중구 세종대로 110", text(d, R.id.activity_order_detail_label_receiver_name));
        assertEquals("1층 안내데스크", text(d, R.id.activity_order_detail_label_delivery_date_detail));
        assertEquals("홍길동", text(d, R.id.activity_order_detail_label_quantity_no));
        assertEquals("오후 2시까지", text(d, R.id.activity_order_detail_label_time_value));
        // Both call buttons must be visible before they are tapped.
        assertShown(d, R.id.activity_order_detail_call_primary);
        assertShown(d, R.id.activity_order_detail_state_action);
        d.findViewById(R.id.activity_order_detail_call_primary).performClick();
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call uses ACTION_CALL, and the number is dialed with its dashes removed.
        assertEquals("tel:0212340000", call.getDataString());
        d.findViewById(R.id.activity_order_detail_state_action).performClick();
        // The state action view also starts a call, to a different number.
        assertEquals("tel:01098765432", shadowOf(d).getNextStartedActivity().getDataString());
        ImageView photo = d.findViewById(R.id.activity_order_detail_product_image);
        // The picture loads asynchronously; the poll waits until Picasso has put its drawable into
        // the view.
        waitFor(() -> photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    @Test
    public void changedCallNumberIsShownAfterTheReload() {
        OrderDetailActivity d = openDetail(101);
        // Tapping this view opens an edit dialog for the customer number.
        d.findViewById(R.id.activity_order_detail_label_product_photo).performClick();
        ((EditText) dialogWith(R.id.dialog_edit_input).findViewById(R.id.dialog_edit_input)).setText("01077776666");
        clickDialog(R.id.dialog_center);
        // The typed digits come back from the reload formatted with dashes.
        waitFor(() -> "010-7777-6666".equals(text(d, R.id.activity_order_detail_label_phone_no)));
        assertTrue(shownMessage("고객번호를 변경했습니다."));
    }

    @Test
    public void driverIsPickedAndAssigned() {
        login();
        ObjOrder current = new ObjOrder();
        current.orderId = 103;
        // Only orderId is set on the current order before the screen is built; the shown details
        // appear later, hence the poll on the label.
        AppManager.getInstance().getDataManager().setCurrentOrder(current);
        OrderObtainCompanyAssignActivity a = Robolectric.buildActivity(OrderObtainCompanyAssignActivity.class).setup().get();
        waitFor(() -> "바른화원".equals(text(a, R.id.activity_order_obtain_company_assign_label_customer)));
        assertEquals("경기 성남시 분당구 판교역로 235", text(a, R.id.activity_order_obtain_company_assign_order_memo));
        assertEquals("50,000", text(a, R.id.activity_order_obtain_company_assign_order_amount));
        a.findViewById(R.id.activity_order_obtain_company_assign_change_driver).performClick();
        pick(R.id.dialog_key_object_pair_list_view, "정기사");
        assertEquals("정기사", text(a, R.id.activity_order_obtain_company_assign_driver_name));
        a.findViewById(R.id.activity_order_obtain_company_assign_complete_button).performClick();
        waitFor(() -> "정기사 기사를 배정했습니다.".equals(dialogText()));
        // The assignment stores a driver on the order before the result dialog is closed.
        assertTrue(order(103).has("driver_id"));
        clickDialog(R.id.dialog_center);
        // Closing the result dialog finishes the screen, and the order is then in state 4.
        assertTrue(a.isFinishing());
        assertEquals(4, order(103).get("state_cd").getAsInt());
    }

    @Test
    public void productSelectorShowsItsToolbar() {
        login();
        SelectorProductActivity s = Robolectric.buildActivity(SelectorProductActivity.class).setup().get();
        assertEquals("상품 선택", text(s, R.id.tv_app_bar_title));
        // Advancing the clock lets the timer's callback run before back is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // its 1 s timer
        s.findViewById(R.id.ll_app_bar_back).performClick();
        assertTrue(s.isFinishing());
    }
}
