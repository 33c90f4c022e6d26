/*
 * Hosts the room list fragment and returns the room picked in it. onCreate attaches the fragment,
 * passes on any room the caller sent, and puts a confirm action in the toolbar. Confirming reads
 * the selection back from the fragment and finishes with it.
 */
package com.fenrebex.personneltreasure.activity.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.bean.MeetingGroupRoomEntity;
import com.fenrebex.personneltreasure.fragment.meeting.MeetingRoomListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;

/**
 * 选择会议室: rooms by date and group with their reservations; the chosen room goes back to the
 * caller under MeetingGroupRoomEntity's class name.
 */
public class PickMeetingRoomActivity extends NativeBaseFenrebexActivity {

    /**
     * Held so the confirm action can ask it for the current selection.
     */
    private MeetingRoomListFragment roomListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_meeting_room);
        context = this;
        setToolbarMiddleText(AppHelper.getString2(R.string.room_select));
        setupBackNavigation();

        roomListFragment = new MeetingRoomListFragment();
        // commitNow runs the transaction synchronously, so the fragment is added before
        // setSelectedRoom is called below.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, roomListFragment)
                .commitNow();
        // A room chosen before is shown as selected again.
        MeetingGroupRoomEntity selectedRoom = (MeetingGroupRoomEntity) getIntent()
                .getSerializableExtra(MeetingGroupRoomEntity.class.getName());
        if (selectedRoom != null) {
            roomListFragment.setSelectedRoom(selectedRoom);
        }

        setToolbarRightText(AppHelper.getString2(R.string.modules_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedRoom();
            }
        });
    }

    private void returnSelectedRoom() {
        MeetingGroupRoomEntity room = roomListFragment.getSelectedRoom();
        // With nothing selected the screen stays open and only shows a toast; no result is set.
        if (room == null) {
            showToast(AppHelper.getString2(R.string.toast_please_select_meeting_room));
            return;
        }
        Intent data = new Intent();
        // The caller reads the room back under the same class-name key it used to send the
        // preselection.
        data.putExtra(MeetingGroupRoomEntity.class.getName(), room);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
