/*
 * Lets the user pick a meeting room for a selected date. The outer fragment registers one
 * DetailLoadingController around ActualMeetingRoomListFragment and forwards date choices and the
 * selected room to it. The inner fragment shows rooms with their reservation lists in an
 * expandable list, next to a spinner of room groups that are loaded separately; picking a group or
 * a date changes the shared RoomGroupRequest and reloads. After rooms arrive, the spinner is moved
 * to the first room's group, which can start another reload for that group.
 */
package com.fenrebex.personneltreasure.fragment.meeting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.SpinnerStringAdapter;
import com.fenrebex.personneltreasure.adapter.meeting.RoomGroupAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.MeetingGroupRoomEntity;
import com.fenrebex.personneltreasure.bean.MeetingRoomGroup;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.base.BaseDateTimeSelectedListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment.RequestItem;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.meeting.MeetingRoomGroupParser;
import com.fenrebex.personneltreasure.json.parser.meeting.MeetingRoomInfoParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.DateParams;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingRoomListFragment extends BaseDateTimeSelectedListFragment {
    /**
     * Null until initFragmentSelectors runs; every method that delegates to it checks for that
     * first.
     */
    private ActualMeetingRoomListFragment roomFragment;
    /**
     * Room set before the inner fragment exists; it is handed over when initFragmentSelectors
     * creates the fragment.
     */
    private MeetingGroupRoomEntity selectedRoom;

    @Override
    protected void initFragmentSelectors() {
        roomFragment = new ActualMeetingRoomListFragment();
        roomFragment.setSelectedRoom(selectedRoom);
        DetailLoadingController controller = new DetailLoadingController(roomFragment, new DetailLoadingController.RetryListener() {
            @Override
            public void onRetry() {
                switchFragment();
            }
        });
        getFragmentSelectors().add(controller);
    }

    @Override
    protected void onDateSelected(Long date) {
        // roomFragment exists only after initFragmentSelectors, so a date chosen earlier is dropped.
        if (roomFragment != null) {
            roomFragment.setSelectedGroupId(date);
        }
    }

    /**
     * Reads through the inner fragment's adapter; returns null before initFragmentSelectors has
     * run.
     */
    public MeetingGroupRoomEntity getSelectedRoom() {
        if (roomFragment != null) {
            return roomFragment.getSelectedRoom();
        }
        return null;
    }

    /**
     * Also stored here, so that a room set before initFragmentSelectors still reaches the inner
     * fragment.
     */
    public void setSelectedRoom(MeetingGroupRoomEntity selectedRoom) {
        this.selectedRoom = selectedRoom;
        if (roomFragment != null) {
            roomFragment.setSelectedRoom(selectedRoom);
        }
    }

    public static class ActualMeetingRoomListFragment extends BaseDetailFragment {
        /**
         * rooms and reservationLists are parallel lists: index i of each comes from the same
         * response item, and RoomGroupAdapter receives both.
         */
        private List<MeetingGroupRoomEntity> rooms;
        private List<List<Map<String, Object>>> reservationLists;
        private RoomGroupAdapter roomAdapter;
        /**
         * Room groups from the group endpoint; groupNames is built in this order, so spinner
         * position i maps to groups.get(i).
         */
        private List<MeetingRoomGroup> groups;
        private MeetingGroupRoomEntity selectedRoom;
        private ExpandableListView roomListView;
        private Spinner groupSpinner;
        /**
         * The request object registered through addRequest; kept so that spinner and date changes
         * can set its parameters before reloading.
         */
        private RoomGroupRequest roomRequest;
        /**
         * Group id of the first loaded room, used to move the spinner to that group.
         */
        private String selectedGroupId;
        private List<String> groupNames;

        /**
         * Runs once, when the activity is created; on success the spinner is bound, while an error
         * leaves groups unset and the spinner without an adapter.
         */
        private void loadGroups() {
            ApiRequest request = new ApiRequest(apiBaseUrl + "api/meeting/group/v1", context, null, new MeetingRoomGroupParser());
            super.sendRequest(request, false, new ResultCallback<List<MeetingRoomGroup>>() {
                @Override
                public void onSuccess(List<MeetingRoomGroup> data, boolean isCacheData) {
                    groups = data;
                    bindGroupSpinner();
                }

                @Override
                public void onError(ErrorEntity rawError, boolean isCacheData) {

                }
            });
        }

        /**
         * Runs from onViewCreated after findViews, because it needs roomListView; through
         * createRoomRequest it also sets roomRequest, which the spinner listener and
         * setSelectedGroupId use.
         */
        private void initList() {
            reservationLists = new ArrayList<>();
            rooms = new ArrayList<>();
            groupNames = new ArrayList<>();
            roomAdapter = new RoomGroupAdapter(context, rooms, reservationLists);
            // Applies a room that was set before the adapter existed.
            if (selectedRoom != null) {
                roomAdapter.setSelectedRoom(selectedRoom);
            }
            roomListView.setAdapter(roomAdapter);
            // A null indicator hides the default expand arrow of the ExpandableListView.
            roomListView.setGroupIndicator(null);
            addRequest(createRoomRequest());
        }

        /**
         * Rebuilds both parallel lists from scratch, and empty maps are skipped for both, so
         * indexes stay aligned; a null or empty response leaves both lists empty and skips the
         * spinner sync.
         */
        private void onRoomsLoaded(List<Map<String, Object>> roomData) {
            rooms.clear();
            reservationLists.clear();
            if (!isListEmpty(roomData)) {
                for (Map<String, Object> item : roomData) {
                    if (isMapEmpty(item)) {
                        continue;
                    }
                    rooms.add((MeetingGroupRoomEntity) item.get(MeetingGroupRoomEntity.class.getName()));
                    reservationLists.add((List<Map<String, Object>>) item.get("reservationList"));
                }
            }
            if (roomAdapter != null) {
                roomAdapter.notifyDataSetChanged();
            }
            // The first room's group becomes the shown group; for example, if the first room is in
            // group "g2" while the spinner shows "g1", selectGroup moves the spinner and its
            // listener reloads with "g2".
            if (!isListEmpty(rooms)) {
                final MeetingGroupRoomEntity room = rooms.get(0);
                selectedGroupId = room.getGroupId();
                selectGroup();
            }
            super.onListLoaded(rooms);
        }

        private void bindGroupSpinner() {
            // Skipped while the activity is finishing or when no groups arrived; names are rebuilt
            // in group order so that the listener can map a spinner position straight back into
            // groups.
            if (!isActivityFinished() && !CheckUtils.isEmpty(groups)) {
                groupNames.clear();
                for (MeetingRoomGroup group : groups) {
                    groupNames.add(group.getRoomGroupName());
                }
                groupSpinner.setAdapter(new SpinnerStringAdapter(context, R.layout.common_spinner_view, groupNames));
                groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Checks the position against the name list before indexing groups.
                        if (isValidIndex(groupNames, position)) {
                            String roomGroupId = groups.get(position).getRoomGroupId();
                            roomRequest.setRoomGroupId(roomGroupId);
                            reload();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
                // Rooms may arrive before the groups, so the spinner is synced here as well.
                selectGroup();
            }
        }

        private void findViews() {
            // The title and spinner come from the header view, and the room list from the fragment
            // layout.
            View header = findViewById(R.id.header);
            ((TextView) header.findViewById(R.id.base_header_title)).setText(AppHelper.getString(R.string.room_select));
            groupSpinner = (Spinner) header.findViewById(R.id.base_month_spinner);
            roomListView = (ExpandableListView) findViewById(R.id.room_list);
        }

        private void selectGroup() {
            // Needs both a selected group id and loaded groups; the id is resolved to a group
            // name, and the name to a spinner index.
            if (CheckUtils.isEmpty(selectedGroupId) || CheckUtils.isEmpty(groups)) {
                return;
            }
            String groupName = "";
            for (MeetingRoomGroup group : groups) {
                if (selectedGroupId.equals(group.getRoomGroupId())) {
                    groupName = group.getRoomGroupName();
                    break;
                }
            }
            // The spinner is left alone until rooms are loaded.
            if (!isListEmpty(rooms)) {
                int index = groupNames.indexOf(groupName);
                if (isValidIndex(groupNames, index) && index != groupSpinner.getSelectedItemPosition()) {
                    // Setting another selection fires onItemSelected, which reloads the rooms for
                    // that group; the group already shown is not set again.
                    groupSpinner.setSelection(index);
                }
            }
        }

        @Override
        public void reload() {
            // Only rooms is cleared here; onRoomsLoaded clears both lists when the response
            // arrives.
            if (rooms != null) {
                rooms.clear();
            }
            super.reload();
        }

        /**
         * Called once from initList; the RoomGroupRequest built here starts without a group id, so
         * the first load carries only what DateParams builds.
         */
        protected RequestItem createRoomRequest() {
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.setParser(new MeetingRoomInfoParser());
            builder.setPath(apiBaseUrl + "api/meeting/meetingRoom/detail/v1");
            RequestParams requestParams = builder.build();
            ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
                @Override
                public void onError(ErrorEntity rawError, boolean isCacheData) {
                    // On error both lists are emptied and the adapter refreshed, then the error is
                    // reported and the empty rooms list is passed to onListReceived.
                    onRoomsLoaded(null);
                    notifyError(ActualMeetingRoomListFragment.this, rawError);
                    onListReceived(rooms);
                }

                @Override
                public void onSuccess(List<Map<String, Object>> data, boolean isCacheData) {
                    onRoomsLoaded(data);
                }
            };
            roomRequest = new RoomGroupRequest(requestParams);
            RequestItem item = new RequestItem();
            item.setCallback(callback);
            item.setRequest(roomRequest);
            return item;
        }


        public MeetingGroupRoomEntity getSelectedRoom() {
            // Reads the adapter's current selection and caches it; roomAdapter is used without a
            // null check, so this requires onViewCreated to have run.
            selectedRoom = roomAdapter.getSelectedRoom();
            return selectedRoom;
        }

        /**
         * Sets the date on the room request and reloads; a null value, or a call before
         * createRoomRequest has run, is ignored.
         */
        public void setSelectedGroupId(Long timeRange) {
            if (roomRequest != null && timeRange != null) {
                roomRequest.setDate(timeRange);
                reload();
            }
        }

        /**
         * Can be called before the view exists: the room is kept and applied to the adapter in
         * initList.
         */
        public void setSelectedRoom(MeetingGroupRoomEntity room) {
            selectedRoom = room;
            if (roomAdapter != null) {
                roomAdapter.setSelectedRoom(room);
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            loadGroups();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.meeting_room_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            findViews();
            initList();
        }

        @Override
        public boolean isEmpty() {
            return super.isListEmpty(rooms);
        }
    }

    /**
     * The DateParams parameters plus an optional roomGroupId; the spinner and date selection share
     * it through roomRequest.
     */
    private static class RoomGroupRequest extends DateParams {
        private String roomGroupId = null;

        public RoomGroupRequest(RequestParams params) {
            super(params);
        }

        @Override
        protected HashMap<String, Object> buildParams() {
            HashMap<String, Object> params = super.buildParams();
            if (params == null) {
                params = new HashMap<>();
            }
            if (this.roomGroupId != null) {
                params.put("roomGroupId", roomGroupId);
            }
            return params;
        }

        public void setRoomGroupId(String roomGroupId) {
            this.roomGroupId = roomGroupId;
        }

    }


}
