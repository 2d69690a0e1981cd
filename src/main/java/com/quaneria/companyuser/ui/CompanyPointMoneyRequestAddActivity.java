/*
 * Only inflates the activity_pointmoney_request_add layout; it extends AppCompatActivity rather
 * than BaseActivity, so it has no request or notification handling.
 */
package com.quaneria.companyuser.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quaneria.companyuser.R;

public class CompanyPointMoneyRequestAddActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointmoney_request_add);
    }

}
