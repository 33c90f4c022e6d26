/*
 * Creates or edits one task of a project on the inherited apply form, using its submit button,
 * date picker, attachment list and uploads. onCreate wires the form, and when a task is edited
 * loadTask fills it from the server. Submitting validates, then either saves at once or waits for
 * every attachment upload to call onUploadFinished. saveTask posts to the add or update endpoint,
 * and returnTask sends the task back to the caller and finishes. Assignees travel to and from the
 * contact picker through JsonCache rather than through the intent.
 */
package com.fenrebex.personneltreasure.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableContactActivity;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.project.ProjectTaskDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目管理-创建/修改任务. Opened with the project id, and with a task id when a task is edited;
 * the saved task goes back under ProjectTaskEntity's class name with the list position echoed.
 */
public class CreateProjectTaskActivity extends BaseApplyActivity {

    /**
     * Identifies the assignee picker's result in onActivityResult; any other result goes to the
     * base class.
     */
    private static final int REQUEST_PICK_ASSIGNEE = 10024;

    private EditText titleInput;
    private EditText contentInput;
    private TextView beginDateView;
    private TextView endDateView;
    private TextView assigneeView;

    /**
     * Shared with the contact picker through the JsonCache key "selectedEmployeeList", and
     * replaced as a whole whenever the picker returns or a task loads.
     */
    private final ArrayList<EmployeeEntity> assignees = new ArrayList<>();

    private String projectId;
    private String taskId;
    /**
     * Read with -1 as default and only echoed back in the result so the caller can find the row it
     * opened.
     */
    private int listPosition;

