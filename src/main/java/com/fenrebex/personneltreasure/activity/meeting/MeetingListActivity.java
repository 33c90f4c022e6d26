package com.fenrebex.personneltreasure.activity.meeting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseNormalListActivity;
import com.fenrebex.personneltreasure.fragment.meeting.MeetingListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * 会议列表: the meetings of the current user by time range, with an action that books a new one.
 */
public class MeetingListActivity extends BaseNormalListActivity {

    /**
     * The meeting list reloads when the booking screen returns OK under this code.
     */
    private static final int REQUEST_CREATE_MEETING = 12417;

    @Override
    protected void initDetailFragment() {
        // Only the title and booking action are set up here; the list itself is
        // MeetingListFragment.
        setToolbarMiddleText(AppHelper.getString2(R.string.meeting_list));
        super.setupBackNavigation();
        detailFragment = new MeetingListFragment();

        TextView tv_action = (TextView) findViewById(R.id.tv_action);
        tv_action.setText(AppHelper.getString2(R.string.meeting_create));
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateMeetingActivity.class);
                startActivityForResult(intent, REQUEST_CREATE_MEETING);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain tv_action, because initDetailFragment looks it up and sets a
        // listener on it without a null check.
        return R.layout.activity_base_list_screening_desc;
    }
}
