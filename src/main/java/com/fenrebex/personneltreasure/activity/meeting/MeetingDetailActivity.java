/*
 * Shows one meeting's detail and lets the current user act on it. onCreate reads the meeting id
 * from the intent, wires the views in initViews and starts loadDetail. The parsed map flows into
 * showDetail, which fills the info rows, attachments and summaries and then calls showActions to
 * decide which buttons are visible. Every action goes through postAction, and after a zero
 * response code the screen is redrawn from a fresh load rather than patched locally. The summary
 * list and its adapter share one list that showDetail refills in place.
 */
package com.fenrebex.personneltreasure.activity.meeting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.meeting.MeetingSummaryAdapter;
import com.fenrebex.personneltreasure.approve.ProgressStatus;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.MeetingDetailEntity;
import com.fenrebex.personneltreasure.bean.MeetingSummaryEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.d.FileClickListener;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.meeting.MeetingDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会议详情: the meeting, who takes part, the summaries, and the actions open to the current user
 * (attend or decline as a participant, cancel as the convener, add a summary).
 */
public class MeetingDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * Comes from the "push_detail_id" extra; when blank, loadDetail does nothing and the screen
     * stays with every action hidden.
     */
    private String meetingId;

    private TextView titleText;
    private TextView statusText;
    private NoScrollListView infoList;
    private NoScrollListView attachmentList;
    private NoScrollListView summaryList;
    private LinearLayout summaryInputLayout;
    private EditText summaryEdit;
    private Button attendButton;
    private Button declineButton;
    private Button cancelButton;

    /**
     * Handed to summaryAdapter once; showDetail clears and refills it in place so the same adapter
     * keeps working across reloads.
     */
    private final List<MeetingSummaryEntity> summaries = new ArrayList<>();
    private MeetingSummaryAdapter summaryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail);
        // Set before initViews because the adapters and the confirm dialog are built with it.
        context = this;
        setToolbarMiddleText(AppHelper.getString2(R.string.meeting_detail));
        setupBackNavigation();
        meetingId = getIntent().getStringExtra("push_detail_id");
        initViews();
        loadDetail();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_meeting_title);
        statusText = (TextView) findViewById(R.id.tv_meeting_status);
        infoList = (NoScrollListView) findViewById(R.id.meeting_info_list);
        infoList.setDividerHeight(0);
        attachmentList = (NoScrollListView) findViewById(R.id.meeting_attachment_list);
        summaryList = (NoScrollListView) findViewById(R.id.meeting_summary_list);
        summaryInputLayout = (LinearLayout) findViewById(R.id.meeting_summary_input_layout);
        summaryEdit = (EditText) findViewById(R.id.et_meeting_summary);
        attendButton = (Button) findViewById(R.id.btn_attend_meeting);
        declineButton = (Button) findViewById(R.id.btn_decline_meeting);
        cancelButton = (Button) findViewById(R.id.btn_cancel_meeting);

        // Tapping a file inside a summary opens it the same way as tapping an attachment row.
        summaryAdapter = new MeetingSummaryAdapter(context, summaries, new FileClickListener() {
            @Override
            public void onFileShown(ShowedFileEntity file) {
                openShowedFile(file);
            }
        });
        summaryList.setAdapter(summaryAdapter);
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is read back from the list's current adapter, which
                // showAttachments fills with ShowedFileEntity objects.
                openShowedFile((ShowedFileEntity) parent.getAdapter().getItem(position));
            }
        });

        attendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attend and decline requests both send only the meeting id; which button is
                // offered depends on whether the current user is already in the attendance list.
                postAction("api/meeting/confirm/attend/meeting/v1", createParamMap("meetingId", meetingId));
            }
        });
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postAction("api/meeting/cancel/attend/meeting/v1", createParamMap("meetingId", meetingId));
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling asks for confirmation first; the request itself is sent from the
                // dialog's negative-button listener.
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(AppHelper.getString2(R.string.meeting_cancel_confirm));
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postAction("api/meeting/cancel/v1", createParamMap("meetingId", meetingId));
                    }
                });
                dialog.show();
            }
        });
        findViewById(R.id.btn_submit_summary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String summary = readText(summaryEdit);
                // A blank or whitespace-only summary stops here with a toast; otherwise the text
                // is sent trimmed.
                if (StringMoneyUtils.isBlank(summary)) {
                    showToast(AppHelper.getString2(R.string.toast_please_input_meeting_summary));
                    return;
                }
                HashMap<String, Object> params = createParamMap("meetingId", meetingId);
                params.put("meetingSummary", summary.trim());
                postAction("api/meeting/summary/v1", params);
            }
        });
        // All actions and the attachment list start hidden and appear only once showDetail has
        // decided on them from loaded data.
        setViewsVisibility(View.GONE, attendButton, declineButton, cancelButton, summaryInputLayout, attachmentList);
    }

    private void loadDetail() {
        if (StringMoneyUtils.isBlank(meetingId)) {
            return;
        }
        // The parser returns a map keyed by entity class names and MeetingDetailParser's list
        // constants, which showDetail unpacks.
        executeRequest(new ApiRequest(baseUrl + "api/meeting/detail/v3", context, createParamMap("dataId", meetingId),
                new MeetingDetailParser()), true, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Map<String, Object> data, boolean isCache) {
                // The progress dialog is closed here on success; the error path only goes through
                // showError.
                closeProgressDialog();
                showDetail(data);
            }
        });
    }

    /**
     * Every action answers with a response code; 0 reloads the detail, anything else leaves it.
     */
    private void postAction(String path, HashMap<String, Object> params) {
        executeRequest(new ApiRequest(baseUrl + path, context, params, new IntParser("responseCode")), true,
                new ResultCallback<Integer>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Integer code, boolean isCache) {
                        closeProgressDialog();
                        // A null code is treated like a non-zero one. On zero the caller gets
                        // RESULT_OK so it can tell something changed, the summary box is emptied
                        // so the sent text is not sent again, and the reload re-runs showActions
                        // so the buttons follow the new state.
                        if (code != null && code == 0) {
                            setResult(Activity.RESULT_OK);
                            summaryEdit.setText("");
                            loadDetail();
                        }
                    }
                });
    }

    private void showDetail(Map<String, Object> data) {
        // An empty answer leaves the screen as it was, including the hidden actions.
        if (isMapEmpty(data)) {
            return;
        }
        EmployeeEntity convener = (EmployeeEntity) data.get(EmployeeEntity.class.getName());
        MeetingDetailEntity meeting = (MeetingDetailEntity) data.get(MeetingDetailEntity.class.getName());
        List<EmployeeEntity> participants = (List<EmployeeEntity>) data.get(MeetingDetailParser.PARTICIPANT_LIST);
        List<EmployeeEntity> caterers = (List<EmployeeEntity>) data.get(MeetingDetailParser.CATERER_LIST);
        List<EmployeeEntity> attendance = (List<EmployeeEntity>) data.get(MeetingDetailParser.ATTENDANCE_LIST);

        // Rows appear in a fixed order: convener, begin, end, room, then the description only when
        // it is not blank, then participants, caterers and attendance. The last three are added
        // even when their list is missing, with empty text.
        List<Map<String, String>> items = new ArrayList<>();
        if (convener != null) {
            items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_convener), convener.getStaffName()));
        }
        ProgressStatus status = null;
        if (meeting != null) {
            titleText.setText(meeting.getMeetingTitle());
            // fromType may give null for an unknown status; the status text is then blank, and
            // showActions treats the meeting as neither not-started nor in progress.
            status = ProgressStatus.fromType(meeting.getMeetingStatus());
            statusText.setText(status == null ? "" : status.getName());
            items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_begin_time), TimeUtil.longToYearMonthDayTime(meeting.getStartTime())));
            items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_end_time), TimeUtil.longToYearMonthDayTime(meeting.getEndTime())));
            items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_room), meeting.getMeetingRoom()));
            if (StringMoneyUtils.isNotBlank(meeting.getMeetingDescription())) {
                items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_description), meeting.getMeetingDescription()));
            }
            showAttachments(meeting.getAccessoryList());
        }
        items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_participant), joinNames(participants)));
        items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_caterer), joinNames(caterers)));
        items.add(buildInfoItem(AppHelper.getString2(R.string.meeting_attendance), joinNames(attendance)));
        // A new adapter is set on every load, replacing the previous rows rather than updating
        // them.
        infoList.setAdapter(new LocationFieldAdapter(context, items));

        summaries.clear();
        List<MeetingSummaryEntity> summaryData = (List<MeetingSummaryEntity>) data.get(MeetingDetailParser.MEETING_SUMMARY_LIST);
        // A missing summary list leaves the list empty after the clear above, so old summaries do
        // not survive a reload.
        if (!isListEmpty(summaryData)) {
            summaries.addAll(summaryData);
        }
        summaryAdapter.notifyDataSetChanged();

        showActions(meeting, convener, attendance, status);
    }

    /**
     * A closed or cancelled meeting takes no action. A participant who has not confirmed may
     * attend, one who has may decline; the convener may cancel a meeting that has not started;
     * the convener and the participants may add a summary once it has started.
     */
    private void showActions(MeetingDetailEntity meeting, EmployeeEntity convener, List<EmployeeEntity> attendance,
                             ProgressStatus status) {
        // Everything is hidden first so a reload after an action cannot leave a button from the
        // previous state showing.
        setViewsVisibility(View.GONE, attendButton, declineButton, cancelButton, summaryInputLayout);
        // A null status passes this check, so participant buttons can still show for it.
        if (meeting == null || status == ProgressStatus.CLOSED || status == ProgressStatus.CANCEL) {
            return;
        }
        boolean isConvener = convener != null && isCurrentUser(convener);
        // Participation comes from the server's flag, while attending is worked out from the
        // attendance list.
        boolean isParticipant = isTrue(meeting.getIsParticipant());
        if (isParticipant) {
            boolean attending = false;
            if (!isListEmpty(attendance)) {
                // Null entries are skipped; one match is enough.
                for (EmployeeEntity employee : attendance) {
                    if (employee != null && isCurrentUser(employee)) {
                        attending = true;
                        break;
                    }
                }
            }
            // Exactly one of attend or decline is shown: a participant found in attendance sees
            // decline, and any other participant sees attend.
            setViewsVisibility(View.VISIBLE, attending ? declineButton : attendButton);
        }
        if (isConvener && status == ProgressStatus.UN_START) {
            setViewsVisibility(View.VISIBLE, cancelButton);
        }
        // Example: a convener who is also a participant, with status PROCESSING, sees attend or
        // decline and the summary box, but not cancel, which needs UN_START.
        if ((isConvener || isParticipant) && status == ProgressStatus.PROCESSING) {
            setViewsVisibility(View.VISIBLE, summaryInputLayout);
        }
    }

    private void showAttachments(List<ServerFileEntity> files) {
        // With no files the list is hidden and keeps whatever adapter it had.
        if (isListEmpty(files)) {
            setViewsVisibility(View.GONE, attachmentList);
            return;
        }
        List<ShowedFileEntity> showedFiles = new ArrayList<>();
        for (ServerFileEntity file : files) {
            // Each server file is converted for display, keeping the list order.
            showedFiles.add(ShowedFileEntity.serverFile2ShowedFile(file));
        }
        attachmentList.setAdapter(new FileListAdapter(context, showedFiles));
        setViewsVisibility(View.VISIBLE, attachmentList);
    }

    private String joinNames(List<EmployeeEntity> employees) {
        if (isListEmpty(employees)) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (EmployeeEntity employee : employees) {
            // Null entries are skipped without leaving a gap, e.g. [A, null, B] gives "A, B"; a
            // null or empty list gives the empty string.
            if (employee == null) {
                continue;
            }
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(employee.getStaffName());
        }
        return names.toString();
    }

    private Map<String, String> buildInfoItem(String label, String value) {
        Map<String, String> item = new HashMap<>();
        // Each info row is a two-entry map under these two keys, label first and value second.
        item.put("fenrebex_value_label", label);
        item.put("fenrebex_value", value);
        return item;
    }
}
