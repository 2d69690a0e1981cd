/*
 * Runs the app's startup sequence. Every resume first sends the user to TermActivity until the
 * terms are agreed, then asks for the phone permissions, then requests application info from the
 * server. Server replies come back through onNotify as WEB_RECV_JSON and are routed by request
 * type. App info leads to a version check, the login-user list leads to an automatic login, a
 * company picker or the manual form, and a login with a key leads to a company-list request. A
 * non-empty company list makes the handler open MainActivity after 800 ms. The permissionAsked
 * flag stops the resume that follows the permission dialog from sending a second request.
 */
package com.quaneria.companyuser.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quaneria.companyuser.R;
import com.quaneria.companyuser.common.TsUtil;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.manager.UpdateManager;
import com.quaneria.companyuser.object.ObjDeviceInfo;
import com.quaneria.companyuser.object.ObjKeyObjectPair;
import com.quaneria.companyuser.object.ObjKeyObjectPairList;
import com.quaneria.companyuser.object.ObjLoginUser;
import com.quaneria.companyuser.object.ObjMyCompany;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.service.BackgroundService;
import com.quaneria.companyuser.ui.adapter.DlgKeyObjectPairAdapter;
import com.quaneria.companyuser.ui.base.BaseActivity;

import java.util.List;

public class IntroActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText = null;
    private LinearLayout loginForm;
    private EditText loginIdInput;
    private EditText passwordInput;
    /**
     * Sent as login_type in the user-list and login requests; nothing in this class changes it
     * from 1.
     */
    private int loginType = 1;
    /**
     * Holds either the only listed user or the one picked in the selection dialog, and is passed
     * on to requestLogin.
     */
    private ObjLoginUser selectedUser = null;
    /**
     * True from the permission request until the next onResume, which clears it and does nothing
     * else, so the flow goes on only through the code 101 result.
     */
    private boolean permissionAsked = false;
    /**
     * Requested together under code 101: if any one is missing, all three are asked for in one
     * dialog.
     */
    private static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE};

    /**
     * Messages are keyed by HANDLER_REQUEST_WHAT ordinal; only GO_NEXT_SCREEN is handled, and any
     * other value returns false.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // fromOrdinal indexes the cached values array, so a what outside 0..1 throws
            // ArrayIndexOutOfBoundsException.
            HANDLER_REQUEST_WHAT eMsg = HANDLER_REQUEST_WHAT.fromOrdinal(msg.what);

            switch(eMsg) {
                case GO_NEXT_SCREEN: {
                    // Clears the busy state that loginWithPassword set before this screen goes
                    // away.
                    setBusy(false);

                    goToMainScreen();
                    return true;
                }
            }
            return false;
        }
    });

    /**
     * BackgroundService is started before MainActivity opens. CLEAR_TOP with SINGLE_TOP reuses a
     * MainActivity already in the task, and finish drops this screen so back cannot return to it.
     */
    public void goToMainScreen() {
        Intent intent = new Intent(this, BackgroundService.class);
        startService(intent);

        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithTransition(mainIntent);
        finish();
    }

    /**
     * The 800 ms delay is posted to the main-thread handler; GO_NEXT_SCREEN then calls
     * goToMainScreen.
     */
    public void scheduleNextScreen() {
        handler.sendEmptyMessageDelayed(HANDLER_REQUEST_WHAT.GO_NEXT_SCREEN.ordinal(), 800);
    }

    @Override
    public void onBackPressed() {
        // Back goes to confirmExit instead of the default finish; the exit menu item takes the
        // same path.
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_login:
                attemptLogin();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.intro_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_exit:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                int i = 0;
                for (; i < grantResults.length; ++i) {
                    if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                        break;
                    }
                }
                requestAppInfoAfterPermission();
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the permission dialog, so
        // checkTermsThenProceed must tell that case apart.
        checkTermsThenProceed();
    }

    /**
     * Three branches. Terms not agreed opens TermActivity and finishes. A pending permission
     * request only clears the flag and waits for onRequestPermissionsResult. Otherwise, all
     * permissions granted goes straight to requestAppInfo.
     */
    private void checkTermsThenProceed() {
        if (!getConfigManager().isTermAgreed()) {
            startActivityWithTransition(new Intent(this, TermActivity.class));
            finish();
        } else if (permissionAsked) {
            // the code 101 result goes on through requestAppInfoAfterPermission
            permissionAsked = false;
        } else {
            for (String permission : PHONE_PERMISSIONS) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                    permissionAsked = true;
                    // The return after the first missing permission makes sure the dialog is
                    // requested once for the whole array.
                    ActivityCompat.requestPermissions(this, PHONE_PERMISSIONS, 101);
                    return;
                }
            }
            requestAppInfo();
        }
    }

    private void requestAppInfo() {
        // Without a network it returns before showing progress, so nothing moves on until a later
        // resume calls this again.
        if (hasNoNetwork()) return;

        showProgress(true);
        String[] args = new String[1];
        // The same 1027 value is compared in checkAppVersion and sent by requestLogin and
        // loginWithPassword.
        args[0] = "app_version=1027";
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.APPLICATION_INFO_GET, args,null);
    }

    /**
     * Sends the same APPLICATION_INFO_GET request as requestAppInfo; it is reached from the
     * permission result and not from onResume.
     */
    private void requestAppInfoAfterPermission() {
        if (hasNoNetwork()) return;

        showProgress(true);
        String[] args = new String[1];
        args[0] = "app_version=1027";
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.APPLICATION_INFO_GET, args,null);
    }

    private void checkAppVersion() {
        // the server reports a version newer than this build
        if (getDataManager().applicationInfo.appVersion > 1027) {
            // An allowLowVersion other than 1 forces the update, and the dialog's negative button
            // becomes exit. Example: appVersion 1030 with allowLowVersion 1 gives an optional
            // update whose negative button goes on to requestLoginUserList.
            showUpdateDialog(1 != getDataManager().applicationInfo.allowLowVersion);
        } else {
            requestLoginUserList();
        }
    }

    private void initViews() {
        titleText = (TextView)findViewById(R.id.title_text);
        // The title shows the app manager's version string.
        titleText.setText(getAppManager().getVersion());

        loginForm = (LinearLayout)findViewById(R.id.login_form);
        // The login form starts hidden; only showLoginForm reveals it.
        loginForm.setVisibility(View.GONE);
        loginIdInput = (EditText) findViewById(R.id.input_id);
        passwordInput = (EditText) findViewById(R.id.input_password);
        Button submitBtn = (Button) findViewById(R.id.btn_login);
        submitBtn.setOnClickListener(this);
    }

    private void attemptLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty and only shows a
        // toast; no request is sent.
        String loginId = loginIdInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        if (0 == loginId.length() || 0 == password.length()) {
            getAppManager().showToast("아이디 및 비밀번호를 입력 해 주십시오");
            return;
        }
        loginWithPassword(loginId, password);
    }

    /**
     * arg is cast to ProtocolHttpRest only to read the request type. Each handler reads the reply
     * data from the data manager, and types not listed here are ignored.
     */
    private void handleProtocolResponse(IAppNotify.APP_NOTIFY eWhat, Object arg) {
        if (null == arg) return;
        ProtocolHttpRest.HTTP eType = ((ProtocolHttpRest)arg).getType();
        switch (eType) {
            case APPLICATION_INFO_GET: {
                onAppInfoLoaded();
                break;
            }
            case COMPANY_USER_LOGIN_USER_LIST: {
                onLoginUserListLoaded();
                break;
            }
            case COMPANY_USER_LOGIN: {
                onCompanyUserLogin();
                break;
            }
            case COMPANY_USER_LOGIN_WITH_PWD: {
                onLoginWithPasswordResult();
                break;
            }
            case COMPANY_USER_COMPANY_LIST: {
                onCompanyListLoaded();
                break;
            }
        }
    }

    private void onAppInfoLoaded() {
        // Hides the progress that requestAppInfo showed.
        showProgress(false);
        checkAppVersion();
    }

    /**
     * A null or empty list opens the manual form. Exactly one user logs in as that user with no
     * dialog. Two or more open the selection dialog.
     */
    private void onLoginUserListLoaded() {
        if (null == getDataManager().loginUserList || 0 == getDataManager().loginUserList.getUsers().size()) {
            showLoginForm();
        } else if (1 == getDataManager().loginUserList.getUsers().size()) {
            selectedUser = getDataManager().loginUserList.getUsers().get(0);
            requestLogin(selectedUser);
        } else showUserSelectDialog();
    }

    /**
     * resultCode 0 shows the server message and keeps the form. 1 goes on to the login-key check.
     * Any other code shows a dialog whose confirm button opens CompanyUserMobileCertifyReq.
     */
    private void onLoginWithPasswordResult() {
        if (0 == getDataManager().loginInfoHttp.resultCode) {
            setBusy(false);
            getAppManager().showToast(getDataManager().loginInfoHttp.resultMessage);
        } else if (1 == getDataManager().loginInfoHttp.resultCode) {
            String msg;
            if (null != getDataManager().loginInfoHttp) {
                if (getDataManager().loginInfoHttp.hasLoginKey()) {
                    // The trimmed id and password are stored only here, after a login that returns
                    // a key, and showLoginForm fills them in next time.
                    getConfigManager().setLastLoginId(loginIdInput.getText().toString().trim());
                    getConfigManager().setLastLoginPw(passwordInput.getText().toString().trim());

                    // The company in the login reply becomes myCompany before the list is fetched.
                    // Busy stays set until onCompanyListLoaded schedules the next screen.
                    ObjMyCompany selCompany = new ObjMyCompany();
                    selCompany.companyId = getDataManager().loginInfoHttp.companyId;
                    selCompany.companyName = getDataManager().loginInfoHttp.companyName;
                    getDataManager().myCompany = selCompany;
                    requestCompanyList();
                    return;
                } else {
                    setBusy(false);
                    msg = getDataManager().loginInfoHttp.resultMessage;
                }
            } else {
                setBusy(false);
                msg = getString(R.string.error_login) + " [" + TsUtil.getPhoneNumber(this) + "]";
            }

            // logout is false here because the form the user typed into is already visible.
            showMessageDialog(msg, false);
        } else {
            setBusy(false);
            new MaterialDialog.Builder(this)
                    .title("인증실패")
                    .content(getDataManager().loginInfoHttp.resultMessage)
                    .positiveText("확인")
                    .negativeText("취소")
                    .onPositive(new MaterialDialog.SingleButtonCallback()
                    {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                        {
                            Intent intent = new Intent(IntroActivity.this, CompanyUserMobileCertifyReq.class);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Handles the result of the device-based requestLogin. A login key follows the same company
     * setup as the password path. Otherwise the message dialog uses logout true, so pressing OK
     * opens the manual form.
     */
    private void onCompanyUserLogin() {
        String msg = null;
        if (null != getDataManager().loginInfoHttp) {
            if (getDataManager().loginInfoHttp.hasLoginKey()) {
                ObjMyCompany selCompany = new ObjMyCompany();
                selCompany.companyId = getDataManager().loginInfoHttp.companyId;
                selCompany.companyName = getDataManager().loginInfoHttp.companyName;
                getDataManager().myCompany = selCompany;
                requestCompanyList();
                return;
            } else msg = getDataManager().loginInfoHttp.resultMessage;
        } else msg = getString(R.string.error_login) + " [" + TsUtil.getPhoneNumber(this) + "]";
        showMessageDialog(msg, true);
    }

    private void onCompanyListLoaded() {
        // A null or empty company list shows an error and then the manual form; otherwise
        // navigation waits for the delayed handler message.
        if (null == getDataManager().myCompanyList || 0 == getDataManager().myCompanyList.getCompanies().size()) {
            showMessageDialog(getString(R.string.error_user_no_company), true);
        } else scheduleNextScreen();
    }

    protected void requestLoginUserList() {
        String loginType = String.valueOf(this.loginType);
        // The device id from ObjDeviceInfo is sent as mobile_no to find the users linked to this
        // device.
        String mobileNo = new ObjDeviceInfo(this).getDeviceId();
        String[] args = new String[2];
        args[0] = "login_type=" + loginType;
        args[1] = "mobile_no=" + mobileNo;
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_USER_LOGIN_USER_LIST, args, null);
    }

    protected void requestCompanyList() {
        // Sent with no arguments; the reply fills myCompanyList for onCompanyListLoaded.
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_USER_COMPANY_LIST, null, null);
    }

    private void showLoginForm() {
        loginForm.setVisibility(View.VISIBLE);
        // Fills in the last id and password saved after a password login with a key.
        loginIdInput.setText(getConfigManager().getLastLoginId());
        passwordInput.setText(getConfigManager().getLastLoginPw());
    }

    private void showMessageDialog(String msg, boolean logout) {
        // A null message becomes error_unknown. The dialog can't be cancelled, so only OK closes
        // it, and with logout true it also reveals the login form.
        if (null == msg) msg = getString(R.string.error_unknown);
        new MaterialDialog.Builder(this)
                .title(R.string.txtTips)
                .content(msg)
                .positiveText(R.string.ok)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        if (logout) showLoginForm();
                    }
                }).show();
    }

    /**
     * The device id goes both as login_id and as mobile_no, and company_id selects which of the
     * listed companies to log in to.
     */
    protected void requestLogin(ObjLoginUser user) {
        String loginType = String.valueOf(this.loginType);
        ObjDeviceInfo deviceInfo = new ObjDeviceInfo(this);
        String deviceUUID = deviceInfo.getUuid();
        String mobileNo = deviceInfo.getDeviceId();
        String[] args = new String[6];
        args[0] = "app_version=1027";
        args[1] = "login_type=" + loginType;
        args[2] = "company_id=" + user.companyId;
        args[3] = "login_id=" + mobileNo;
        args[4] = "device_uuid=" + deviceUUID;
        args[5] = "mobile_no=" + mobileNo;
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_USER_LOGIN, args, null);
    }

    /**
     * A null list shows error_user_no_id instead of a dialog. Otherwise one pair is built per
     * non-null user, keyed by companyId, for the adapter.
     */
    private void showUserSelectDialog() {
        if (null == getDataManager().loginUserList) {
            showMessageDialog(getString(R.string.error_user_no_id), true);
            return;
        }
        final ObjKeyObjectPairList pairList = new ObjKeyObjectPairList();
        for (ObjLoginUser user : getDataManager().loginUserList.getUsers()) {
            if (null == user) continue;
            pairList.getPairs().add(new ObjKeyObjectPair(user.companyId, user.companyName, user));
        }

        String title = getString(R.string.login_select_title);
        List<ObjKeyObjectPair> list = pairList.getPairs();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title(title);
        builder.adapter(new DlgKeyObjectPairAdapter(this, list), null);
        builder.negativeText(R.string.exit);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
        // Not cancelable: Exit and a cancel both finish the activity, so the only way forward is
        // picking a row.
        builder.cancelable(false);
        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        final MaterialDialog dialog = builder.build();
        if (null != dialog) {
            AdapterView listView = dialog.getListView();
            if (null != listView) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                        if (dialog.isShowing()) dialog.dismiss();
                        // The adapter's row id is used; -1 shows the error_sms_login_on_web toast.
                        // Any other id is looked up with findPair to recover the ObjLoginUser,
                        // which then logs in.
                        int lId = (int)id;
                        if (-1 != lId) {
                            selectedUser = (ObjLoginUser)pairList.findPair(lId).object;
                            requestLogin(selectedUser);
                        }
                        else getAppManager().showToast(getString(R.string.error_sms_login_on_web));
                    }
                });
            }
        }
        // Busy is cleared before the dialog appears.
        setBusy(false);
        dialog.show();
    }

    protected void loginWithPassword(String id, String pwd) {
        // Busy stays set until onLoginWithPasswordResult shows a failure or the handler's
        // GO_NEXT_SCREEN clears it.
        setBusy(true);
        String loginType = String.valueOf(this.loginType);
        ObjDeviceInfo deviceInfo = new ObjDeviceInfo(this);
        String deviceUUID = deviceInfo.getUuid();
        String mobileNo = deviceInfo.getDeviceId();
        String[] args = new String[6];
        args[0] = "app_version=1027";
        args[1] = "login_type=" + loginType;
        args[2] = "login_id=" + id;
        args[3] = "login_pwd=" + pwd;
        args[4] = "device_uuid=" + deviceUUID;
        args[5] = "mobile_no=" + mobileNo;
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_USER_LOGIN_WITH_PWD, args, null);
    }

    private void showUpdateDialog(final Boolean forceUpdate) {
        new MaterialDialog.Builder(this)
                .title(R.string.update)
                .content(R.string.update_desc)
                .negativeText(forceUpdate ? R.string.exit : R.string.next)
                .positiveText(R.string.ok)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        if (forceUpdate) exitApp();
                        else requestLoginUserList();
                    }
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        getAppManager().setUpdateChecked(true);
                        if (0 == getDataManager().applicationInfo.downloadUrl.indexOf("market://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri url = Uri.parse(getDataManager().applicationInfo.downloadUrl);
                            intent.setData(url);
                            startActivity(intent);
                            finish();
                        } else
                            new UpdateManager(IntroActivity.this, getDataManager().applicationInfo.downloadUrl, getDataManager().applicationInfo.downloadFileName, new Handler() {
                                @Override
                                public void handleMessage(android.os.Message msg) {
                                    switch (msg.what) {
                                        case 0: {
                                            exitApp();
                                            break;
                                        }
                                    }
                                }
                            });
                    }
                }).show();
    }

    public void exitApp() {
        // Moves the task to the background first, then finishes this activity.
        moveTaskToBack(true);
        finish();
    }

    /**
     * Notifications are dropped while the app manager is null or busy, or while this activity is
     * inactive. Only WEB_RECV_JSON is handled here; the rest go to BaseActivity.
     */
    @Override
    public void onNotify(IAppNotify.APP_NOTIFY eWhat, Object arg) {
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

    /**
     * Constants are sent by ordinal as Message.what, so their order matters.
     * CHECK_MEMBER_TERM_AGREE has no case in the handler.
     */
    public enum HANDLER_REQUEST_WHAT {
        CHECK_MEMBER_TERM_AGREE,
        GO_NEXT_SCREEN;

        /**
         * Cached once so fromOrdinal doesn't allocate a new values array on each message.
         */
        private static HANDLER_REQUEST_WHAT[] valuesCache = values();

        public static HANDLER_REQUEST_WHAT fromOrdinal(int n) {return valuesCache[n];}
    }
}
