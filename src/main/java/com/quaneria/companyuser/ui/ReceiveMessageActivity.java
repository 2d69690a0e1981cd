/*
 * Shows one received message taken from the data manager's queue, with its subject, sender, date
 * and content. The first onResume polls the queue; the message is kept for later resumes, and if
 * the queue is empty an alert is shown and the screen finishes. The confirm button and the
 * toolbar's left button both leave the screen.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjRecvMsg;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

/**
 * 수신 메시지 보기
 */
public class ReceiveMessageActivity extends BaseActivity implements View.OnClickListener {

    private TextView subjectText, contentText, senderText, dateText;

    /**
     * Polled in the first onResume and kept, so returning to the screen does not take another
     * message from the queue.
     */
    private ObjRecvMsg message = null;

    /**
     * 메시지 내역을 보여 줍니다.
     */
    private void bindMessage() {
        // Fills the four text views, which bindViews must have found first.
        if (null == message) return;

        subjectText.setText(message.title);
        senderText.setText(message.registrant);
        dateText.setText(message.regDate);
        contentText.setText(message.content);
    }

    /**
     * 툴바
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbarRoot);
        setSupportActionBar(toolbar);

        ActionBar appBar = getSupportActionBar();
        if (null != appBar) {
            appBar.setDisplayShowTitleEnabled(false);

            LinearLayout layout = null;
            TextView textView;

            appBar.setDisplayHomeAsUpEnabled(false);

            appBar.setDisplayShowHomeEnabled(false);

            appBar.setDisplayShowCustomEnabled(false);

            // # 툴바 타이틀
            textView = toolbar.findViewById(R.id.titleText);
            // The title is fixed here, because the action bar's own title is switched off.
            textView.setText(R.string.read_message_title);

            // 닫기 버튼
            layout = toolbar.findViewById(R.id.toolbar_left_button);
            // Taps on the left button are handled in onClick, which leaves the screen.
            layout.setOnClickListener(this);
        }
    }

    /**
     * 뷰 바인딩
     */
    private void bindViews() {
        subjectText = findViewById(R.id.subjectText);
        senderText = findViewById(R.id.senderText);
        contentText = findViewById(R.id.contentText);
        dateText = findViewById(R.id.dateText);

        Button btn = findViewById(R.id.confirmButton);
        btn.setOnClickListener(this);
    }

    private void handleJsonResponse(IAppNotify.APP_NOTIFY code, Object result) {
        if (null == result) return;

        ProtocolHttpRest processor = (ProtocolHttpRest) result;
        ProtocolHttpRest.HTTP type = processor.getType();

        switch (type) {

        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    // 재 정의 (Override)

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY code, Object result) {

        // A notification is dropped when there is no app manager, when it is busy, or when the
        // screen is not active. Other codes go to the base class.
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
        int id = v.getId();

        // Both ids lead to the base class's back handling.
        switch (id) {
            case R.id.confirmButton:
            case R.id.toolbar_left_button:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_read);

        setupToolbar();
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 수신 메시지 가져 옴
        if (null == message) {
            // pollRecvMsg returns null when nothing is waiting, which leads to the alert below.
            message = getDataManager().pollRecvMsg();
        }

        if (null == message) {
            // The screen finishes right after the alert is requested.
            showAlert("읽어 올 메세지가 더이상 없습니다. 확인 해 주십시오.");
            finish();
        } else {
            bindMessage();
        }
    }
}
