/*
 * Drives a two-level expandable list in which each group is a meeting room and each child is one
 * meeting booked in it. The meetings come from the parallel list roomChildren at the same group
 * index. Group rows show the room name with its meeting count, the capacity, an expand-state icon
 * and a selection mark. Child rows show a running number, the applicant name and the meeting's
 * time span. A single selected room is kept in selectedRoom; it changes when a group's selection
 * mark is tapped or setSelectedRoom is called, and each change calls notifyDataSetChanged so every
 * group row redraws its mark.
 */
package com.fenrebex.personneltreasure.adapter.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.bean.MeetingGroupRoomEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class RoomGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Groups and children are parallel: roomChildren.get(i) holds the meetings of
     * roomGroups.get(i). Each meeting is a map keyed by class name.
     */
    private List<MeetingGroupRoomEntity> roomGroups;
    private List<List<Map<String, Object>>> roomChildren;

    private LayoutInflater inflater;
    /**
     * The room currently selected, or null for none. The constructor starts with none.
     */
    private MeetingGroupRoomEntity selectedRoom;

    public RoomGroupAdapter(Context context, List<MeetingGroupRoomEntity> roomOfMeetings, List<List<Map<String, Object>>> meetings) {
        inflater = LayoutInflater.from(context);
        selectedRoom = null;
        this.roomGroups = roomOfMeetings;
        this.roomChildren = meetings;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Both levels are range checked, so an unknown group or child position returns null rather
        // than throwing.
        if (isIndexOutOfRange(roomChildren, groupPosition)) {
            return null;
        }
        if (isIndexOutOfRange(roomChildren.get(groupPosition), childPosition)) {
            return null;
        }
        return roomChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ExpandableViewHolder childViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(2131427582, null);
            childViewHolder = new ExpandableViewHolder();
            childViewHolder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            childViewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_room_time);
            childViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_applicant_name);
            childViewHolder.checkedMark = convertView.findViewById(R.id.iv_time_checked);
            childViewHolder.uncheckedMark = convertView.findViewById(R.id.iv_time_unchecked);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ExpandableViewHolder) convertView.getTag();
        }

        childViewHolder.tvName.setText("");
        // The number shown is one-based, so the first meeting of a room displays 1.
        childViewHolder.tvIndex.setText((childPosition + 1) + "");
        childViewHolder.tvTime.setText("");
        // Only the last child of a group shows the checked mark, and the other children show the
        // unchecked one. The last child keeps the unchecked mark invisible rather than gone, so
        // the row keeps its space.
        childViewHolder.checkedMark.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        childViewHolder.uncheckedMark.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);

        // The texts are cleared above before the meeting is read. A recycled row therefore shows a
        // blank name and time when the child is missing or lacks either entity.
        Map<String, Object> meeting = (Map<String, Object>) getChild(groupPosition, childPosition);
        if (meeting == null) return convertView;
        EmployeeEntity participant = (EmployeeEntity) meeting.get(EmployeeEntity.class.getName());
        if (participant != null) childViewHolder.tvName.setText(AppHelper.getString2(2131625643) + participant
																		.getStaffName());
        MeetingDetailEntity meetingDetail = (MeetingDetailEntity) meeting.get(MeetingDetailEntity.class.getName());
        if (meetingDetail != null) childViewHolder.tvTime.setText(TimeUtil.longToMinute(meetingDetail.getStartTime()) + " ~ " + TimeUtil
																		.longToMinute(meetingDetail.getEndTime()));
        // For a meeting whose start and end fall on different days, the short span set above is
        // replaced. The new text gives the full date and time of both ends, with a line break
        // after the tilde.
        if (meetingDetail != null && !TimeUtil.isSameDay(meetingDetail.getStartTime(), meetingDetail.getEndTime())) {
            childViewHolder.tvTime.setText(TimeUtil.longToYearMonthDayTime(meetingDetail.getStartTime()) + " ~ \n" + TimeUtil.longToYearMonthDayTime(meetingDetail.getEndTime()));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (isIndexOutOfRange(roomChildren, groupPosition)) {
            return 0;
        }
        // A null inner list counts as zero children.
        if (isEmptyList(roomChildren.get(groupPosition))) {
            return 0;
        }
        return roomChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return isIndexOutOfRange(roomGroups, groupPosition) ? null : roomGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return isEmptyList(roomGroups) ? 0 : roomGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(2131427581, null);
            groupViewHolder = new ExpandableViewHolder();
            groupViewHolder.tvRoomName = (TextView) convertView.findViewById(R.id.tv_room_name);
            groupViewHolder.tvCapacity = (TextView) convertView.findViewById(R.id.tv_room_capacity);
            groupViewHolder.ivRoomSelect = (ImageView) convertView.findViewById(R.id.iv_kind_selected);
            groupViewHolder.ivRoomIcon = (CircleImageView) convertView.findViewById(R.id.civ_group_icon);
            groupViewHolder.expandIndicator = convertView.findViewById(R.id.indicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (ExpandableViewHolder) convertView.getTag();
        }
        final MeetingGroupRoomEntity room = (MeetingGroupRoomEntity) getGroup(groupPosition);
        groupViewHolder.tvCapacity.setText("");
        groupViewHolder.tvRoomName.setText("");
        groupViewHolder.expandIndicator.setVisibility(isExpanded ? View.VISIBLE : View.INVISIBLE);
        if (room == null) return convertView;
        int size = sizeOfChildList(groupPosition);
        // The icon follows the expand state. A room with no meetings, though, always gets the
        // collapsed icon and no indicator, since it has nothing to expand.
        groupViewHolder.ivRoomIcon.setImageResource(isExpanded ? 2131231085 : 2131230988);
        if (size == 0) {
            groupViewHolder.ivRoomIcon.setImageResource(2131230988);
            groupViewHolder.expandIndicator.setVisibility(View.INVISIBLE);
        }
        groupViewHolder.tvRoomName.setText(room.getRoomName());
        // The meeting count is appended to the name; a room with three meetings shows its name
        // followed by (3).
        groupViewHolder.tvRoomName.append("(" + size + ")");
        // Capacity is left blank when null. Otherwise it is formatted into the string resource's
        // pattern.
        if (room.getCapacity() != null) groupViewHolder.tvCapacity.setText(String.format(AppHelper.getString2(2131625497), room
																			  .getCapacity()));
        // With no selection every room shows the unselected mark. Otherwise only the room whose id
        // equals the selected room's id shows the selected mark.
        if (selectedRoom == null) {
            groupViewHolder.ivRoomSelect.setImageResource(2131231403);
        } else {
            groupViewHolder.ivRoomSelect.setImageResource(room.getRoomId().equals(selectedRoom.getRoomId())
																  ? 2131231404
																  : 2131231403);
        }

        // A new listener is attached on each bind, so a recycled row's mark toggles the room the
        // row now shows, not the one it was first created for.
        groupViewHolder.ivRoomSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectedRoom(room);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Counts the meetings shown in the header's (n) suffix. The group index is range checked
     * first.
     */
    private int sizeOfChildList(int groupPosition) {
        if (isIndexOutOfRange(roomChildren, groupPosition)) return 0;
        return roomChildren.get(groupPosition).size();
    }

    private <T> boolean isEmptyList(List<T> list) {
        return list == null || list.size() == 0;
    }

    // A null or empty list has no valid index, so every position is out of range.
    private <T> boolean isIndexOutOfRange(List<T> list, int position) {
        if (isEmptyList(list)) return true;
        return position < 0 || position >= list.size();
    }

    public MeetingGroupRoomEntity getSelectedRoom() {
        return selectedRoom;
    }

    /**
     * Compares by reference. Tapping the selected room again clears the selection, while any other
     * room object, even one with the same id, becomes the selection.
     */
    public void toggleSelectedRoom(MeetingGroupRoomEntity room) {
        if (selectedRoom != room) {
            selectedRoom = room;
        } else {
            selectedRoom = null;
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the given room as the selected one (null clears the selection), for example a room
     * chosen before the picker was opened.
     */
    public void setSelectedRoom(MeetingGroupRoomEntity room) {
        // Unlike toggleSelectedRoom, this always sets the value, so passing the current room keeps
        // it selected.
        selectedRoom = room;
        notifyDataSetChanged();
    }

    /**
     * One holder class serves both row types. Group rows fill the room fields and child rows fill
     * the index, time, name and mark fields, leaving the other fields null.
     */
    public static class ExpandableViewHolder {
        View expandIndicator;
        TextView tvCapacity;
        TextView tvName;
        TextView tvIndex;
        TextView tvTime;
        TextView tvRoomName;
        View checkedMark;
        View uncheckedMark;
        ImageView ivRoomSelect;
        CircleImageView ivRoomIcon;
    }
}
