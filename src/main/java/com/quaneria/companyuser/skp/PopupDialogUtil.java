/*
 * Keeps one shared ProgressDialog. dismissProgress closes it if present and clears the reference,
 * so a second call does nothing.
 */
package com.quaneria.companyuser.skp;

import android.app.ProgressDialog;

public class PopupDialogUtil {

    private static ProgressDialog progressDialog = null;

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
