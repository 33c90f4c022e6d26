/*
 * Gate screen that opens the salary password check on creation and opens the url from its own
 * intent in WebViewActivity, with an empty title, only after a correct password is reported. Every
 * result for request 63 closes this screen, whether it is a wrong password, a correct one or a
 * cancel.
 */
package com.fenrebex.personneltreasure.activity.webview;

import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.activity.salary.SalaryPasswordCheckActivity;
import com.fenrebex.personneltreasure.base.BaseActivity;

public class SalaryWebActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 63 has to match the request code used in onCreate. A cancelled check also closes
        // this screen.
        if (resultCode == RESULT_OK && requestCode == 63) {
            // With RESULT_OK the result intent has to be present; a missing flag reads as false
            // and closes the screen.
            boolean isCorrectPassword = data.getBooleanExtra("isCorrectPassword", false);
            if (!isCorrectPassword) {
                finish();
            } else {
                WebViewActivity.startWithTitle(this, getIntent().getStringExtra("url"), "");
                finish();
            }
        } else if (requestCode == 63) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(this, SalaryPasswordCheckActivity.class), 63);
    }
}
