/*
 * Hosts the approval list screen. The static launcher opens this activity from any Context.
 * onCreate inflates the layout, sets the toolbar title and adds an ApprovalFragment built with
 * type 0 into root_approve_container.
 */
package com.fenrebex.personneltreasure.activity.backlog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.ApprovalFragment;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class BacklogActivity extends ToolbarActivity {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, BacklogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backlog);
        setToolbarMiddleText(CommonUtil.getString(R.string.approval_message));
        int type = 0;
        addFragment(R.id.root_approve_container, ApprovalFragment.newInstance(type));
    }
}
