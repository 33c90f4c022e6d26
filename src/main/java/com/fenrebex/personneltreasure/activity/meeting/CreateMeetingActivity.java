/*
 * Activity form for creating a meeting with a title, room, begin and end times, description,
 * participants, optional caterers and up to three attachments. Submitting runs confirmSubmit, then
 * validateInput, which fills requestParams. The confirm dialog's listener then runs submitMeeting,
 * which uploads local attachments. Each finished upload, or each file that is already remote,
 * reaches onUploadFinished, which counts down pendingUploadCount and calls startMeeting at zero.
 * Room availability is checked by checkMeetingTime whenever the room, the times or the room text
 * change, and its result is stored in roomConflict for validateTimeRange to read. Participant and
 * caterer picks are exchanged with the contact picker through the JsonCache key
 * "selectedEmployeeList".
 */
package com.fenrebex.personneltreasure.activity.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseAddPictureActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableContactActivity;
import com.fenrebex.personneltreasure.adapter.EmployeeNameAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.MeetingGroupRoomEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.DateTimeDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 发起会议
 */
public class CreateMeetingActivity extends BaseAddPictureActivity {

    /**
     * Request codes tell activity results and long-press choice dialogs apart; HANDLE_DELAY is the
     * message id for the delayed room-name check.
     */
    private static final int  REQUEST_APPROVE_USER        = 12413;
    private static final int  REQUEST_REMOVE_PARTICIPANT  = 12414;
    private static final int  REQUEST_CATERER_USER        = 12415;
    private static final int  REQUEST_PICTURE             = 12416;
    private static final int  REQUEST_REMOVE_CATERER      = 12420;
    private static final int  HANDLE_DELAY                = 26701;
    private static final int  REQUEST_MEETING_ROOM        = 34120;

    private EditText titleEdit;
    private EditText roomNameEdit;
    private TextView beginTimeView;
    private TextView endTimeView;
    private EditText descriptionEdit;
    private NoScrollGridView participantGrid;
    private NoScrollGridView catererGrid;
    private NoScrollListView attachmentListView;

    private EmployeeNameAdapter participantAdapter;
    private EmployeeNameAdapter catererAdapter;
    private FileListAdapter attachmentAdapter;

    private List<EmployeeEntity> participantList;
    private List<EmployeeEntity> catererList;
    private List<ShowedFileEntity> attachmentFiles;

    /**
     * Attachment ids in the order their uploads report back, sent as accessoryIdList.
     */
    private List<String> accessoryIds;

    private MeetingGroupRoomEntity selectedRoom;

    private Date beginTime;
    private Date endTime;

    /**
     * Attachments not yet reported through onUploadFinished; startMeeting fires when this reaches
     * zero.
     */
    private int pendingUploadCount;
    /**
     * Rebuilt on every submit attempt by validateInput and completed with accessoryIdList in
     * startMeeting.
     */
    private HashMap<String, Object> requestParams;

    // 程序设置会议室名称时暂停文本监听
    private Boolean validateFrequently = true;

    /**
     * Reset to false at the start of each availability check and then set from the server's
     * answer; validateTimeRange refuses to submit while it is true.
     */
    private boolean roomConflict = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        super.setToolbarMiddleText(AppHelper.getString2(R.string.contact_meeting));

        // 获取最近选择的参会人员记录
        loadEmployees(SharedRecentlyType.MEETING_PARTICIPANT, "api/meeting/recent/participant/v1", "participantList");

