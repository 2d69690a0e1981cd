/*
 * Screen for writing a message, with two tappable fields that each open a list dialog for choosing
 * a target company or a target staff member. Both dialogs are built the same way: a titled
 * MaterialDialog with nine fixed items and a cancel button. Each dialog's callback maps the tapped
 * index to a fixed string and writes it to the debug log under the tag "test". Web replies reach
 * handleWebJson through the usual onNotify gate, and the toolbar back area closes the screen.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quaneria.companyuser.R;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

public class MessageWriteActivity extends BaseActivity implements View.OnClickListener {

    TextView companySelectView;
    TextView staffSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_write);

        initToolbar();
        initViews();
    }

    /**
     * Both views must exist in activity_message_write; each opens its own picker dialog when
     * tapped.
     */
    private void initViews() {
        companySelectView = (TextView)findViewById(R.id.tv_comp_select);
        staffSelectView = (TextView)findViewById(R.id.tv_staff_select);

        companySelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCompanyDialog();
            }
        });

        staffSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStaffDialog();
            }
        });

    }

    /**
     * Hides the action bar's default parts so the layout's title view and back area stand in, with
     * the back area routed to this activity's onClick.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
            titleView.setText("메시지 보내기");

            LinearLayout backButton = (LinearLayout) toolbar.findViewById(R.id.toolbar_back_button);
            backButton.setOnClickListener(this);
        }
    }

    private void handleWebJson(IAppNotify.APP_NOTIFY appNotify, Object obj) {
        if (obj == null) return;
        ProtocolHttpRest rest = (ProtocolHttpRest) obj;
        rest.getType().ordinal();
    }

    private void showCompanyDialog() {

        // A list dialog of nine items; onSelection receives the zero-based index of the tapped
        // item, and the negative button offers cancelling instead of choosing.
        new MaterialDialog.Builder(this)
                .title("대상회사 선택")
                .items("1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999")
                .itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        String msg = "";
                        // Only indexes 0 to 3 map to a string. For 4 to 8 the default branch
                        // returns before logging, so tapping the fifth item (index 4) logs
                        // nothing.
                        switch (which) {
                            case 0:
                                msg = " 11111111111";
                                break;
                            case 1:
                                msg = " 22222222222";
                                break;
                            case 2:
                                msg = " 333333333333";
                                break;
                            case 3:
                                msg = " 444444444";
                                break;
                            default:
                                return;
                        }

                        // Only a chosen index 0 to 3 reaches this line.
                        Log.d("test", msg);
                    }
                })
                .negativeText("취소")
                .show();
    }

    private void showStaffDialog() {

        // Built like showCompanyDialog and differs only in its title, so the two must be edited
        // together to stay alike.
        new MaterialDialog.Builder(this)
                .title("대상직원 선택")
                .items("1111", "2222", "3333", "4444", "5555", "6666", "7777", "8888", "9999")
                .itemsCallback(new MaterialDialog.ListCallback() {

                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        String msg = "";
                        // Same mapping as the company dialog: indexes 0 to 3 are logged and the
                        // rest return without output.
                        switch (which) {
                            case 0:
                                msg = " 11111111111";
                                break;
                            case 1:
                                msg = " 22222222222";
                                break;
                            case 2:
                                msg = " 333333333333";
                                break;
                            case 3:
                                msg = " 444444444";
                                break;
                            default:
                                return;
                        }

                        Log.d("test", msg);
                    }
                })
                .negativeText("취소")
                .show();
    }

    /**
     * Notifications are ignored while the app manager is missing or paused, or while this activity
     * is inactive; other notification kinds go to the base class.
     */
    @Override
    public void onNotify(IAppNotify.APP_NOTIFY appNotify, Object obj) {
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Both the toolbar back area and a btn_back view close the screen through the default back
     * handling.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
            case R.id.btn_back:
                super.onBackPressed();
                break;
        }
    }
}
