/*
 * Hosts the message list with its search and filter bar shown, and adds a toolbar action that
 * marks every message read after the user confirms. On creation it may also ask the user to turn
 * notifications on. That prompt is judged against a timestamp kept in AppPreferences, so
 * dismissing it with the cancel-labelled button silences it for the rest of that calendar month.
 */
package com.fenrebex.personneltreasure.activity.message;

import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.NotificationUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

public class MessageActivity extends ToolbarActivity implements View.OnClickListener {

    /**
     * Kept so the toolbar's read-all action can reach the fragment added in initView.
     */
    private MessageFragment messageFragment;

    private void initView() {
        setToolbarMiddleText(CommonUtil.getString(R.string.personal_message));
        setToolbarRightText(CommonUtil.getString(R.string.message_read_all));
        setToolbarRightClick(this);
        // Passing true makes the fragment show its search and filter bar.
        messageFragment = MessageFragment.newInstance(true);
        addFragment(R.id.message_frame_layout, messageFragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        // Compares the month of the last recorded dismissal with the current time.
        boolean isSameMonth = TimeUtil.isSameMonth(
                AppPreferences.getInstance().getLastOpenNotificationTime(),
                System.currentTimeMillis());
        // The prompt appears only when notifications are off and it was not dismissed earlier in
        // the same month.
        if (!NotificationUtil.areNotificationsEnabled(this) && !isSameMonth) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(CommonUtil.getString(R.string.message_not_push_remind));
            // The positive button carries the cancel label and the negative button the settings
            // label, so the two listeners below are paired by label rather than by role.
            confirmDialog.setPositiveText(CommonUtil.getString(R.string.cancel));
            confirmDialog.setNegativeText(CommonUtil.getString(R.string.setting));
            confirmDialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only this button records the time, so choosing settings and leaving
                    // notifications off brings the prompt back on the next open.
                    AppPreferences.getInstance().setLastOpenNotificationTime(System.currentTimeMillis());
                }
            });
            confirmDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NotificationUtil.openNotificationSetting(MessageActivity.this);
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's right text is routed here, through setToolbarRightClick in initView.
        if (v.getId() == R.id.toolbar_right_text) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(CommonUtil.getString(R.string.message_prompt_read_all));
            confirmDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the server call and the local update happen in the fragment, and
                    // nothing changes if the dialog is closed another way.
                    messageFragment.markAllRead();
                }
            });
            confirmDialog.show();
        }
    }
}