    /**
     * Attachments still being uploaded; the task is saved when the last one reports back.
     */
    private int pendingUploads;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Views are built before the intent is read, so they exist when fillTask writes into them.
        initViews();

        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        taskId = intent.getStringExtra("taskId");
        listPosition = intent.getIntExtra("list_view_position", -1);
        // A blank task id means a new task; the same test picks the endpoint in saveTask.
        setToolbarMiddleText(CommonUtil.getString(StringMoneyUtils.isBlank(taskId)
                ? R.string.create_project_task : R.string.modify_project_task));
        setupBackNavigation();
        if (StringMoneyUtils.isNotBlank(taskId)) {
            loadTask();
        }
    }

    private void initViews() {
        // The form is inflated into the base class's action area rather than set as the content
        // view.
        View view = inflater.inflate(R.layout.create_project_task_layout, null);
        actionLayout.addView(view, fullWidthParams);
        titleInput = (EditText) view.findViewById(R.id.et_task_title);
        contentInput = (EditText) view.findViewById(R.id.et_task_content);
        beginDateView = (TextView) view.findViewById(R.id.tv_task_begin_date);
        endDateView = (TextView) view.findViewById(R.id.tv_task_end_date);
        assigneeView = (TextView) view.findViewById(R.id.tv_task_assignee);

        // Tasks take no approver or carbon copy, so both parts of the base form are hidden.
        setApproverVisible(false);
        hideCarbonCopyContainer();
        // Both date fields start with empty text until a date is picked or a task loads.
        setDateText(beginDateView, DateTimeHint.BEGIN_DATETIME, "");
        setDateText(endDateView, DateTimeHint.END_DATETIME, "");

        beginDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(CommonUtil.getString(R.string.select_begin_date), DateFormatType.DATE,
                        DateTimeHint.BEGIN_DATETIME);
            }
        });
        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(CommonUtil.getString(R.string.select_end_date), DateFormatType.DATE,
                        DateTimeHint.END_DATETIME);
            }
        });
        view.findViewById(R.id.layout_task_assignee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectableContactActivity.class);
                // The current assignees are written under the same key the picker's result is
                // later read from.
                JsonCache.putList(true, "selectedEmployeeList", assignees);
                intent.putExtra("searchEmployeeType", SharedRecentlyType.PROJECT_WORKER.name());
                startActivityForResult(intent, REQUEST_PICK_ASSIGNEE);
            }
        });

        submitButton.setText(CommonUtil.getString(R.string.submit_now));
        submitButton.setVisibility(View.VISIBLE);
    }

    private void loadTask() {
        executeRequest(new ApiRequest(baseUrl + "api/pms/queryPmsTaskDetail/v2", context,
                createParamMap("dataId", taskId), new ProjectTaskDetailParser()), false,
                new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> data, boolean isCache) {
                        // An empty map leaves the form as it is; fillTask also ignores a null
                        // task.
                        if (!isMapEmpty(data)) {
                            fillTask((ProjectTaskEntity) data.get(ProjectTaskEntity.class.getName()));
                        }
                    }
                });
    }

    private void fillTask(ProjectTaskEntity task) {
        if (task == null) {
            return;
        }
        titleInput.setText(task.getTaskTitle());
        contentInput.setText(task.getTaskContent());
        // Start and end arrive as milliseconds and are kept as Dates, which validateDates and
        // saveTask need; the views show only the day.
        beginDateTime = TimeUtil.longToDate(task.getTaskStartTime());
        endDateTime = TimeUtil.longToDate(task.getTaskEndTime());
        setDateText(beginDateView, DateTimeHint.BEGIN_DATETIME, TimeUtil.dateToDay(beginDateTime));
        setDateText(endDateView, DateTimeHint.END_DATETIME, TimeUtil.dateToDay(endDateTime));
        // Assignees and attachments are replaced, not merged, so loading twice cannot duplicate
        // them.
        assignees.clear();
        if (!isListEmpty(task.getAssigneeList())) {
            assignees.addAll(task.getAssigneeList());
        }
        showAssignees();
        attachedFiles.clear();
        if (!isListEmpty(task.getAccessoryList())) {
            for (ServerFileEntity file : task.getAccessoryList()) {
                attachedFiles.add(ShowedFileEntity.serverFile2ShowedFile(file));
            }
        }
        // Lets the base form react to the refilled attachedFiles.
        onAttachmentsChanged();
    }

    private void showAssignees() {
        StringBuilder names = new StringBuilder();
        for (EmployeeEntity employee : assignees) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(employee.getStaffName());
        }
        assigneeView.setText(names.toString());
    }

    @Override
    protected boolean validateExtra() {
        // Checks run in order and stop at the first failure, so only one toast shows: project id,
        // then trimmed title, then at least one assignee.
        if (StringMoneyUtils.isBlank(projectId)) {
            showToast(CommonUtil.getString(R.string.invalid_project_id));
            return false;
        }
        if (StringMoneyUtils.isBlank(titleInput.getText().toString().trim())) {
            showToast(CommonUtil.getString(R.string.input_task_title_tips));
            return false;
        }
        if (isListEmpty(assignees)) {
            showToast(CommonUtil.getString(R.string.invalid_task_assignee));
            return false;
        }
        return true;
    }

    @Override
    protected boolean validateDates() {
        if (beginDateTime == null) {
            showToast(CommonUtil.getString(R.string.invalid_task_begin_date));
            return false;
        }
        if (endDateTime == null) {
            showToast(CommonUtil.getString(R.string.invalid_task_end_date));
            return false;
        }
        // Dates on the same day pass in either order; otherwise begin must come first. E.g. begin
        // on day 5 and end on day 3 fails, while begin and end both on day 5 passes.
        if (!TimeUtil.isSameDate(beginDateTime, endDateTime) && !beginDateTime.before(endDateTime)) {
            showToast(CommonUtil.getString(R.string.invalid_project_end_date_should_after_begin_date));
            return false;
        }
        return true;
    }

    @Override
    protected boolean validateForm() {
        // Short-circuits, so date errors show only once the other fields pass. It also makes sure
        // both dates are non-null before saveTask and returnTask use them.
        return validateExtra() && validateDates();
    }

    @Override
    protected void onDateSelected(Date date, DateTimeHint dateTimeHint) {
        // A call without a date or hint is ignored; hints other than begin and end change nothing.
        if (date == null || dateTimeHint == null) {
            return;
        }
        if (dateTimeHint == DateTimeHint.BEGIN_DATETIME) {
            beginDateTime = date;
            setDateText(beginDateView, dateTimeHint, TimeUtil.dateToDay(date));
        } else if (dateTimeHint == DateTimeHint.END_DATETIME) {
            endDateTime = date;
            setDateText(endDateView, dateTimeHint, TimeUtil.dateToDay(date));
        }
    }

    /**
     * Files already on the server count down at once; local ones after their upload.
     */
    @Override
    protected void onSubmit() {
        if (!validateForm()) {
            return;
        }
        // Ids from an earlier attempt are dropped so a resubmit does not send them twice.
        attachmentIds.clear();
        // One countdown step per attached file; e.g. three files set pendingUploads to 3, and
        // saveTask runs on the third onUploadFinished.
        pendingUploads = attachedFiles.size();
        if (pendingUploads == 0) {
            saveTask();
        } else {
            uploadAttachments();
        }
    }

    @Override
    protected void onUploadFinished(String fileId) {
        // Ids are kept in the order the callbacks arrive, and accessoryIdList is sent in that
        // order.
        attachmentIds.add(fileId);
        pendingUploads--;
        if (pendingUploads == 0) {
            saveTask();
        }
    }

    private void saveTask() {
        boolean isNew = StringMoneyUtils.isBlank(taskId);
        HashMap<String, Object> params = createParamMap("projectId", projectId);
        if (!isNew) {
            // The id is sent only for an update; a new task gets its id from the answer.
            params.put("id", taskId);
        }
        params.put("taskTitle", titleInput.getText().toString().trim());
        params.put("taskContent", contentInput.getText().toString().trim());
        // Dates go out through dateToDay, the same day form the date views show.
        params.put("taskStartTime", TimeUtil.dateToDay(beginDateTime));
        params.put("taskEndTime", TimeUtil.dateToDay(endDateTime));
        List<String> assigneeIds = new ArrayList<>();
        for (EmployeeEntity employee : assignees) {
            assigneeIds.add(employee.getStaffId());
        }
        params.put("assigneeIdList", assigneeIds);
        // A copy is sent so later changes to attachmentIds do not reach the request.
        params.put("accessoryIdList", new ArrayList<>(attachmentIds));
        String path = isNew ? "api/pms/addTask/v2" : "api/pms/updatePmsTask/v2";
        executeRequest(new ApiRequest(baseUrl + path, context, params, new StringParser("dataId")), true,
                new ResultCallback<String>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(String dataId, boolean isCache) {
                        closeProgressDialog();
                        // An update may answer without a dataId; the existing task id is then kept
                        // for the result.
                        returnTask(StringMoneyUtils.isBlank(dataId) ? taskId : dataId);
                    }
                });
    }

    private void returnTask(String savedId) {
        // The returned task is built from the form, not from the server's answer, and carries no
        // attachments.
        ProjectTaskEntity task = new ProjectTaskEntity();
        task.setId(savedId);
        task.setProjectId(projectId);
        task.setTaskTitle(titleInput.getText().toString().trim());
        task.setTaskContent(contentInput.getText().toString().trim());
        task.setTaskStartTime(beginDateTime.getTime());
        task.setTaskEndTime(endDateTime.getTime());
        task.setAssigneeList(new ArrayList<>(assignees));
        Intent data = new Intent();
        data.putExtra("list_view_position", listPosition);
        data.putExtra(ProjectTaskEntity.class.getName(), task);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK from the assignee picker is handled here: the list is replaced, the cache key
        // is removed so a later read does not pick it up, and the names are redrawn.
        if (RESULT_OK == resultCode && REQUEST_PICK_ASSIGNEE == requestCode) {
            List<EmployeeEntity> selected = JsonCache.getList(true, "selectedEmployeeList", EmployeeEntity.class);
            assignees.clear();
            if (!isListEmpty(selected)) {
                assignees.addAll(selected);
            }
            JsonCache.remove(true, "selectedEmployeeList");
            showAssignees();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
