/*
 * Shows the progress-report screen for the data manager's current order: its address, a five-row
 * summary fetched from the server, and entry points for adding report items. onCreate reads the
 * order, then sets up the toolbar and views; each onResume binds the order and requests the
 * summary again, so the screen refreshes after returning from the picture screen. Picture rows
 * open OrderRunningReportImagePickActivity, while the receiver-name and memo rows open a text
 * dialog and send the text themselves. Server replies come back through onNotify; a successful
 * save triggers another summary request.
 */
package com.quaneria.companyuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.custom.MyToast;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjOrder;
import com.quaneria.companyuser.object.ObjOrderRunningReport;
import com.quaneria.companyuser.object.ObjOrderRunningReportSummary;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

/**
 * 주문 진행 보고
 */
public class OrderRunningReportActivity extends BaseActivity
        implements
        View.OnClickListener {

    private static final String LOG_TAG = OrderRunningReportActivity.class.getSimpleName();

    /**
     * titleText is taken from the toolbar in setupToolbar; the other views are found in bindViews.
     */
    private TextView titleText, row1Label, row1Value, row2Label, row2Value, row3Label, row3Value, row4Label, row4Value, row5Label, row5Value, row6Label, row6Value,
            pictureRow1, pictureRow2, pictureRow3, recvPersonButton, memoButton;

    private Button confirmButton;

    /**
     * Read once in onCreate from the data manager's current order. When it is null, bindViews
     * finishes the screen and onResume shows a toast and backs out.
     */
    private ObjOrder order = null;
    /**
     * Stays null until the first summary reply arrives. It then refers to the data manager's own
     * summary object, and later replies are copied into it.
     */
    private ObjOrderRunningReportSummary reportSummary = null;

    /**
     * 주문 정보 바인딩
     */
    private void bindOrderInfo() {

        // Called from onResume only when order is set. The title joins the report title and the
        // label for the order's state code, as "title ( state )", and needs titleText from
        // setupToolbar.
        if (null == order) return;

        // 툴바 타이틀
        titleText.setText(getString(R.string.running_report_title) + " ( " + getString(ObjOrder.getOrderTypeStringRes(order.stateCode)) + " )");

        // 주소
        row1Label.setText(R.string.running_report_row1_label);
        row1Value.setText(order.arriveLocateAddress);
    }

    /**
     * 진행 보고 요약 정보 바인딩
     */
    private void bindSummary() {

        // Rows 2 to 6 show summary texts text0 to text4. text3 and text4 also decide whether the
        // receiver-name and memo dialogs may open.
        if (null == reportSummary) return;

        row2Label.setText(R.string.running_report_row2_label_text_0);
        row2Value.setText(reportSummary.text0);

        row3Label.setText(R.string.running_report_row2_label_text_1);
        row3Value.setText(reportSummary.text1);

        row4Label.setText(R.string.running_report_row2_label_text_2);
        row4Value.setText(reportSummary.text2);

        row5Label.setText(R.string.running_report_row2_label_text_3);
        row5Value.setText(reportSummary.text3);

        row6Label.setText(R.string.running_report_row2_label_text_4);
        row6Value.setText(reportSummary.text4);
    }

    /**
     * 툴바
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarRoot);
        setSupportActionBar(toolbar);

        // The action bar's own title, home and custom views are switched off, so only the toolbar
        // layout's titleText and left button are visible.
        ActionBar appBar = getSupportActionBar();
        if (null != appBar) {
            appBar.setDisplayShowTitleEnabled(false);

            LinearLayout layout = null;

            appBar.setDisplayHomeAsUpEnabled(false);

            appBar.setDisplayShowHomeEnabled(false);

            appBar.setDisplayShowCustomEnabled(false);

            // # 툴바 타이틀
            titleText = toolbar.findViewById(R.id.titleText);

            // 닫기 버튼
            layout = toolbar.findViewById(R.id.toolbar_left_button);

            // The left button goes through onClick, which leaves the screen.
            layout.setOnClickListener(this);
        }
    }

    /**
     * 뷰 바인딩
     */
    private void bindViews() {
        row1Label = findViewById(R.id.row1Label);
        row1Value = findViewById(R.id.row1Value);

        row2Label = findViewById(R.id.row2Label);
        row2Value = findViewById(R.id.row2Value);

        row3Label = findViewById(R.id.row3Label);
        row3Value = findViewById(R.id.row3Value);

        row4Label = findViewById(R.id.row4Label);
        row4Value = findViewById(R.id.row4Value);

        row5Label = findViewById(R.id.row5Label);
        row5Value = findViewById(R.id.row5Value);

        row6Label = findViewById(R.id.row6Label);
        row6Value = findViewById(R.id.row6Value);

        pictureRow1 = findViewById(R.id.pictureRow1);
        pictureRow2 = findViewById(R.id.pictureRow2);
        pictureRow3 = findViewById(R.id.pictureRow3);
        recvPersonButton = findViewById(R.id.recvPersonButton);
        memoButton = findViewById(R.id.memoButton);

        confirmButton = findViewById(R.id.confirmButton);

        // The views are found first, but without an order there is nothing to report on, so the
        // screen closes before any listener is set.
        if (null == order) {
            finish();
            return;
        }

        // 사진 메뉴1
        pictureRow1.setVisibility((order.custRequestOption & 1) > 0 ? View.VISIBLE : View.GONE);

        // custRequestOption is a bit set: 1 shows picture row 1, 2 shows row 2 and 4 shows row 3.
        // For example, 5 (binary 101) shows rows 1 and 3 and hides row 2. Clicks are registered
        // only for visible rows, so the value text of a hidden row does not respond to taps.
        if (pictureRow1.getVisibility() == View.VISIBLE) {
            pictureRow1.setOnClickListener(this);
            row2Value.setOnClickListener(this);
        }

        // 사진 메뉴2
        pictureRow2.setVisibility((order.custRequestOption & 2) > 0 ? View.VISIBLE : View.GONE);

        if (pictureRow2.getVisibility() == View.VISIBLE) {
            pictureRow2.setOnClickListener(this);
            row3Value.setOnClickListener(this);
        }

        // 사진 메뉴3
        pictureRow3.setVisibility((order.custRequestOption & 4) > 0 ? View.VISIBLE : View.GONE);

        if (pictureRow3.getVisibility() == View.VISIBLE) {
            pictureRow3.setOnClickListener(this);
            row4Value.setOnClickListener(this);
        }

        // 인수자명
        recvPersonButton.setOnClickListener(this);
        // The receiver-name and memo rows are clickable whatever custRequestOption holds.
        row5Value.setOnClickListener(this);

        // 진행메모
        memoButton.setOnClickListener(this);
        row6Value.setOnClickListener(this);

        // 확인
        confirmButton.setOnClickListener(this);
    }

    /**
     * 사진보고 1
     */
    private void openPictureType0() {

        // The enum's ordinal is sent as the report type number, so reordering the REPORT_TYPE
        // constants changes the values sent.
        startImagePick(ObjOrderRunningReport.REPORT_TYPE.PICTURE_0.ordinal());
    }

    /**
     * 사진보고 2
     */
    private void openPictureType1() {

        startImagePick(ObjOrderRunningReport.REPORT_TYPE.PICTURE_1.ordinal());
    }

    /**
     * 사진보고 3
     */
    private void openPictureType2() {

        startImagePick(ObjOrderRunningReport.REPORT_TYPE.PICTURE_2.ordinal());
    }

    /**
     * 인수자명 입력
     */
    private void openRecvPersonDialog() {

        if (null == reportSummary) return;
        // The dialog opens only after a summary has loaded and only if its text3 is non-null;
        // otherwise the tap does nothing.
        if (null == reportSummary.text3) return;

        // The edit field is inflated here and passed to showDialog as its custom view, so the
        // listener can read what was typed after the dialog closes.
        final View dialog_view = LayoutInflater.from(this).inflate(R.layout.custom_dlg_edittext, null);
        final EditText input = dialog_view.findViewById(R.id.editText);

        showDialog("인수자명", "",
                getString(R.string.save_text),
                getString(R.string.cancel_text), new CustomDialogListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onCenterClick() {

                        // The report carries only text: the entered value is trimmed, may be
                        // empty, and is sent through the same PICTURE_SAVE request as pictures.
                        // The reply arrives through onNotify and onPictureSaved.
                        ObjOrderRunningReport report = new ObjOrderRunningReport();
                        report.orderId = reportSummary.orderId;
                        report.reportType = ObjOrderRunningReport.REPORT_TYPE.RECV_PRSN.ordinal();
                        report.reportText = input.getText().toString().trim();
                        report.pictureData = null;

                        savePicture(report);
                    }
                }, dialog_view);
    }

    /**
     * 진행 메모
     */
    private void openMemoDialog() {

        if (null == reportSummary) return;
        // Same gate as the receiver-name dialog, but on text4.
        if (null == reportSummary.text4) return;

        final View dialog_view = LayoutInflater.from(this).inflate(R.layout.custom_dlg_edittext, null);
        final EditText input = dialog_view.findViewById(R.id.editText);

        showDialog("진행메모", "",
                getString(R.string.save_text),
                getString(R.string.cancel_text), new CustomDialogListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onCenterClick() {

                        ObjOrderRunningReport report = new ObjOrderRunningReport();
                        report.orderId = reportSummary.orderId;
                        // The MEMO ordinal marks this text as a progress memo.
                        report.reportType = ObjOrderRunningReport.REPORT_TYPE.MEMO.ordinal();
                        report.reportText = input.getText().toString().trim();
                        report.pictureData = null;

                        savePicture(report);
                    }
                }, dialog_view);
    }

    /**
     * JSON 수신 처리
     *
     * @param code   알림 구분
     * @param result 처리 결과
     */
    private void handleJsonResponse(IAppNotify.APP_NOTIFY code, Object result) {

        // The WEB_RECV_JSON payload is expected to be a ProtocolHttpRest. Request types other than
        // the two below are ignored.
        if (null == result) return;

        ProtocolHttpRest processor = (ProtocolHttpRest) result;
        ProtocolHttpRest.HTTP type = processor.getType();

        switch (type) {
            case PICTURE_SAVE:
                onPictureSaved();
                break;

            case ORDER_RUNNING_REPORT_SUMMARY_GET: // 진행 보고 요약 정보
                onSummaryLoaded();
                break;
        }
    }

    /**
     * 요약 정보 처리
     */
    private void onSummaryLoaded() {

        // loadSummary does not show the loading indicator, but a successful save leaves it up
        // until this reply arrives.
        showProgress(false);

        if (null != getDataManager().orderRunningReportSummary) {
            // The first reply is adopted as is. Later replies are copied into the same object
            // through copyFrom.
            if (null == reportSummary) {
                reportSummary = getDataManager().orderRunningReportSummary;
            } else {
                reportSummary.copyFrom(getDataManager().orderRunningReportSummary);
            }
            bindSummary();
        } else {
            // A reply with no summary stored is treated as a server failure, and the screen is
            // left.
            MyToast.showResourceText(this, R.string.cant_access_server_msg);
            onBackPressed();
        }
    }

    /**
     * 이미지, 메모, 인수자명이 저장됨.
     */
    private void onPictureSaved() {

        // Loading is hidden here when there is a message, a failure or no result. On a silent
        // success it stays visible until the summary reload reaches onSummaryLoaded.
        if (null != getDataManager().procedureResult) {

            // A non-empty server message is shown whatever the code is. For example, code 1 with a
            // message shows the alert and also reloads the summary, while code 0 without a message
            // shows the generic server error.
            if (null != getDataManager().procedureResult.returnMessage && getDataManager().procedureResult.returnMessage.length() > 0) {
                showProgress(false);
                showAlert(getDataManager().procedureResult.returnMessage);
            } else if (1 != getDataManager().procedureResult.returnCode) {
                showProgress(false);
                showAlert(getString(R.string.server_error_msg));
            }

            if (1 == getDataManager().procedureResult.returnCode) { // 저장 성공
                loadSummary(order.orderId); // 요약 정보 다시 요청
            }
            // Cleared so that a later save that fails (and stores no result) is not read as this one.
            getDataManager().procedureResult = null;
        } else {
            showProgress(false);
            showAlert(getString(R.string.server_error_msg));
        }
    }

    /**
     * 이미지, 메모, 인수자명 저장
     */
    private void savePicture(ObjOrderRunningReport report) {
        try {
            // A failure while serialising or sending is caught below. Otherwise the result arrives
            // later as a WEB_RECV_JSON notification.
            byte[] bytes = report.toBytes();
            getAppManager().sendRequest(ProtocolHttpRest.HTTP.PICTURE_SAVE, bytes, null);
        } catch (Exception e) {
            // A failure to serialise or send is logged and shown as a server error.
            Log.d(LOG_TAG, String.valueOf(e.getMessage()));
            showAlert(getString(R.string.server_error_msg));
        }
    }

    /**
     * 요약 정보 요청
     */
    private void loadSummary(long orderId) {
        // The request sends one parameter, for example "order_id=123".
        String[] params = {"order_id=" + orderId};
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.ORDER_RUNNING_REPORT_SUMMARY_GET, params, null);
    }

    /**
     * 진행 이미지 선택
     *
     * @param type {@link com.quaneria.companyuser.object.ObjOrderRunningReport.REPORT_TYPE}
     */
    private void startImagePick(int type) {
        // The order id and report type are passed as "_order_id" and "_report_type", which the
        // picture screen reads in its onCreate. When it closes, onResume here requests the summary
        // again.
        Intent intent = new Intent(this, OrderRunningReportImagePickActivity.class);
        intent.putExtra("_order_id", order.orderId);
        intent.putExtra("_report_type", type);
        startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 재 정의 (Override)

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY code, Object result) {

        // A notification is dropped when there is no app manager, when the manager is busy, or
        // when this screen is not active. Codes other than WEB_RECV_JSON go to the base class.
        if (null == getAppManager() || getAppManager().isBusy() || !isActive()) return;

        switch (code) {
            case WEB_RECV_JSON:
                handleJsonResponse(code, result);
                break;
            default:
                super.onNotify(code, result);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each value text and the icon beside it share one action.
        switch (v.getId()) {
            case R.id.row2Value:
            case R.id.pictureRow1:
                openPictureType0();
                break;

            case R.id.pictureRow2:
            case R.id.row3Value:
                openPictureType1();
                break;

            case R.id.pictureRow3:
            case R.id.row4Value:
                openPictureType2();
                break;

            case R.id.row5Value:
            case R.id.recvPersonButton:
                openRecvPersonDialog();
                break;

            case R.id.row6Value:
            case R.id.memoButton:
                openMemoDialog();
                break;

            case R.id.toolbar_left_button:
            case R.id.confirmButton:
                // Both buttons call the base class's back handling directly.
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_running_report);

        // setupToolbar has to run before bindOrderInfo in onResume, because it assigns titleText.
        order = getDataManager().getCurrentOrder();
        setupToolbar();
        bindViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, including the return from the picture screen, so the summary
        // is always fetched fresh.
        if (null != order) {
            bindOrderInfo();
            loadSummary(order.orderId); // 요약 정보 요청
        } else {
            MyToast.showResourceText(this, R.string.cant_access_server_msg);
            onBackPressed();
        }
    }
}
