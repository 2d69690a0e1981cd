/*
 * Sends a mobile certification request and reports the server's answer. initViews shows the value
 * from ObjDeviceInfo.getDeviceId, formatted as a phone number, in a field the user cannot edit,
 * and wires the certify and cancel buttons. Certify sends the request, whose reply reaches
 * onNotify. showCertifyResult then reads procedureResult from the data manager, shows its message
 * if there is one, and finishes the activity when returnCode is 1.
 */
package com.quaneria.companyuser.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quaneria.companyuser.R;
import com.quaneria.companyuser.custom.CustomDialogListener;
import com.quaneria.companyuser.event.IAppNotify;
import com.quaneria.companyuser.object.ObjDeviceInfo;
import com.quaneria.companyuser.protocol.ProtocolHttpRest;
import com.quaneria.companyuser.ui.base.BaseActivity;

public class CompanyUserMobileCertifyReq extends BaseActivity {
    private EditText phoneInput;

    private void initViews(){
        ObjDeviceInfo deviceInfo = new ObjDeviceInfo(this);
        String phoneNumber = deviceInfo.getDeviceId();

        phoneInput = (EditText)findViewById(R.id.mobileText);
        // The displayed number is shown only and never sent, because requestCertify passes no
        // arguments.
        phoneInput.setText(PhoneNumberUtils.formatNumber(phoneNumber));
        phoneInput.setEnabled(false);

        findViewById(R.id.btnCertify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCertify();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Null payloads and replies of any other type are ignored.
     */
    private void handleJsonResponse(IAppNotify.APP_NOTIFY event, Object objIn)
    {
        if (objIn == null) return;
        ProtocolHttpRest objHttpProtocol = (ProtocolHttpRest) objIn;

        switch (objHttpProtocol.getType()) {

            case COMPANY_USER_MOBILE_CERTIFY_REQ:

                showCertifyResult();

                break;
        }
    }

    /**
     * A null result shows the no-network error and leaves nothing to clear. A non-empty message
     * waits for the center button before acting, while an empty message acts at once. In both
     * non-null cases procedureResult is cleared afterwards.
     */
    private void showCertifyResult(){
        if(getDataManager().procedureResult != null)
        {
            if(getDataManager().procedureResult.returnMessage.length() > 0){

                showAlert(getDataManager().procedureResult.returnMessage, new CustomDialogListener() {
                    @Override
                    public void onRightClick() {

                    }

                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onCenterClick() {

                        // returnCode is read when the button is pressed, not when the alert opens.
                        // Any code other than 1 keeps the activity open so the user can try again.
                        if(1 == getDataManager().procedureResult.returnCode)
                            finish();
                        getDataManager().procedureResult = null;
                    }
                });
            }else
            {
                if(1 == getDataManager().procedureResult.returnCode)
                    finish();
                getDataManager().procedureResult = null;
            }
        }
        else
        {
            showAlert(getString(R.string.error_unknown_nonet));
        }
    }

    @Override
    public void onNotify(IAppNotify.APP_NOTIFY event, Object objIn)
    {
        // Replies arriving while the activity is inactive are dropped, and nothing re-reads
        // procedureResult later.
        if((getAppManager() == null) || getAppManager().isPaused() || !isActive())
        {
            return;
        }

        switch (event)
        {
            case WEB_RECV_JSON: { handleJsonResponse(event, objIn); break; }

            default: { super.onNotify(event, objIn); return; }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView; calling it after
        // the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        setContentView(R.layout.activity_companyuser_mobile_certify_req);

        initViews();
    }

    protected void requestCertify(){
        // No arguments are sent. The reply comes back through onNotify as
        // COMPANY_USER_MOBILE_CERTIFY_REQ.
        getAppManager().sendStringRequest(ProtocolHttpRest.HTTP.COMPANY_USER_MOBILE_CERTIFY_REQ, null, null);
    }

}
