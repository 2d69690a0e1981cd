/*
 * Shows the logged-in user's details as rows of header and body text. onCreate sets up the
 * toolbar, looks up the views and sends COMPANY_USER_INFO_GET. The reply arrives through onNotify;
 * handleProtocolResponse then takes myInfo from the data manager and bindUserInfo writes it into
 * the views. The name, the id and the next four pairs are always written. The last four rows are
 * made visible and filled only when their header is not blank.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjMyInfo;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

public class LoginUserInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each fieldN/fieldN+1 pair holds the title and item TextViews of one layout row. Example:
     * field11Text and field12Text are txt_title_7 and txt_item_7, and row6View is layout_row_6.
     */
    private TextView nameText;
    private TextView idText;
    private View row1View;
    private TextView field3Text;
    private TextView field4Text;
    private View row2View;
    private TextView field5Text;
    private TextView field6Text;
    private View row3View;
    private TextView field7Text;
    private TextView field8Text;
    private View row4View;
    private TextView field9Text;
    private TextView field10Text;
    private View row5View;
    private TextView field11Text;
    private TextView field12Text;
    private View row6View;
    private TextView field13Text;
    private TextView field14Text;
    private View row7View;
    private TextView field15Text;
    private TextView field16Text;
    private View row8View;
    private TextView field17Text;
    private TextView field18Text;
    private View row9View;

    /**
     * Null until the info reply arrives, and set from the data manager's myInfo.
     */
    private ObjMyInfo userInfo = null;

    private void bindUserInfo() {
        // A null userInfo leaves every view as the layout set it.
        if (null == userInfo) return;

        nameText.setText(userInfo.header0);
        idText.setText(userInfo.body0);

        field3Text.setText(userInfo.header1);
        field4Text.setText(userInfo.body1);

        field5Text.setText(userInfo.header2);
        field6Text.setText(userInfo.body2);

        field7Text.setText(userInfo.header3);
        field8Text.setText(userInfo.body3);

        field9Text.setText(userInfo.header4);
        field10Text.setText(userInfo.body4);

        // Rows 6 to 9 are only ever made visible, never hidden here. Example: a blank header5
        // leaves field11Text, field12Text and row6View untouched.
        if (!TsUtil.isBlank(userInfo.header5)) {
            field11Text.setVisibility(View.VISIBLE);
            field12Text.setVisibility(View.VISIBLE);
            row6View.setVisibility(View.VISIBLE);

            field11Text.setText(userInfo.header5);
            field12Text.setText(userInfo.body5);
        }
        if (!TsUtil.isBlank(userInfo.header6)) {
            field13Text.setVisibility(View.VISIBLE);
            field14Text.setVisibility(View.VISIBLE);
            row7View.setVisibility(View.VISIBLE);

            field13Text.setText(userInfo.header6);
            field14Text.setText(userInfo.body6);
        }
        if (!TsUtil.isBlank(userInfo.header7)) {
            field15Text.setVisibility(View.VISIBLE);
            field16Text.setVisibility(View.VISIBLE);
            row8View.setVisibility(View.VISIBLE);

            field15Text.setText(userInfo.header7);
            field16Text.setText(userInfo.body7);
        }
        if (!TsUtil.isBlank(userInfo.header8)) {
            field17Text.setVisibility(View.VISIBLE);
            field18Text.setVisibility(View.VISIBLE);
            row9View.setVisibility(View.VISIBLE);

            field17Text.setText(userInfo.header8);
            field18Text.setText(userInfo.body8);
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar can return
        // it.
        setSupportActionBar(toolbar);

        // get a reference to the action bar
        ActionBar actionBar = getSupportActionBar();

        // Built-in title, home and custom display are turned off. The title goes in the toolbar's
        // own TextView, and the back layout uses this activity's click listener; nothing is wired
        // when the action bar is null.
        if (null != actionBar)
        {
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setDisplayHomeAsUpEnabled(false);

            actionBar.setDisplayShowHomeEnabled(false);

            actionBar.setDisplayShowCustomEnabled(false);

            TextView titleText = (TextView)toolbar.findViewById(R.id.toolbar_title_text);
            titleText.setText(R.string.login_user_info_title);

            LinearLayout backButton = (LinearLayout)toolbar.findViewById(R.id.layout_back_button);
            backButton.setOnClickListener(this);
        }
    }

    /**
     * Must run after setContentView, or every lookup returns null and bindUserInfo fails.
     */
    private void bindViews() {
        nameText = (TextView) findViewById(R.id.txt_name);
        idText = (TextView) findViewById(R.id.txt_id);
        row1View = findViewById(R.id.layout_row_1);

        field3Text = (TextView) findViewById(R.id.txt_title_3);
        field4Text = (TextView) findViewById(R.id.txt_item_3);
        row2View = findViewById(R.id.layout_row_2);

        field5Text = (TextView) findViewById(R.id.txt_title_4);
        field6Text = (TextView) findViewById(R.id.txt_item_4);
        row3View = findViewById(R.id.layout_row_3);

        field7Text = (TextView) findViewById(R.id.txt_title_5);
        field8Text = (TextView) findViewById(R.id.txt_item_5);
        row4View = findViewById(R.id.layout_row_4);

        field9Text = (TextView) findViewById(R.id.txt_title_6);
        field10Text = (TextView) findViewById(R.id.txt_item_6);
        row5View = findViewById(R.id.layout_row_5);

        field11Text = (TextView) findViewById(R.id.txt_title_7);
        field12Text = (TextView) findViewById(R.id.txt_item_7);
        row6View = findViewById(R.id.layout_row_6);

        field13Text = (TextView) findViewById(R.id.txt_title_8);
        field14Text = (TextView) findViewById(R.id.txt_item_8);
        row7View = findViewById(R.id.layout_row_7);

        field15Text = (TextView) findViewById(R.id.txt_title_9);
        field16Text = (TextView) findViewById(R.id.txt_item_9);
        row8View = findViewById(R.id.layout_row_8);

        field17Text = (TextView) findViewById(R.id.txt_title_10);
        field18Text = (TextView) findViewById(R.id.txt_item_10);
        row9View = findViewById(R.id.layout_row_9);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.layout_back_button: {
                // The toolbar back layout closes the screen the same way as the system back
                // button.
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user_info_main);

        setupToolbar();
        bindViews();
        requestUserInfo();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void requestUserInfo() {
        // Busy stays set until onUserInfoLoaded clears it.
        setBusy(true);
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_USER_INFO_GET, null, null);
    }

    private void handleProtocolResponse(IAppNotify.APP_NOTIFY eWhat, Object arg) {
        // Only COMPANY_USER_INFO_GET is handled; other request types are ignored.
        if (null == arg) return;
        ProtocolHttpRest.HTTP eType = ((ProtocolHttpRest) arg).getType();
        switch (eType) {
            case COMPANY_USER_INFO_GET: {
                onUserInfoLoaded();
                break;
            }
        }
    }

    private void onUserInfoLoaded() {
        // myInfo may be null, and bindUserInfo then leaves the views unchanged; busy is cleared
        // either way.
        userInfo = getDataManager().myInfo;
        bindUserInfo();

        setBusy(false);
    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY eWhat, Object arg) {
        // Same guard as the other screens: no app manager, busy or inactive drops the
        // notification. Only WEB_RECV_JSON is handled here.
        if (null == getAppManager()) return;
        if (getAppManager().isBusy()) return;
        if (!isActive()) return;
        switch (eWhat) {
            case WEB_RECV_JSON: {
                handleProtocolResponse(eWhat, arg);
                break;
            }
            default: {
                super.onNotify(eWhat, arg);
            }
        }
    }

}