        // 获取最近选择的服务人员记录
        loadEmployees(SharedRecentlyType.MEETING_CATERER, "api/meeting/recent/caterer/v1", "catererList");
        setupBackNavigation();
        // Runs after initViews because the adapters are attached to the list views found there.
        initData();
    }

    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        // requestCode tells which list the long-pressed position belongs to; an out-of-range
        // position is ignored.
        if (10001 == actionId) {
            if (REQUEST_REMOVE_PARTICIPANT == requestCode) {
                if (super.isValidListPosition(participantList, position)) {
                    participantList.remove(position);
                    refreshParticipantGrid();
                }
            } else if (REQUEST_REMOVE_CATERER == requestCode) {
                if (super.isValidListPosition(catererList, position)) {
                    catererList.remove(position);
                    refreshCatererGrid();
                }
            } else if (REQUEST_PICTURE == requestCode) {
                if (super.isValidListPosition(attachmentFiles, position)) {
                    attachmentFiles.remove(position);
                    // The adapter is refreshed first, then the list is hidden if the last
                    // attachment was removed.
                    attachmentAdapter.notifyDataSetChanged();
                    refreshAttachmentList();
                }
            }
        }
        // The superclass receives every choice, including ones already handled above.
        super.onChoiceSelected(actionId, position, requestCode);
    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> fileList) {
        // A null or empty pick leaves the attachment list untouched.
        if (!super.isListEmpty(fileList)) {
            attachmentFiles.addAll(fileList);
            attachmentAdapter.notifyDataSetChanged();
            refreshAttachmentList();
        }
    }

    @Override
    protected int getMaxPictureCount() {
        // Returns 0 and leaves the picture and photo callbacks below empty; attachments arrive
        // only through onFilesPicked.
        return 0;
    }

    @Override
    protected void onPicturesPicked(List<String> picturePaths) {}

    @Override
    protected void onPhotoTaken(String picturePath) {}

    /**
     * @see BaseAddPictureActivity#onUploadFinished(String)
     * 上传完成添加到id集合里
     */
    @Override
    protected void onUploadFinished(String accessoryId) {
        // Also called directly by submitMeeting for files that already have a remote id. Example:
        // with three attachments, one remote and two local, the remote file takes the count from 3
        // to 2 at once, and the two uploads then bring it to 0.
        accessoryIds.add(accessoryId);
        pendingUploadCount--;

        // 所有图片上传完成开始提交会议信息
        if (pendingUploadCount == 0) {
            startMeeting();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so a cancelled picker leaves the lists and the room as they
        // were.
        if (RESULT_OK == resultCode) {
            if (requestCode == REQUEST_APPROVE_USER) {
                // The picker's selection is read back from the key written just before it was
                // launched, and it replaces the list rather than being merged with it.
                ArrayList<EmployeeEntity> targetEmployees = (ArrayList<EmployeeEntity>) JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
                participantList.clear();
                if (!super.isListEmpty(targetEmployees)) {
                    participantList.addAll(targetEmployees);
                }
                // The cached entry is removed so it cannot be read as a later pick's result.
                JsonCache.remove(true, "selectedEmployeeList");
                refreshParticipantGrid();
                super.hideKeyboard();
                // Returning here means the superclass never sees participant or caterer results;
                // room results and all other codes still reach it.
                return;
            } else if (requestCode == REQUEST_CATERER_USER){
                ArrayList<EmployeeEntity> catererEmployees = (ArrayList<EmployeeEntity>) JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);

                catererList.clear();
                if (!super.isListEmpty(catererEmployees)) {
                    catererList.addAll(catererEmployees);
                }
                JsonCache.remove(true, "selectedEmployeeList");
                refreshCatererGrid();
                super.hideKeyboard();
                return;
                }else if (REQUEST_MEETING_ROOM == requestCode) {
                // Uses the same extra key as the intent that opened the picker and initData, then
                // fills the room text and rechecks availability.
                selectedRoom = (MeetingGroupRoomEntity) data.getSerializableExtra(MeetingGroupRoomEntity.class.getName());
                applyRoomSelection();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshParticipantGrid() {
        participantAdapter.notifyDataSetChanged();
        // The grid is hidden while no one is selected.
        super.setViewsVisibility(isListEmpty(participantList) ? View.GONE : View.VISIBLE, participantGrid);
    }

    private void refreshCatererGrid() {
        catererAdapter.notifyDataSetChanged();
        super.setViewsVisibility(isListEmpty(catererList) ? View.GONE : View.VISIBLE, catererGrid);
    }

    private void initViews() {
        setContentView(R.layout.activity_send_meeting);
        final View meetingTitle = findViewById(R.id.meeting_title);
        ((TextView) meetingTitle.findViewById(R.id.approve_title_text)).setText(AppHelper.getString2(R.string.meeting_title));
        titleEdit = (EditText) meetingTitle.findViewById(R.id.approve_value_edit);
        titleEdit.setHint(AppHelper.getString2(R.string.hint_title));

        roomNameEdit = (EditText) findViewById(R.id.room_name_edit);
        roomNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                return;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                return;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit posts a check 300 ms later without removing pending ones, so fast
                // typing queues one check per change; edits made by applyRoomSelection are
                // skipped.
                if (validateFrequently) {
                    roomNameCheckHandler.sendEmptyMessageDelayed(HANDLE_DELAY, 300);
                }
            }
        });


        beginTimeView = (TextView) findViewById(R.id.begin_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(AppHelper.getString2(R.string.meeting_end_time), DateFormatType.BOTH,
                        DateTimeHint.END_DATETIME);
            }
        });
        beginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(AppHelper.getString2(R.string.meeting_begin_time), DateFormatType.BOTH,
                        DateTimeHint.BEGIN_DATETIME);
            }
        });

        findViewById(R.id.meeting_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateMeetingActivity.this, PickMeetingRoomActivity.class);
                if (selectedRoom != null) {
                    intent.putExtra(MeetingGroupRoomEntity.class.getName(), selectedRoom);
                }
                startActivityForResult(intent, REQUEST_MEETING_ROOM);
            }
        });

        descriptionEdit = (EditText) findViewById(R.id.description_edit);

        final View attachmentView = findViewById(R.id.attachment_container);
        attachmentView.findViewById(R.id.approve_field_text);
        findViewById(R.id.add_picture_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Limits the total number of attachments to three; for example, with one attached,
                // at most two more can be picked.
                pickFiles(3 - attachmentAdapter.getCount());
            }
        });

        findViewById(R.id.add_participant_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateMeetingActivity.this.context, SelectableContactActivity.class);
                // The current list is written under the key that onActivityResult reads back when
                // the picker returns.
                JsonCache.putList(true, "selectedEmployeeList", participantList);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.MEETING_PARTICIPANT.name());
                startActivityForResult(intent, REQUEST_APPROVE_USER);
            }
        });

        findViewById(R.id.add_caterer_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreateMeetingActivity.this.context, SelectableContactActivity.class);
                JsonCache.putList(true, "selectedEmployeeList", catererList);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.MEETING_CATERER.name());
                startActivityForResult(intent, REQUEST_CATERER_USER);
            }
        });

        attachmentListView = (NoScrollListView) attachmentView.findViewById(R.id.approve_list_view);
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openShowedFile(attachmentAdapter.getItem(position));
            }
        });
        attachmentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The request code tags the dialog so onChoiceSelected removes the position from
                // the matching list.
                showChoiceDialog(position, REQUEST_PICTURE);
                return true;
            }
        });

        participantGrid = (NoScrollGridView) findViewById(R.id.participant_list_view);
        participantGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, REQUEST_REMOVE_PARTICIPANT);
                return true;
            }
        });

        catererGrid = (NoScrollGridView) findViewById(R.id.caterer_list_view);
        catererGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, REQUEST_REMOVE_CATERER);
                return true;
            }
        });

        findViewById(R.id.send_meeting_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSubmit();
            }
        });

    }

    /**
     * Lists are created before the adapters, which wrap those same list objects, so changing a
     * list and notifying its adapter updates the view.
     */
    private void initData() {
        beginTime = null;
        endTime = null;
        requestParams = new HashMap<>();

        attachmentFiles = new ArrayList<>();
        accessoryIds = new ArrayList<>();
        participantList = new ArrayList<>();
        catererList = new ArrayList<>();

        attachmentAdapter = new FileListAdapter(context, attachmentFiles);
        participantAdapter = new EmployeeNameAdapter(context, participantList);
        catererAdapter = new EmployeeNameAdapter(context, catererList);

        attachmentListView.setAdapter(attachmentAdapter);
        participantGrid.setAdapter(participantAdapter);
        catererGrid.setAdapter(catererAdapter);

        // A blank time shows the hint text in gray.
        setDateText(beginTimeView, DateTimeHint.BEGIN_DATETIME, "");
        setDateText(endTimeView, DateTimeHint.END_DATETIME, "");

        // A room may arrive preselected in the launching intent under the same key that the room
        // picker uses.
        selectedRoom = (MeetingGroupRoomEntity) super.getIntent().getSerializableExtra(MeetingGroupRoomEntity.class.getName());
        applyRoomSelection();
    }

    /**
     * The room text uses the group-room format that validateInput and the room-name handler
     * compare against; for group "A" and room "101" it reads "A-101".
     */
    private void applyRoomSelection() {
        if (selectedRoom != null) {
            validateFrequently = false;
            roomNameEdit.setText(selectedRoom.getGroupName() + "-" + selectedRoom.getRoomName());
            validateFrequently = true;
        }
        // Runs whether or not a room is set, so roomConflict is reset even when no request can be
        // sent.
        checkMeetingTime();
    }

    private void showDateTimePicker(final String title, DateFormatType dateFormatType, final DateTimeHint dateTimeHint) {
        super.hideKeyboard();

        // The dialog opens at the existing time for this field or at a rounded default from
        // defaultPickerTime.
        DateTimeDialog dateTimeDialog = new DateTimeDialog(context, title, dateFormatType, defaultPickerTime(dateTimeHint));
        dateTimeDialog.setDateCallback(new DateSelectListener() {
            @Override
            public void onTimeSelected(int year, int month, int date, int hour, int minute, String dateString) {
                // Builds the picked moment from the dialog's fields and routes it by hint to the
                // begin or end handling.
                Calendar calendar = TimeUtil.getCalendar();
                calendar.set(year, month, date, hour, minute);
                onDatePicked(calendar.getTime(), dateTimeHint);
            }
        });
        dateTimeDialog.show();
    }

    private void confirmSubmit() {
        // Validation fills requestParams before the dialog appears; nothing is sent until the
        // dialog's listener runs submitMeeting.
        if (validateInput()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setTitle(AppHelper.getString2(R.string.alert_confirm_submit));
            confirmDialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitMeeting();
                }
            });
            confirmDialog.show();
        }
    }

    private boolean validateInput() {
        // Cleared first so keys from an earlier failed attempt, such as meetingRoomId, are not
        // carried over.
        requestParams.clear();

        String title = super.readText(titleEdit);
        // Fields are checked in form order, and the first failure shows its toast and stops.
        if (StringMoneyUtils.isBlank(title)) {
            super.showToast(AppHelper.getString2(R.string.hint_title));
            return false;
        } else {
            requestParams.put("meetingTitle", title);
        }

        String roomName = super.readText(roomNameEdit);
        if (StringMoneyUtils.isBlank(roomName)) {
            super.showToast(AppHelper.getString2(R.string.meeting_room_hint));
            return false;
        } else {
            requestParams.put("meetingRoomName", roomName);
        }

        // A room id is sent only while the text still matches the chosen room; a name typed freely
        // is sent as meetingRoomName alone.
        if (selectedRoom != null && roomName.equals(selectedRoom.getGroupName() + "-" + selectedRoom.getRoomName())) {
            requestParams.put("meetingRoomId", selectedRoom.getRoomId());
        }

        if (!validateTimeRange()) {
            return false;
        } else {
            // Times are sent as epoch milliseconds.
            requestParams.put("startTime", beginTime.getTime());
            requestParams.put("endTime", endTime.getTime());
        }

        String description = super.readText(descriptionEdit);
        if (StringMoneyUtils.isBlank(description)) {
            super.showToast(AppHelper.getString2(R.string.must_new_meeting_description));
            return false;
        } else {
            requestParams.put("meetingDescription", description);
        }

        if (super.isListEmpty(participantList)) {
            super.showToast(AppHelper.getString2(R.string.send_to_none_user));
            return false;
        } else {
            // Participants are required, but caterers are sent even when the list is empty.
            requestParams.put("participantIdList", participantAdapter.getStaffIds());
        }

        requestParams.put("catererIdList", catererAdapter.getStaffIds());

        return true;
    }

    private void submitMeeting() {
        // The count equals the size of attachmentFiles because the adapter wraps that list.
        pendingUploadCount = attachmentAdapter.getCount();
        // Cleared so ids from an earlier attempt are not sent twice.
        accessoryIds.clear();
        if (0 == pendingUploadCount) {
            startMeeting();
        } else {
            super.showProgress(AppHelper.getString2(R.string.department_loading));
            // Each local file is uploaded and each remote file is counted as done right away; both
            // paths end in onUploadFinished.
            if (!super.isListEmpty(attachmentFiles)) {
                for (ShowedFileEntity fileEntity : attachmentFiles) {
                    // 上传新照片
                    if (super.isTrue(fileEntity.getIsLocalFile())) {
                        super.uploadAttachment(fileEntity.getFileId());
                    } else {
                        onUploadFinished(fileEntity.getFileId());
                    }
                }
            }
        }
    }

    /**
     * 开始会议接口
     */
    private void startMeeting() {
        // Attachment ids are added last, after every upload has reported.
        requestParams.put("accessoryIdList", accessoryIds);
        super.executeRequest(new ApiRequest(baseUrl + "api/meeting/start/v2", context, requestParams, new IntParser("responseCode")), true, new ResultCallback<Integer>() {

            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer response, boolean isCache) {
                closeProgressDialog();
                // A response code of 0 returns RESULT_OK and closes the screen; any other code
                // only closes the progress dialog and leaves the form open.
                if (response == 0) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                }
            }
        });
    }

    private void refreshAttachmentList() {
        super.setViewsVisibility(attachmentAdapter.getCount() > 0 ? View.VISIBLE : View.GONE, attachmentListView);
    }

    protected void setDateText(TextView textView, DateTimeHint dateTimeHint, String time) {
        // A null view or hint makes the call do nothing.
        if (null == textView || null == dateTimeHint) {
            return;
        }
        if (StringMoneyUtils.isBlank(time)) {
            textView.setTextColor(ContextCompat.getColor(context,  R.color.ir_light_gray_font));
            textView.setText(dateTimeHint.getHint());
        } else {
            textView.setTextColor(ContextCompat.getColor(context,  R.color.ir_blue_font));
            textView.setText(time);
        }
    }

    protected void onDatePicked(Date pickedTime, DateTimeHint dateTimeHint) {
        if (null == pickedTime || null == dateTimeHint) {
            return;
        }
        // Days are compared by their TimeUtil.dateToDay text, so the begin and end of a meeting
        // must fall on the same calendar day.
        String dayTime = TimeUtil.dateToDay(pickedTime);
        String endTimeText = "";

        switch (dateTimeHint) {
            case END_DATETIME:

                // An end on a different day from the begin is rejected before endTime changes, and
                // the return skips checkMeetingTime.
                if (beginTime != null && !dayTime.equals(TimeUtil.dateToDay(beginTime))) {
                    super.showToast(AppHelper.getString2(R.string.meeting_error));
                    return;
                }


                endTime = pickedTime;

                // The end must be strictly after the begin; for example, a begin of 09:00 and an
                // end of 09:00 on the same day clears endTime and shows the hint.
                if(beginTime != null && !beginTime.before(pickedTime)) {
                    super.showToast(AppHelper.getString2(R.string.meeting_error_1));
                    endTime = null;
                } else {
                    endTimeText = TimeUtil.dateToYearMonthDayTime(endTime);
                }

                setDateText(endTimeView, dateTimeHint, endTimeText);
                break;

            case BEGIN_DATETIME:
                beginTime = pickedTime;
                // A new begin on a different day from the existing end clears the end. A begin on
                // the same day but later than the end is kept here and is only rejected by
                // validateTimeRange at submit.
                if (endTime != null && !TimeUtil.dateToDay(endTime).equals(TimeUtil.dateToDay(beginTime))) {
                    endTime = null;
                    setDateText(endTimeView, DateTimeHint.END_DATETIME, "");
                }

                setDateText(beginTimeView, dateTimeHint, TimeUtil.dateToYearMonthDayTime(beginTime));
                break;
        }
        // After a pick, availability is rechecked, or roomConflict is just reset if a time is
        // still missing.
        checkMeetingTime();
    }

    protected boolean validateTimeRange() {
        // The checks run in order: missing begin, missing end, order, then conflict; only the
        // first failure's toast is shown.
        if (beginTime == null) {
            showToast(AppHelper.getString2(R.string.meeting_begin_time));
            return false;
        }
        if (endTime == null) {
            showToast(AppHelper.getString2(R.string.meeting_end_time));
            return false;
        }
        if (!beginTime.before(endTime)) {
            showToast(AppHelper.getString2(R.string.meeting_error_1));
            return false;
        }
        // The conflict flag is checked last.
        if (roomConflict) {
            showToast(AppHelper.getString2(R.string.meeting_room_conflict));
            return false;
        }
        return true;
    }

    private void checkMeetingTime() {
        // The flag stays false while the request is in flight and until its answer arrives.
        roomConflict = false;

        // A request is sent only when the chosen room has a non-blank id and both times are set.
        if (null != selectedRoom && !StringMoneyUtils.isBlank(selectedRoom.getRoomId()) && null != beginTime && null != endTime) {
            HashMap<String, Object> requestParamMap = super.createParamMap("meetingRoomId", selectedRoom.getRoomId());
            requestParamMap.put("beginTime", beginTime);
            requestParamMap.put("endTime", endTime);
            super.executeRequest(new ApiRequest(baseUrl + "api/meeting/check/time/v1", context, requestParamMap, new IntParser("responseCode")), false, new ResultCallback<Integer>() {

                        @Override
                        public void onError(ErrorEntity error, boolean isCache) {
                            CreateMeetingActivity.this.showError(error);
                            // A failed check counts as a conflict, which blocks submitting until a
                            // later check succeeds.
                            roomConflict = true;
                        }

                        @Override
                        public void onSuccess(Integer response, boolean isCache) {
                            // Any non-zero response code means the room is taken for this period.
                            roomConflict = (0 != response);
                        }
                    });
        }
    }

    private Date defaultPickerTime(DateTimeHint hint) {
        // Server time is cut to the whole hour; for example, 14:37:12 becomes 14:00:00.
        Date curDate = new Date(AppHelper.getServerTime());
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(curDate);
        curTime.set(Calendar.MINUTE, 0);
        curTime.set(Calendar.SECOND, 0);
        curTime.set(Calendar.MILLISECOND, 0);

        curDate = curTime.getTime();

        if (hint == null ) {
            return curDate;
        }

        switch (hint) {
            case BEGIN_DATETIME:
                // The begin picker reopens at the current begin, if one is set.
                return beginTime != null ? beginTime : curDate;
        }

        switch (hint) {
            case END_DATETIME:
                // The end picker prefers the current end, then the begin, and falls back to the
                // rounded server hour.
                Date standardDate = endTime != null ? endTime : beginTime;

                return standardDate != null ? standardDate : curDate;
        }

        return curDate;
    }

    /**
     * Created with the no-argument constructor, so messages are handled on the looper of the
     * thread that builds the activity.
     */
    final Handler roomNameCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLE_DELAY:
                    String meetingRoomName = CreateMeetingActivity.this.readText(CreateMeetingActivity.this.roomNameEdit);
                    if (StringMoneyUtils.isNotBlank(meetingRoomName)) {
                        // A non-blank name that no longer matches the chosen room drops the
                        // selection, so the room id is no longer sent; clearing the text keeps the
                        // selection.
                        if(null != selectedRoom && !meetingRoomName.equals(selectedRoom.getGroupName() + "-" + selectedRoom.getRoomName())) {
                            selectedRoom = null;
                        }
                    }

                    // Runs even when the text is blank. With the selection dropped, the call sends
                    // no request and only resets roomConflict.
                    checkMeetingTime();

                    break;
            }
            super.handleMessage(msg);
        }
    };


}
