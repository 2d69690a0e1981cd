/*
 * Displays the detail of the data manager's current order and lets the user dial its contact
 * numbers, enlarge its request photo, change its call number and open the running report screen.
 * Each request reply comes back through onNotify as WEB_RECV_JSON, and handleResponse routes it by
 * type: detail replies go to onDetailLoaded, which stores the order, sets the action views and
 * binds the texts. Change replies go to onOrderUpdated, which on success asks for the detail
 * again, so the screen refreshes through the same path. orderDetail is the state every handler
 * shares, and onDestroy clears the data manager's orderDetail.
 */
package com.quaneria.companyuser.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.custom.MyToast;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.object.ObjOrderDetail;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * Shows one order's detail and offers dialing, a photo viewer, a call-number change and the
 * running report screen. The detail arrives asynchronously through onNotify, and it is
 * requested again on every resume, so the views are bound only after an ORDER_DETAIL_GET reply.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView toolbarTitle;
    private TextView labelCustomer;
    private TextView customerName;
    private TextView labelPhone;
    private TextView phoneText;
    private TextView labelAddress;
    private TextView addressText;
    private TextView labelMemo;
    private TextView memoText;
    private TextView labelSender;
    private TextView amountText;
    private TextView labelReceiver;
    private TextView receiverText;
    private TextView labelDeliveryDate;
    private TextView deliveryDateText;
    private TextView labelPayment;
    private TextView paymentText;
    private TextView labelQuantity;
    private TextView quantityText;
    private TextView labelExtra;
    private TextView extraText;
    private TextView labelTime;
    private TextView timeText;
    private TextView labelRegion;
    private TextView regionText;
    private TextView labelPhoto;
    private TextView photoNoteText;
    private TextView labelRegistration;
    private TextView registrationText;
    private TextView centerNameText;
    private TextView callPrimaryView;
    private TextView callSecondaryView;
    private TextView callThirdView;
    private TextView stateActionView;
    private TextView completeActionView;
    private TextView productLabel;
    private ImageView photoImage;
    private Button backButton;

    /**
     * Null until the first detail reply. The first reply stores the data manager's object itself,
     * and later replies are copied into it with copyFrom, so this reference stays the same for the
     * activity's life. updateActionButtons, bindDetail, showProductImage and the change dialog
     * skip their work while it is null.
     */
    private ObjOrderDetail orderDetail = null;

    private void resetViews() {

    }

    /**
     * ObjOrder.ORDER_STATE.fromIndex maps stateCode to a state. For STATE_4, STATE_5 and STATE_6
     * the state action view, which dials the receiver, is hidden, and for every other state it is
     * shown. The running report view is shown for any loaded order. Both start GONE in findViews,
     * so neither appears before a detail arrives.
     */
    private void updateActionButtons() {

        ObjOrderDetail order = orderDetail;

        if (null == order) {
            return;
        }

        ObjOrder.ORDER_STATE orderState = ObjOrder.ORDER_STATE.fromIndex(order.stateCode);
        switch (orderState) {
            case STATE_4:
            case STATE_5:
            case STATE_6:
                stateActionView.setVisibility(View.GONE);
                break;
            default:
                stateActionView.setVisibility(View.VISIBLE);
                break;
        }

        completeActionView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the loaded detail into the views. The toolbar title joins the detail title with the
     * string for the order's state code. Each of the three call views is hidden when its number is
     * null or empty, so it can be tapped only when there is a number to check.
     */
    private void bindDetail() {

        ObjOrderDetail order = orderDetail;

        if (null == order) {
            return;
        }

        toolbarTitle.setText(getString(R.string.label_detail_title) + " ( " + getString(ObjOrder.getOrderTypeStringRes(order.stateCode)) + " )");
        centerNameText.setText(order.companyCenterName);

        // A null or zero-length number makes the view GONE. Any other value, even a very short
        // one, leaves it visible, and its length is checked again when dialled.
        if ((null == order.companyCenterTelNo) || (0 == order.companyCenterTelNo.length())) {
            callPrimaryView.setVisibility(View.GONE);
        }
        else {
            callPrimaryView.setVisibility(View.VISIBLE);
        }

        labelCustomer.setText(R.string.label_customer);
        customerName.setText(order.companyName);

        if ((null == order.companyContactTelNo) || (0 == order.companyContactTelNo.length())) {
            callSecondaryView.setVisibility(View.GONE);
        }
        else {
            callSecondaryView.setVisibility(View.VISIBLE);
        }

        labelPhone.setText(R.string.label_phone);
        phoneText.setText(TsUtil.formatPhoneNumber(order.callNo));
        labelAddress.setText(R.string.label_address);
        addressText.setText(order.productName);
        labelMemo.setText(R.string.label_memo);
        memoText.setText(order.productMemo);
        labelSender.setText(R.string.label_sender);
        // Formats both costs with TsUtil.formatNumber and joins them as "<cost> /
        // 추가:<additional>".
        amountText.setText(TsUtil.formatNumber(order.custCost) + " / 추가:" + TsUtil.formatNumber(order.custAdditionalCost));
        labelReceiver.setText(R.string.label_receiver);
        receiverText.setText(order.arriveLocateAddress);
        labelDeliveryDate.setText(R.string.label_delivery_date);
        deliveryDateText.setText(order.arriveLocateRemark);
        labelPayment.setText(R.string.label_payment);
        // The payment row shows the request date and time combined by ObjOrder.formatRequestTime.
        paymentText.setText(ObjOrder.formatRequestTime(order.custRequestDate, order.custRequestTime));
        labelQuantity.setText(R.string.label_quantity);
        quantityText.setText(order.arriveRecvPrsnName);
        labelExtra.setText(R.string.label_extra);
        extraText.setText(TsUtil.formatPhoneNumber(order.arriveRecvPrsnTelNo));
        labelTime.setText(R.string.label_time);
        timeText.setText(order.custReqMsg0);
        labelRegion.setText(R.string.label_region);
        regionText.setText(order.custReqMsg1);
        labelPhoto.setText(R.string.label_photo);
        photoNoteText.setText(order.obtainCompanyName);

        if ((null == order.obtainCompanyContactTelNo) || (0 == order.obtainCompanyContactTelNo.length())) {
            callThirdView.setVisibility(View.GONE);
        }
        else {
            callThirdView.setVisibility(View.VISIBLE);
        }

        labelRegistration.setText(R.string.label_registration);
        // For example, reportPicture "p1.jpg" and reportRecvPrsnName "R" give the fixed prefix,
        // then "p1.jpg", a CRLF line break, then "R". An empty reportPicture drops the prefix and
        // leaves the first line empty. reportPicture is expected to be non-null, as its length is
        // read directly.
        registrationText.setText(((order.reportPicture.length() > 0 ? "등록사진 ":"") + order.reportPicture + "\r\n" + order.reportRecvPrsnName));

        // The photo loads only for a non-null, non-empty URL. Otherwise photoImage keeps its
        // current visibility and content.
        if (null != order.customerReqImgUrl) {

            if (order.customerReqImgUrl.length() > 0) {

                photoImage.setVisibility(View.VISIBLE);

                showProgress(true);

                // Picasso fits the image inside 400x600 and never enlarges it. An 800x600 source
                // scales by the smaller ratio, min(400/800, 600/600) = 0.5, to 400x300, while a
                // 200x300 source stays as it is. NO_CACHE skips the memory cache lookup, so a
                // reloaded order fetches the picture again. Both callbacks clear the progress
                // indicator shown just before.
                Picasso.with(this)
                        .load(order.customerReqImgUrl)
                        .resize(400, 600)
                        .centerInside()
                        .onlyScaleDown()
                        .placeholder(R.drawable.background_image)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .into(photoImage, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                showProgress(false);
                            }

                            @Override
                            public void onError() {
                                showProgress(false);
                            }
                        });
            }
        }
    }

    /**
     * Rebinds the views from orderDetail through bindDetail.
     */
    private void refreshDetail() {

        bindDetail();
    }

    /**
     * Turns off the action bar's built-in title, home and custom views so the toolbar layout's own
     * title view and back area are used instead. toolbarTitle is looked up only when
     * getSupportActionBar returns non-null, and bindDetail later writes the order title into it.
     */
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {

            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);

            LinearLayout goBack = toolbar.findViewById(R.id.toolbar_back_layout);

            goBack.setOnClickListener(this);
        }
    }

    /**
     * Looks up every view and registers this activity as the click listener for the call, action,
     * photo, product label and back views. onClick tells them apart by id. It must run after
     * setContentView, as onCreate does.
     */
    private void findViews() {

        labelCustomer = (TextView)findViewById(R.id.activity_order_detail_label_customer);
        customerName = (TextView)findViewById(R.id.activity_order_detail_label_customer_name);
        labelPhone = (TextView)findViewById(R.id.activity_order_detail_label_phone);
        phoneText = (TextView)findViewById(R.id.activity_order_detail_label_phone_no);
        labelAddress = (TextView)findViewById(R.id.activity_order_detail_label_address);
        addressText = (TextView)findViewById(R.id.activity_order_detail_label_address_no);
        labelMemo = (TextView)findViewById(R.id.activity_order_detail_label_memo);
        memoText = (TextView)findViewById(R.id.activity_order_detail_label_memo_detail);
        labelSender = (TextView)findViewById(R.id.activity_order_detail_label_sender);
        amountText = (TextView)findViewById(R.id.activity_order_detail_label_amount);
        labelReceiver = (TextView)findViewById(R.id.activity_order_detail_label_receiver);
        receiverText = (TextView)findViewById(R.id.activity_order_detail_label_receiver_name);
        labelDeliveryDate = (TextView)findViewById(R.id.activity_order_detail_label_delivery_date);
        deliveryDateText = (TextView)findViewById(R.id.activity_order_detail_label_delivery_date_detail);
        labelPayment = (TextView)findViewById(R.id.activity_order_detail_label_payment);
        paymentText = (TextView)findViewById(R.id.activity_order_detail_label_payment_text);
        labelQuantity = (TextView)findViewById(R.id.activity_order_detail_label_quantity);
        quantityText = (TextView)findViewById(R.id.activity_order_detail_label_quantity_no);
        labelExtra = (TextView)findViewById(R.id.activity_order_detail_label_extra);
        extraText = (TextView)findViewById(R.id.activity_order_detail_label_extra_no);
        labelTime = (TextView)findViewById(R.id.activity_order_detail_label_time);
        timeText = (TextView)findViewById(R.id.activity_order_detail_label_time_value);
        labelRegion = (TextView)findViewById(R.id.activity_order_detail_label_region);
        regionText = (TextView)findViewById(R.id.activity_order_detail_label_region_name);
        labelPhoto = (TextView)findViewById(R.id.activity_order_detail_label_photo);
        photoNoteText = (TextView)findViewById(R.id.activity_order_detail_label_photo_note);
        labelRegistration = (TextView)findViewById(R.id.activity_order_detail_label_registration);
        registrationText = (TextView)findViewById(R.id.activity_order_detail_label_registration_detail);

        centerNameText = (TextView)findViewById(R.id.activity_order_detail_title);

        callPrimaryView = (TextView)findViewById(R.id.activity_order_detail_call_primary);
        callSecondaryView = (TextView)findViewById(R.id.activity_order_detail_call_secondary);
        callThirdView = (TextView)findViewById(R.id.activity_order_detail_call_third);

        productLabel = (TextView)findViewById(R.id.activity_order_detail_label_product_photo);

        stateActionView = (TextView)findViewById(R.id.activity_order_detail_state_action);
        // Both action views start GONE, and only updateActionButtons makes them visible after a
        // detail reply.
        stateActionView.setVisibility(View.GONE);

        completeActionView = (TextView)findViewById(R.id.activity_order_detail_assign_action);
        completeActionView.setVisibility(View.GONE);

        photoImage = (ImageView)findViewById(R.id.activity_order_detail_product_image);

        backButton = (Button)findViewById(R.id.button_back);

        callPrimaryView.setOnClickListener(this);
        callSecondaryView.setOnClickListener(this);
        callThirdView.setOnClickListener(this);

        stateActionView.setOnClickListener(this);
        completeActionView.setOnClickListener(this);

        photoImage.setOnClickListener(this);

        productLabel.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }

    /**
     * Puts a number-keyboard text field in a dialog for a new call number. Only onCenterClick
     * acts: when a detail is loaded, it sends ORDER_CHANGE_CUSTOMER with the order id and the
     * trimmed text as typed, including an empty string. The reply reaches onOrderUpdated.
     */
    private void showChangeCustomerDialog() {

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_edit_text, null);
        final EditText input = v.findViewById(R.id.dialog_edit_input);
        input.setHint(getString(R.string.notice_phone_number));
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        showDialog(getString(R.string.label_phone_no)
                ,""
                ,getString(R.string.button_ok)
                ,getString(R.string.button_cancel)
                ,new CustomDialogListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onCenterClick() {

                        if (null != orderDetail) {

                            String inputTel = input.getText().toString().trim();

                            String[] params = {
                                    "order_id=" + orderDetail.orderId,
                                    "new_call_no=" + inputTel
                            };

                            getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_CHANGE_CUSTOMER, params, null);
                        }
                    }
                }
                ,v);
    }

    /**
     * Strips hyphens and dials only when at least six characters remain. "02-123-4567" becomes
     * "021234567", nine characters, and is dialled, while "12-34" becomes "1234" and shows the
     * invalid-number toast. The other three dial methods apply the same rule to their own number.
     */
    private void dialPrimaryPhone() {

        String phone = orderDetail.companyCenterTelNo.replace("-", "");

        if (6 > phone.length()) {

            getAppManager().showToast(getString(R.string.notice_invalid_phone_number));
            return;
        }

        callPhone(phone);
    }

    private void dialSecondaryPhone() {

        String phone = orderDetail.companyContactTelNo.replace("-", "");

        if (6 > phone.length()) {

            getAppManager().showToast(getString(R.string.notice_invalid_phone_number));
            return;
        }

        callPhone(phone);
    }

    /**
     * Reached from the state action view, which updateActionButtons hides for STATE_4, STATE_5 and
     * STATE_6.
     */
    private void dialReceiverPhone() {

        String phone = orderDetail.arriveRecvPrsnTelNo.replace("-", "");

        if (6 > phone.length()) {

            getAppManager().showToast(getString(R.string.notice_invalid_phone_number));
            return;
        }

        callPhone(phone);
    }

    private void dialThirdPhone() {

        String phone = orderDetail.obtainCompanyContactTelNo.replace("-", "");

        if (6 > phone.length()) {

            getAppManager().showToast(getString(R.string.notice_invalid_phone_number));
            return;
        }

        callPhone(phone);
    }

    /**
     * Opens a dialog with the request photo, returning early when no order or no non-empty URL is
     * loaded. A "&t=" parameter with the current time in seconds is appended, so each opening
     * requests a distinct URL, and NO_CACHE skips the memory cache as well. The 891x891 bound
     * scales a 1782x900 source by 0.5 to 891x450, and smaller sources are not enlarged.
     */
    private void showProductImage() {

        ObjOrderDetail order = orderDetail;

        if (null == order) {

            return;
        }

        if (null == order.customerReqImgUrl) {

            return;
        }

        if (order.customerReqImgUrl.length() <= 0) {

            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_product_detail);
        dialog.setTitle("상품 상세");
        ImageView imageView = (ImageView)dialog.findViewById(R.id.activity_order_detail_product_image);
        showProgress(true);
        String url = order.customerReqImgUrl + "&t=" + TsUtil.currentTimeSeconds();

        Picasso.with(this)
                .load(url)
                .resize(891, 891)
                .centerInside()
                .onlyScaleDown()
                .placeholder(R.drawable.background_image)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        showProgress(false);
                    }

                    @Override
                    public void onError() {
                        showProgress(false);
                    }
                });

        // The dialog's positive button only dismisses it.
        Button button = (Button) dialog.findViewById(R.id.activity_config_dialog_positive);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Opens OrderRunningReportActivity through startActivityWithTransition, and the intent carries
     * no extras.
     */
    private void openRunningReport() {

        Intent intent = new Intent(this, OrderRunningReportActivity.class);
        startActivityWithTransition(intent);
    }

    /**
     * Routes a WEB_RECV_JSON payload, cast to ProtocolHttpRest, by its request type. Detail
     * replies go to onDetailLoaded. Shop cost, customer cost, pay type and customer change replies
     * all go to onOrderUpdated. A null payload and any other type are ignored.
     */
    private void handleResponse(IAppNotify.APP_NOTIFY notify, Object object) {

        if (null == object) {

            return;
        }

        ProtocolHttpRest protocol = (ProtocolHttpRest)object;

        switch (protocol.getType()) {

            case ORDER_DETAIL_GET:
                onDetailLoaded();
                break;
            case ORDER_CHANGE_SHOP_COST:
            case ORDER_CHANGE_CUST_COST:
            case ORDER_CHANGE_CUST_PAY_TYPE:
            case ORDER_CHANGE_CUSTOMER:
                onOrderUpdated();
                break;
            default:
                break;
        }
    }

    /**
     * Busy and progress are cleared first, so the screen is usable whatever the outcome. A
     * non-empty server message is shown on success or failure. A null procedureResult shows the
     * internet error notice instead. procedureResult is cleared at the end so a later notify cannot
     * reread this reply.
     */
    private void onOrderUpdated() {

        setBusy(false);
        showProgress(false);

        String notice = null;

        if (null != getDataManager().procedureResult) {

            // A returnCode of 1 counts as success. The new detail reply then flows through
            // onDetailLoaded, which copies it into the existing orderDetail.
            if (1 == getDataManager().procedureResult.returnCode) {

                // 변경에 성공하면 주문 상세를 다시 요청한다.
                requestOrderDetail(orderDetail.orderId);
            }

            if ((null != getDataManager().procedureResult.returnMessage) && (getDataManager().procedureResult.returnMessage.length() > 0)) {

                notice = getDataManager().procedureResult.returnMessage;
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
     * Handles a detail reply stored by the data manager. A non-null detail is kept, then the
     * action views and texts are refreshed and progress is hidden. With a null detail the screen
     * closes through onBackPressed.
     */
    private void onDetailLoaded() {

        if (null != getDataManager().orderDetail) {

            if (null == orderDetail) {

                orderDetail = getDataManager().orderDetail;
            }
            else {

                orderDetail.copyFrom(getDataManager().orderDetail);
            }

            resetViews();
            updateActionButtons();
            refreshDetail();
            showProgress(false);
        }
        else {

            onBackPressed();
        }
    }

    /**
     * Sends ORDER_DETAIL_GET with the order id as its only parameter. It neither sets busy nor
     * shows progress, and the reply comes back through onNotify.
     */
    private void requestOrderDetail(long orderId) {

        String[] params = {
                "order_id=" + orderId
        };

        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_DETAIL_GET, params, null);
    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY notify, Object object) {

        // Notifications are handled only while the app manager exists, is not paused and this
        // activity is active. At other times they are dropped here, and the next onResume requests
        // the detail again.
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
     * Back ids call super.onBackPressed directly. The product photo label opens the call-number
     * dialog, and the state action view dials the receiver number.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.toolbar_back_layout:
            case R.id.button_back:
                super.onBackPressed();
                break;

            case R.id.activity_order_detail_product_image:
                showProductImage();
                break;

            case R.id.activity_order_detail_label_product_photo:
                showChangeCustomerDialog();
                break;

            case R.id.activity_order_detail_call_primary:
                dialPrimaryPhone();
                break;

            case R.id.activity_order_detail_call_secondary:
                dialSecondaryPhone();
                break;

            case R.id.activity_order_detail_call_third:
                dialThirdPhone();
                break;

            case R.id.activity_order_detail_state_action:
                dialReceiverPhone();
                break;

            case R.id.activity_order_detail_assign_action:
                openRunningReport();
                break;

            default:
                break;

        }
    }

    /**
     * Sets the layout, then the toolbar, then findViews. No request is sent here, because onResume
     * sends the first one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_detail);

        setupToolbar();

        findViews();
    }

    /**
     * Clears the data manager's orderDetail after the base teardown, so it holds no detail from
     * this screen once it closes.
     */
    @Override
    protected void onDestroy() {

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
     * Requests the current order's detail on every resume, so coming back from the running report
     * or the dialer shows fresh data. If the data manager has no current order, a toast is shown
     * and the screen closes.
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
