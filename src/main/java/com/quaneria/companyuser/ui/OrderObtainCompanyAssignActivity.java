/*
 * Lets the user pick a driver for the data manager's current order and submit the assignment.
 * onResume requests the order detail. The change-driver view leads to showDriverPicker, which on
 * first use fetches the company's drivers; when the COMPANY_DRIVER_LIST reply arrives, it is
 * called again to show them as a selectable list. The chosen driver is held in selectedDriver, and
 * the complete button sends ORDER_DRIVER_ASSIGN with the order id, its state code and the driver
 * id. The busy flag lets only one driver-list or assign request run at a time, and each of their
 * reply handlers clears it.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.custom.CustomDialog;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.custom.MyToast;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjDriver;
import com.quaneria.companyuser.object.ObjDriverList;
import com.quaneria.companyuser.object.ObjKeyObjectPair;
import com.quaneria.companyuser.object.ObjKeyObjectPairList;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.object.ObjOrderDetail;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.adapter.DlgKeyObjectPairAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.List;

public class OrderObtainCompanyAssignActivity extends BaseActivity implements View.OnClickListener{

    private TextView labelCustomer;
    private TextView labelOrderNumber;
    private TextView labelAddress;
    private TextView labelPhone;
    private TextView labelMemo;
    private TextView orderMemoText;
    private TextView orderAmountText;
    private TextView labelDriver;
    private TextView driverNameText;

    private Button assignButton;
    private Button backButton;

    /**
     * Set by onDetailLoaded, first by reference and afterwards through copyFrom. assignDriver
     * needs it, and showDriverPicker needs it before a list is fetched.
     */
    private ObjOrderDetail orderDetail = null;
    /**
     * Picked in the driver dialog. It is kept across resumes, since onResume only reloads the
     * detail.
     */
    private ObjDriver selectedDriver = null;
    /**
     * Cached after the first list reply. Only a null value triggers a fetch, so later taps reuse
     * it even when it holds no drivers.
     */
    private ObjDriverList driverList = null;

    /**
     * The open picker dialog, or null. It is cleared when an item is picked or the center button
     * is pressed.
     */
    private CustomDialog driverDialog = null;

    /**
     * With no driver chosen yet, the name view keeps whatever text it already has.
     */
    private void refreshDriver() {

        if (null == selectedDriver) {

            return;
        }

        driverNameText.setText(selectedDriver.driverName);
    }

    /**
     * Writes companyName, arriveLocateAddress and the formatted custCost into their views. It does
     * nothing before a detail arrives.
     */
    private void refreshDetail() {

        if (null == orderDetail) {

            return;
        }

        labelCustomer.setText(orderDetail.companyName);
        orderMemoText.setText(orderDetail.arriveLocateAddress);
        orderAmountText.setText(TsUtil.formatNumber(orderDetail.custCost));
    }

    /**
     * Refreshes the detail first, then the driver, and each part skips itself while its field is
     * null.
     */
    private void refreshAll() {

        refreshDetail();
        refreshDriver();
    }

    private void setupToolbar() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.title_activity_comlete_selection);

            LinearLayout goBack = toolbar.findViewById(R.id.toolbar_back_layout);

            goBack.setOnClickListener(this);
        }
    }

    /**
     * The change-driver view is wired inline without a field, and onClick finds it by its id.
     */
    private void findViews() {

        labelCustomer = (TextView)findViewById(R.id.activity_order_obtain_company_assign_label_customer);
        labelOrderNumber = (TextView)findViewById(R.id.activity_order_obtain_company_assign_label_order_number);
        labelAddress = (TextView)findViewById(R.id.activity_order_obtain_company_assign_label_address);
        labelPhone = (TextView)findViewById(R.id.activity_order_obtain_company_assign_label_phone);
        labelMemo = (TextView)findViewById(R.id.activity_order_obtain_company_assign_label_memo);
        orderMemoText = (TextView)findViewById(R.id.activity_order_obtain_company_assign_order_memo);
        orderAmountText = (TextView)findViewById(R.id.activity_order_obtain_company_assign_order_amount);
        labelDriver = (TextView)findViewById(R.id.activity_order_obtain_company_assign_label_driver);
        driverNameText = (TextView)findViewById(R.id.activity_order_obtain_company_assign_driver_name);

        assignButton = (Button)findViewById(R.id.activity_order_obtain_company_assign_complete_button);
        backButton = (Button)findViewById(R.id.button_back);

        ((TextView)findViewById(R.id.activity_order_obtain_company_assign_change_driver)).setOnClickListener(this);

        assignButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * With no detail, an alert is shown and the screen finishes; with no driver, only an alert is
     * shown. Otherwise requestAssign sends the request unless one is already pending.
     */
    private void assignDriver() {

        if (null == orderDetail) {

            showAlert("잘못된 주문 정보 입니다. 다시 시도 해 주십시오.");
            finish();
            return;
        }

        if (null == selectedDriver) {

            showAlert("먼저 배정할 기사를 선택 해 주십시오");
            return;
        }

        requestAssign(orderDetail.orderId, orderDetail.stateCode, selectedDriver.driverId);
    }

    private void chooseDriver() {

        showDriverPicker();
    }

    private void handleResponse(IAppNotify.APP_NOTIFY notify, Object object) {

        if (null == object) {

            return;
        }

        ProtocolHttpRest protocol = (ProtocolHttpRest)object;

        switch (protocol.getType()) {

            case ORDER_DETAIL_GET:
                onDetailLoaded();
                break;
            case ORDER_DRIVER_ASSIGN:
                onAssignDone();
                break;
            case COMPANY_DRIVER_LIST:
                onDriverListLoaded();
                break;
            default:
                break;
        }
    }

    /**
     * A non-empty list is cached and the picker is shown at once, returning before any alert. An
     * empty list is cached too but shows a fixed alert. A null list from the data manager shows
     * the internet error notice.
     */
    private void onDriverListLoaded() {

        setBusy(false);
        showProgress(false);

        String notice = null;

        if (null != getDataManager().driverList) {

            driverList = getDataManager().driverList;

            if (0 != driverList.getDrivers().size()) {

                showDriverPicker();
                return;
            }
            else {
                notice = "소속된 기사가 없습니다. 확인 해 주십시오.";
            }
        }
        else {

            notice = getAppManager().getActivity().getString(R.string.notice_internet_error);
        }

        if (null != notice) {

            showAlert(notice);
        }
    }

    /**
     * The first reply is kept by reference and later ones are copied in with copyFrom, then both
     * parts are refreshed. A null detail closes the screen.
     */
    private void onDetailLoaded() {

        if (null != getDataManager().orderDetail) {

            if (null == orderDetail) {

                orderDetail = getDataManager().orderDetail;
            }
            else {

                orderDetail.copyFrom(getDataManager().orderDetail);
            }

            refreshAll();
            showProgress(false);
        }
        else {

            onBackPressed();
        }
    }

    /**
     * On result 1, a confirm dialog shows the server message, or a default text when the message
     * is empty, and its center button finishes the screen. On failure, only a non-empty server
     * message is shown. procedureResult is cleared at the end.
     */
    private void onAssignDone() {

        setBusy(false);
        showProgress(false);

        String notice = null;

        if (null != getDataManager().procedureResult) {

            if (1 == getDataManager().procedureResult.returnCode) {

                showAlert("확인", ((null != getDataManager().procedureResult.returnMessage) && (getDataManager().procedureResult.returnMessage.length() > 0) ? getDataManager().procedureResult.returnMessage : "기사를 배정하였습니다. 확인 해 주십시오."), new CustomDialogListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onCenterClick() {

                        // The screen finishes only after the user confirms, so the success message
                        // is seen first.
                        finish();
                    }
                });
            }
            else {

                if ((null != getDataManager().procedureResult.returnMessage) && (getDataManager().procedureResult.returnMessage.length() > 0)) {

                    notice = getDataManager().procedureResult.returnMessage;
                }
            }
        }
        else {

            notice = getAppManager().getActivity().getString(R.string.notice_internet_error);
        }

        if (null != notice) {

            showAlert(notice);
        }

        getDataManager().procedureResult = null;
    }

    /**
     * A tap while a list or assign request is pending does nothing. onDriverListLoaded clears busy
     * and progress. showDriverPicker passes 0 as the company id.
     */
    private void requestDriverList(int deliveryCompanyId) {

        if (isBusy()) {

            return;
        }

        setBusy(true);
        showProgress(true);

        String[] params = {
                "sel_company_id=" + deliveryCompanyId
        };

        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_DRIVER_LIST, params, null);
    }

    private void requestOrderDetail(long orderId) {

        String[] params = {
                "order_id=" + orderId
        };

        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_DETAIL_GET, params, null);
    }

    /**
     * Sends the order id, the state code the order had when loaded as req_old_state_cd, and the
     * chosen driver id. Busy blocks a duplicate while the request is pending, and onAssignDone
     * clears it.
     */
    private void requestAssign(long orderId, int orderStateCode, int driverId) {

        if (isBusy()) {

            return;
        }

        setBusy(true);
        showProgress(true);

        String[] params = {
                "order_id=" + orderId,
                "req_old_state_cd=" + orderStateCode,
                "sel_driver_id=" + driverId
        };

        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_DRIVER_ASSIGN, params, null);
    }

    /**
     * With no cached list, it fetches one, or shows an alert when no detail is loaded, and
     * onDriverListLoaded calls back here. With a list, it wraps each non-null driver in a pair
     * keyed by driverId, shows the pairs in a list dialog and keeps that dialog in driverDialog.
     */
    private void showDriverPicker() {

        if (null == driverList) {

            if (null == orderDetail) {

                showAlert("먼저 대리점을 선택 해 주십시오.");
            }
            else {

                requestDriverList(0);
            }
        }
        else {

            final ObjKeyObjectPairList pairList = new ObjKeyObjectPairList();
            List<ObjDriver> drivers = driverList.getDrivers();

            for (ObjDriver driver : drivers) {

                if (null != driver) {

                    pairList.getPairs().add(new ObjKeyObjectPair(driver.driverId, driver.driverName, driver));
                }
            }

            String title = getString(R.string.label_select_delivery_staff);
            String message = "";

            List<ObjKeyObjectPair> pairs = pairList.getPairs();

            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_key_pair_list, null);
            ListView listView = dialogView.findViewById(R.id.dialog_key_object_pair_list_view);

            listView.setAdapter(new DlgKeyObjectPairAdapter(this, pairs));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                    // Picking an item closes the dialog and clears the reference first, whether or
                    // not the id is usable.
                    if ((null != driverDialog)
                            && (driverDialog.isShowing()) ) {

                        driverDialog.dismiss();
                    }

                    driverDialog = null;

                    // 항목 id 는 기사 id 를 키로 한 쌍을 가리킨다.
                    if (-1 != (int)id) {

                        selectedDriver = (ObjDriver)pairList.findPair((int)id).object;

                        // onItemClick already runs on the UI thread, so runOnUiThread runs the
                        // refresh at once.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshDriver();
                            }
                        });
                    }
                    else {

                        // An id of -1 shows the no-option notice and leaves selectedDriver
                        // unchanged.
                        showAlert(getString(R.string.notice_none_check_option));
                    }
                }
            });

            // createDialog's result is null-checked before show. The center button also
            // drops the reference.
            driverDialog = createDialog(title, message, new CustomDialogListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {

                }

                @Override
                public void onCenterClick() {

                    driverDialog = null;
                }
            }, dialogView);

            if (null != driverDialog) {

                driverDialog.show();
            }
        }
    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY notify, Object object) {

        // Handled only while the app manager exists, is not paused and this activity is active; at
        // other times the notification is dropped.
        if ((null != getAppManager()) && (!getAppManager().isPaused()) && (isActive())) {

            switch (notify) {

                case WEB_RECV_JSON:
                    handleResponse(notify, object);
                    break;
                default:
                    super.onNotify(notify, object);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Back ids call super.onBackPressed, the complete button submits the assignment, and the
     * change-driver view opens the picker.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_back_layout:
            case R.id.button_back:
                super.onBackPressed();
                break;

            case R.id.activity_order_obtain_company_assign_complete_button:
                assignDriver();
                break;

            case R.id.activity_order_obtain_company_assign_change_driver:
                chooseDriver();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_obatin_company_assign);

        setupToolbar();

        findViews();
    }

    @Override
    protected void onDestroy() {

        // The data manager's orderDetail is cleared after the base teardown.
        super.onDestroy();

        if (null != getDataManager()) {
            getDataManager().orderDetail = null;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Requests the detail again on every resume, while selectedDriver and driverList survive, so a
     * picked driver is still shown after returning. With no current order, a toast is shown and
     * the screen closes.
     */
    @Override
    protected void onResume() {

        super.onResume();

        ObjOrder orderClicked = getDataManager().getCurrentOrder();
        if (null != orderClicked) {

            requestOrderDetail(orderClicked.orderId);
        }
        else {

            MyToast.showResourceText(this, R.string.notice_clicked_order_invalid);
            onBackPressed();
        }
    }
}
