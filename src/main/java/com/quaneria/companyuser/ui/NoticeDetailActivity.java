/*
 * Loads and shows a single notice. onResume sends a NOTICE_DETAIL_GET request when nothing is
 * loaded yet, and the reply comes back through onNotify and handleWebJson. onNoticeLoaded then
 * copies the notice from the shared data manager and binds its title, content and date to the
 * views. The loaded notice is kept in a field, so later resumes rebind it without sending another
 * request.
 */
package com.quaneria.companyuser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjNoticeDetail;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

/**
 * Shows one notice. The id comes from the "sel_obj_key" extra; the content comes from
 * getDataManager().noticeDetail after a NOTICE_DETAIL_GET reply.
 */
public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private TextView dateView;
    private TextView bodyView;
    /**
     * 0 means no id; onResume requests only ids above 0.
     */
    private int noticeId = 0;
    private ObjNoticeDetail notice = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice_deatil);

        initToolbar();
        initViews();

        Intent intent = getIntent();
        // A missing extra gives 0, so no request is sent and the views stay blank.
        noticeId = intent.getIntExtra("sel_obj_key", 0);
    }

    private void initViews()
    {
        titleView = (TextView)findViewById(R.id.textview_title);
        bodyView = (TextView)findViewById(R.id.textview_body);
        dateView = (TextView)findViewById(R.id.textview_date);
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
            titleView.setText(R.string.notice_detail_activity_title);

            LinearLayout backButton = (LinearLayout)toolbar.findViewById(R.id.toolbar_back_button);
            backButton.setOnClickListener(this);
        }
    }

    private void handleWebJson(IAppNotify.APP_NOTIFY appNotify, Object obj)
    {
        if (obj == null) return;
        ProtocolHttpRest rest = (ProtocolHttpRest)obj;
        switch (rest.getType())
        {
            // Reply types other than NOTICE_DETAIL_GET are ignored.
            case NOTICE_DETAIL_GET:
                onNoticeLoaded();
                break;
        }
    }

    /**
     * Reads the shared field that the reply filled, binds it, then hides the progress indicator.
     */
    private void onNoticeLoaded()
    {
        notice = getDataManager().noticeDetail;
        bindNotice();
        showProgress(false);
    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object obj)
    {
        // Notifications are ignored while the app manager is missing or paused, or while this
        // activity is inactive.
        if (getAppManager() == null) return;
        if (getAppManager().isPaused())  return;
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
    protected void onDestroy()
    {
        // Clears both the local copy and the shared noticeDetail, so a later reader of that field
        // does not see this notice.
        super.onDestroy();
        notice = null;
        if (getDataManager() != null) {
            getDataManager().noticeDetail = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no notice yet, each resume sends a request, so leaving and returning before the
        // reply arrives sends it again; once a notice is loaded, a resume only rebinds it.
        if (notice == null) {
            if(noticeId > 0) {
                requestNotice(noticeId);
            }
        } else {
            bindNotice();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                super.onBackPressed();
                break;
        }
    }

    ////////////////////////////////////////////////////////
    private void requestNotice(int objectIndex)
    {
        // Sends one parameter, so an id of 42 becomes "msg_id=42"; the reply arrives later through
        // onNotify, not as a return value.
        String params[] = new String[1];
        params[0] = "msg_id=" + objectIndex;
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.NOTICE_DETAIL_GET, params, null);
    }

    private void bindNotice()
    {
        // Guards the case where binding is reached before any notice has been loaded, or after a
        // reply that left noticeDetail null.
        if (notice == null) return;
        titleView.setText(notice.title);
        bodyView.setText(notice.content);
        dateView.setText(notice.regDate);
    }

}
