/*
 * Lets the user write a message to the target held in the data manager's sendMsgTarget, and sends
 * it as a SEND_MSG_TO_SHOP string request. onResume reads the target and shows its name. The send
 * button trims the text, shows progress and posts a delayed message to the handler, whose callback
 * calls doSendMessage on the UI thread. doSendMessage sets the busy flag and fires the request.
 * The reply comes back through onNotify as WEB_RECV_JSON, and handleSendResult clears progress and
 * the flag, shows the server's message and leaves the screen when the result code is 1.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjSendMsgTarget;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

public class SendMsgToShopActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until onResume copies it from the data manager; doSendMessage treats null as target id
     * 0 and then sends nothing.
     */
    private ObjSendMsgTarget target = null;

    private TextView targetView;
    private EditText messageInput;
    /* 1초 뒤에 UI 스레드에서 메시지를 전송한다. */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // runOnUiThread posts doSendMessage to the UI thread, or runs it at once when the
            // callback is already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doSendMessage();
                }
            });

            // Returning true tells the Handler the message is consumed, so no further handling
            // follows.
            return true;
        }
    });

    private void showTarget() {
        // With no target, the view keeps whatever text it already had.
        if (target == null)
            return;
        this.targetView.setText(target.targetName);
    }

    private void initToolbar() {  /* 상단 바 */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
            ab.setDisplayShowCustomEnabled(false);

            TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.textViewTitle);
            toolbarTitle.setText(R.string.title_msgtosite);

            LinearLayout layoutBack = (LinearLayout) toolbar.findViewById(R.id.layoutBack);
            layoutBack.setOnClickListener(this);
        }
    }

    private void initViews() {
        this.targetView = (TextView) findViewById(R.id.targetView);
        this.messageInput = (EditText) findViewById(R.id.messageInput);

        Button buttonSend = (Button) findViewById(R.id.buttonSend);
        buttonSend.setOnClickListener(this);

        Button buttonCancel = (Button) findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);
    }

    private void sendMessage() {
        String chatMessage;
        chatMessage = messageInput.getText().toString().trim();
        // Trimming first makes whitespace-only text count as empty, so for example "   " gets the
        // alert and no request is sent.
        if (chatMessage == null || chatMessage.length() == 0) {
            showAlert("보내실 내용을 입력 해 주십시오.");
            return;
        }

        // Progress stays up through the one-second delay; doSendMessage hides it when it aborts,
        // and handleSendResult hides it when a reply comes.
        showProgress(true);

        // Pressing send twice within the delay queues two attempts. The isBusy check in
        // doSendMessage drops the second while the first is pending.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void onRecvJson(IAppNotify.APP_NOTIFY notify, Object data) {
        if (data == null) {
            return;
        }

        // Data for WEB_RECV_JSON is expected to be a ProtocolHttpRest; only SEND_MSG_TO_SHOP
        // replies are acted on, and other types are ignored.
        ProtocolHttpRest protoRecv = (ProtocolHttpRest) data;
        switch (protoRecv.getType()) {
            case SEND_MSG_TO_SHOP:
                handleSendResult();
                break;

            default:
                break;
        }
    }

    /**
     * Progress and the request flag are cleared before procedureResult is examined. A result code of 1
     * closes the screen. procedureResult is reset to null only after handling: in the dialog's center
     * button, or at once when the message is empty.
     */
    private void handleSendResult() {
        showProgress(false);
        setBusy(false);

        if (getDataManager().procedureResult != null) {
            // returnMessage is read without a null check, so the server result must carry a
            // non-null string here.
            if (getDataManager().procedureResult.returnMessage.length() > 0) {
                showAlert(getDataManager().procedureResult.returnMessage, new CustomDialogListener() {
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onCenterClick() {
                        // The return code is read when the center button is pressed, from the same
                        // procedureResult that is set to null only afterwards.
                        if (1 == getDataManager().procedureResult.returnCode) {
                            onBackPressed();
                        }
                        getDataManager().procedureResult = null;
                    }
                });
            } else {
                if (1 == getDataManager().procedureResult.returnCode) {
                    onBackPressed();
                }
                getDataManager().procedureResult = null;
            }
        }
    }

    private void doSendMessage() {
        String message;
        // Defaults to 0 when no target is set, which the check below rejects.
        int targetId = this.target == null ? 0 : this.target.targetId;
        // The text is read again here rather than passed from sendMessage, so edits made during
        // the delay are what gets sent.
        if (messageInput.getText() == null) {
            message = "";
        } else {
            message = messageInput.getText().toString().trim();
        }

        // No target, a target id of 0 or empty text sends nothing, the request flag stays unset and
        // the progress is hidden.
        if (targetId == 0 || message.length() == 0) {
            showProgress(false);
            return;
        }

        // This check comes after the empty-text check, so an aborted attempt never reaches the
        // busy flag.
        if (isBusy()) {
            return;
        }

        // Cleared only in handleSendResult, once the SEND_MSG_TO_SHOP reply has been handled.
        setBusy(true);

        // Parameters are passed as key=value strings; msg_typ is always 0, and the trimmed text
        // goes in as typed, with no encoding done here.
        String[] parameters = {
                "target_id=" + targetId,
                "msg_typ=" + 0,
                "msg_body=" + message
        };
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.SEND_MSG_TO_SHOP, parameters, null);    /* 사이트에 메시지 보내기 */

    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY notify, Object data) {
        // Notifications are dropped while the app manager is absent or paused or the activity is
        // not active; notify types other than WEB_RECV_JSON go to BaseActivity.
        if (getAppManager() == null || getAppManager().isPaused()) {
            return;
        }
        if (!isActive()) {
            return;
        }

        switch (notify) {
            case WEB_RECV_JSON:
                onRecvJson(notify, data);
                break;

            default:
                super.onNotify(notify, data);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Cancel and the toolbar back area both call super.onBackPressed directly, the same as the
        // override above.
        switch (v.getId()) {
            case R.id.buttonSend:
                sendMessage();
                break;

            case R.id.buttonCancel:
            case R.id.layoutBack:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_msg_to_shop);

        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so a target changed while this screen was hidden is picked up
        // before the name is shown.
        this.target = getDataManager().sendMsgTarget;

        showTarget();
    }
}
