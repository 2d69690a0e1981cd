/*
 * Shows the terms screen and requires the agree checkbox before the user can continue. Checking
 * the box enables the confirm button, and confirming with agreement records it in the config
 * manager and replaces this screen with IntroActivity. onNotify drops notifications while paused
 * or inactive, and server replies reach an onRecvJson that acts on no type.
 */
package com.quaneria.companyuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

public class TermActivity extends BaseActivity {

    private Button confirmButton;

    private CheckBox agreeCheck;

    /**
     * Holds 1 when the checkbox is checked and 0 otherwise; the confirm click reads this value,
     * not the checkbox.
     */
    private int agreeState = 0;

    private void onRecvJson(IAppNotify.APP_NOTIFY notify, Object data) {
        if (data == null) {
            return;
        }

        ProtocolHttpRest protoRecv = (ProtocolHttpRest) data;
        switch (protoRecv.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY notify, Object data) {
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

    protected void openIntro() {
        Intent intent = new Intent(TermActivity.this, IntroActivity.class);
        startActivity(intent);
        // finish removes the terms screen, so going back from the intro does not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_term);

        confirmButton = (Button) findViewById(R.id.confirmButton);

        agreeCheck = (CheckBox) findViewById(R.id.agreeCheck);
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreeState = 1;
                } else {
                    agreeState = 0;
                }

                // The button is only ever enabled here; unchecking sets agreeState to 0 but leaves
                // the button enabled, so the click handler shows the toast instead.
                if (agreeState == 1) {
                    confirmButton.setEnabled(true);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeState == 0) {
                    Toast.makeText(getApplicationContext(), "모든 이용 약관에 동의하셔야 이용 가능합니다.", Toast.LENGTH_SHORT).show();
                } else {
                    // The agreement is stored before navigating, so it is recorded even though
                    // this screen then finishes.
                    getConfigManager().setTermAgreed(true);
                    openIntro();
                }
            }
        });

    }
}
