/*
 * Simple screen for a sign-in error: it sets its layout, a translated toolbar title and a
 * translated tip in the contact-admin text view. The static startActivity opens it with a plain
 * intent from the given context.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.base.ToolbarActivity;

public class SignErrorActivity extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_error);
        setToolbarMiddleText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00031"));
        TextView contactAdminTip = (TextView) findViewById(R.id.text_contact_admin);
        DynamicLanguageManager.getInstance().setTranslatedText(contactAdminTip,"ihr360_app_home_sign_00041");
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SignErrorActivity.class);
        context.startActivity(intent);
    }
}
