/*
 * Sets up the notice list screen's toolbar, shows the progress indicator on creation and, one
 * second later, calls refreshList through a Handler. Web replies reach handleWebJson through the
 * same onNotify gate as the other screens, and the toolbar back area closes the screen.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_list);

        initToolbar();
        initList();

        showProgress(true);
        // The handler does not check the what value 1; any message it receives leads to
        // refreshList.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity
     * (the main thread), and refreshList runs there. Returning true marks the message as handled.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            refreshList();
            return true;
        }
    });

    private void refreshList()
    {

    }

    private void initToolbar()
    {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            TextView titleView = (TextView)toolbar.findViewById(R.id.toolbar_title);
            // The title comes from a string resource, and the back area is routed to this
            // activity's onClick.
            titleView.setText(R.string.notice_list_activity_title);

            LinearLayout backButton = (LinearLayout)toolbar.findViewById(R.id.toolbar_back_button);
            backButton.setOnClickListener(this);
        }
    }

    private void initList()
    {

    }

    private void handleWebJson(IAppNotify.APP_NOTIFY appNotify, Object obj)
    {
        if (obj == null) return;
        ProtocolHttpRest rest = (ProtocolHttpRest)obj;
        rest.getType().ordinal();
    }


    @Override
    public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object obj) {
        // Notifications are ignored while the app manager is missing or paused, or while this
        // activity is inactive; other notification kinds go to the base class.
        if (getAppManager() == null) return;
        if (getAppManager().isPaused()) return;
        if (!isActive()) return;
        switch (appNotify) {
            case WEB_RECV_JSON:
                handleWebJson(appNotify, obj);
                break;
            default:
                super.onNotify(appNotify, obj);
                break;
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back area is handled, and it closes the screen through the default back
        // handling.
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                super.onBackPressed();
                break;
        }
    }
}
