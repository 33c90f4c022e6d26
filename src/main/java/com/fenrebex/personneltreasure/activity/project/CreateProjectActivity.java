/*
 * Runs a form that creates a new project or edits an existing one, with a name, begin and end
 * dates, a leader, watchers and a task list. On start it builds the form and the task adapter,
 * then reads the intent. With no project id it asks the server for a new one and makes the current
 * user the leader; otherwise it loads the project's details and fills the form. Tasks, the leader
 * and watchers are edited in other screens whose results come back through onActivityResult.
 * Submitting validates the form, asks for confirmation and sends the update. Leaving with a
 * negative list position deletes the project on the server first.
 */
package com.fenrebex.personneltreasure.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.activity.contact.SelectableContactActivity;
import com.fenrebex.personneltreasure.adapter.project.ProjectTaskListAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.approve.SharedRecentlyType;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.JsonCache;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.json.parser.project.ProjectDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：项目管理-创建项目
 */

public class CreateProjectActivity extends BaseApplyActivity {

    private TextView beginDateView;
    private TextView endDateView;
    private EditText projectNameInput;

    private ImageView managerPickButton;
    private TextView managerNameView;
    /**
     * Project leader sent as projectLeaderId. It is set to the current user for a new project,
     * replaced from the loaded details or from the picker result, and must be non-null for
     * validation to pass.
     */
    private EmployeeEntity projectLeader;

    private ImageView addTaskButton;
    private NoScrollListView taskListView;
    private ProjectTaskListAdapter taskAdapter;

    /**
     * The adapter holds this same instance, so it is only ever changed in place (clear, addAll,
     * set, remove) and never reassigned.
     */
    private ArrayList<ProjectTaskEntity> taskList;

    /**
     * Either taken from the intent or filled in later by requestProjectId; tasks cannot be opened
     * or added while it is blank.
     */
    private String projectId;
    /**
     * Copied from the "list_view_position" extra, defaulting to -1. Any negative value makes
     * leaving the screen delete the project on the server.
     */
    private int listPosition = -1;


    /**
     * Asks the server to create a project and stores the returned dataId as projectId. Errors are
     * ignored, so projectId stays blank and openTaskEditor keeps refusing with a toast.
     */
    private void requestProjectId() {
        executeRequest(new ApiRequest(baseUrl + "api/pms/createProject/v1",
                context, null, new StringParser("dataId")), false,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String dataId, boolean isCache) {
                        projectId = dataId;
                    }

                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {

                    }
                });
    }

    /**
     * Deletes one task on the server and removes it from the list at the position captured when
     * the request was made. Only responseCode 0 removes the row; any other code leaves the list
     * unchanged.
     */
    private void deleteTask(String taskId, final int position) {
        executeRequest(new ApiRequest(baseUrl + "api/pms/deletePmsTask/v1",
                context, createParamMap("dataId", taskId), new IntParser("responseCode")),
                true, new ResultCallback<Integer>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Integer dataId, boolean isCache) {
                        // Closes the progress dialog before the list is touched, whatever the
                        // response code.
                        closeProgressDialog();
                        if (dataId.intValue() == 0) {
                            taskList.remove(position);
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Used by both the toolbar back listener and the back key. The delete request is
     * fire-and-forget with empty callbacks, and finish runs at once without waiting for the reply.
     */
    private void deleteProjectAndExit() {
        if (listPosition < 0) {
            executeRequest(new ApiRequest(baseUrl + "api/pms/deleteProject/v1",
                    context, createParamMap("dataId", projectId), new IntParser("responseCode")),
                    false, new ResultCallback<Integer>() {
                        @Override
                        public void onError(ErrorEntity error, boolean isCache) {

                        }

                        @Override
                        public void onSuccess(Integer dataId, boolean isCache) {

                        }
                    });
        }
        finish();
    }

    /**
     * Must run after initProjectForm, because it writes to managerNameView, and after
     * initTaskAdapter, because the detail load fills taskList.
     */
    private void initIntentData() {
        Intent intent = getIntent();

        // Routes the toolbar back action through the same delete-then-finish path as the hardware
        // back key.
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProjectAndExit();
            }
        };
        listPosition = intent.getIntExtra("list_view_position", -1);
        projectId = intent.getStringExtra("projectId");
        // A blank id starts a new project: the id is requested from the server and the leader
        // defaults to the current user. Any other id loads that project's details instead.
        if (StringMoneyUtils.isBlank(projectId)) {
            requestProjectId();
            setToolbarMiddleText(CommonUtil.getString(R.string.project_management_item4));
            projectLeader = AppPreferences.getInstance().buildEmployee();
            managerNameView.setText(CommonUtil.getUserName());
        } else {
            setToolbarMiddleText(CommonUtil.getString(R.string.create_project));
            if (StringMoneyUtils.isNotBlank(projectId)) {
                loadProjectDetail();
            }
        }
        setupBackNavigation();
    }

    /**
     * Fetches the project's details by projectId. ProjectDetailParser turns the reply into a map
     * that fillDetail reads key by key; errors are shown to the user.
     */
    private void loadProjectDetail() {
        executeRequest(new ApiRequest(baseUrl + "api/pms/queryPmsProjectDetail/v1",
                context, createParamMap("dataId", projectId), new ProjectDetailParser()), false,
                new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> dataMap, boolean isCache) {
                        fillDetail(dataMap);
                    }
                });
    }


    /**
     * Binds the adapter to the list that every later list operation in this class edits in place.
     */
    private void initTaskAdapter() {
        taskList = new ArrayList<>();
        taskAdapter = new ProjectTaskListAdapter(context, taskList);
        taskListView.setAdapter(taskAdapter);
    }

    /**
     * Inflates the form into the base class's action layout, looks up its views and wires all the
     * click handlers. It hides the approver parts and shows the submit button.
     */
    private void initProjectForm() {
        View view = inflater.inflate(R.layout.layout_right_and_task_project, null);
        actionLayout.addView(view, fullWidthParams);
        beginDateView = view.findViewById(R.id.beginDate);
        endDateView = view.findViewById(R.id.endDate);
        projectNameInput = view.findViewById(R.id.projectName);

        managerPickButton = view.findViewById(R.id.pickManagerAction);
        managerNameView = view.findViewById(R.id.manager);

        addTaskButton = view.findViewById(R.id.add_task_button);
        taskListView = view.findViewById(R.id.task_list_view);

        setApproverVisible(false);
        tipView.setText(CommonUtil.getString(R.string.apply_next_tip));

        // Both date fields start with empty text; the stored dates stay null until chosen or
        // loaded, so validateDates rejects them until then.
        setDateText(beginDateView, DateTimeHint.BEGIN_DATETIME, "");
        setDateText(endDateView, DateTimeHint.END_DATETIME, "");

        managerPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectableContactActivity.class);
                intent.putExtra("searchEmployeeType",
                        SharedRecentlyType.PROJECT_MANAGER.name());

                // The current leader, if any, is passed as a one-element list under
                // "selectedEmployeeList". That cache entry is removed when a successful 10023
                // result comes back.
                List<EmployeeEntity> list = new ArrayList<>();
                if (projectLeader != null) {
                    list.add(projectLeader);
                }
                JsonCache.putList(true, "selectedEmployeeList", list);

                // The picker allows at most one choice, because a project has a single leader.
                intent.putExtra("maxSelectedNumber", 1);
                startActivityForResult(intent, 10023);
            }
        });

        beginDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(CommonUtil.getString(R.string.select_begin_date),
                        DateFormatType.DATE, DateTimeHint.BEGIN_DATETIME);
            }
        });

        endDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(CommonUtil.getString(R.string.select_end_date),
                        DateFormatType.DATE, DateTimeHint.END_DATETIME);
            }
        });

        addTaskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 marks a new task: no taskId is sent, and the returned task is appended.
                openTaskEditor(-1);
            }
        });

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTaskEditor(position);
            }
        });

        carbonCopyAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectableContactActivity.class);
                // The existing watchers are passed under the same cache key the leader picker
                // uses, then the picker is started with request code 10017.
                JsonCache.putList(true, "selectedEmployeeList", carbonCopyEmployees);
                intent.putExtra("searchEmployeeType",
                        SharedRecentlyType.PROJECT_WATCHER.name());
                startActivityForResult(intent, 10017);
            }
        });

        // A long press opens a choice dialog tagged 10021, whose answer arrives in
        // onChoiceSelected. Returning true consumes the press, so the item click does not also
        // open the editor.
        taskListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showChoiceDialog(position, 10021);
                return true;
            }
        });

        setApproverSectionHidden(true);

        submitButton.setText(CommonUtil.getString(R.string.submit_now));
        submitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the task editor with the row position and projectId. A taskId is added only for a
     * valid row, so a position of -1 or one outside the list opens an empty editor.
     */
    private void openTaskEditor(int position) {
        if (StringMoneyUtils.isBlank(projectId)) {
            showToast(CommonUtil.getString(R.string.invalid_project_id));
        } else {
            Intent intent = new Intent(context, CreateProjectTaskActivity.class);
            intent.putExtra("list_view_position", position);
            intent.putExtra("projectId", projectId);
            if (isValidListPosition(taskList, position)) {
                intent.putExtra("taskId", taskList.get(position).getId());
            }
            startActivityForResult(intent, 10022);
        }
    }

    /**
     * Builds the update request: dates formatted to day precision, trimmed name, leader staff id
     * (null when there is no leader) and the watcher staff ids. submitRequest from the base class
     * sends it.
     */
    private void updateProject() {
        HashMap<String, Object> map = createParamMap("id", projectId);
        map.put("projectStartTime", TimeUtil.dateToDay(beginDateTime));
        map.put("projectEndTime", TimeUtil.dateToDay(endDateTime));
        map.put("projectLeaderId", (null == projectLeader ? null : projectLeader.getStaffId()));
        map.put("projectName", projectNameInput.getText().toString().trim());
        map.put("watcherIdList", carbonCopyAdapter.getStaffIds());
        submitRequest(new ApiRequest(baseUrl + "api/pms/updateProject/v1", context,
                map, new IntParser("responseCode")));
    }

    /**
     * Copies the id, name and dates from a loaded project into the fields and views. A null entity
     * leaves everything unchanged.
     */
    private void fillProjectEntity(ProjectEntity entity) {
        if (entity == null) {
            return;
        }
        projectId = entity.getId();
        projectNameInput.setText(entity.getProjectName());
        // The start and end times arrive as longs and are turned into Dates, then shown at day
        // precision.
        beginDateTime = TimeUtil.longToDate(entity.getProjectStartTime());
        endDateTime = TimeUtil.longToDate(entity.getProjectEndTime());
        setDateText(beginDateView, DateTimeHint.BEGIN_DATETIME,
                TimeUtil.dateToDay(beginDateTime));
        setDateText(endDateView, DateTimeHint.END_DATETIME,
                TimeUtil.dateToDay(endDateTime));
    }

    /**
     * Checks in order: non-blank trimmed name, a chosen leader, and at least one task. It stops at
     * the first failure with its own toast.
     */
    @Override
    protected boolean validateExtra() {
        if (StringMoneyUtils.isBlank(projectNameInput.getText().toString().trim())) {
            showToast(CommonUtil.getString(R.string.input_project_name_tips));
            return false;
        }
        if (null == projectLeader) {
            showToast(CommonUtil.getString(R.string.invalid_project_manager));
            return false;
        }
        if (isListEmpty(taskList)) {
            showToast(CommonUtil.getString(R.string.task_list_is_empty));
            return false;
        }
        return true;
    }

    @Override
    protected boolean validateDates() {
        if (beginDateTime == null) {
            showToast(CommonUtil.getString(R.string.invalid_project_begin_date));
            return false;
        }
        if (endDateTime == null) {
            showToast(CommonUtil.getString(R.string.invalid_project_end_date));
            return false;
        }

        // Allows the same calendar day whatever the times, and otherwise requires begin to be
        // before end. Example: begin June 3 and end June 1 are different days and begin is not
        // earlier, so it is rejected; June 3 to June 3 passes.
        if (!TimeUtil.isSameDate(beginDateTime, endDateTime) && !beginDateTime.before(endDateTime)) {
            showToast(CommonUtil.getString(R.string.invalid_project_end_date_should_after_begin_date));
            return false;
        }

        if (!isWithinMaxDays(endDateTime)) {
            showToast(validationMessage);
            return false;
        }

        return true;
    }

    @Override
    protected void showErrorToast() {
        showToast(CommonUtil.getString(R.string.create_project_failed));
    }

    /**
     * Always returns true, so the max-days check in validateDates never blocks a project.
     */
    @Override
    protected boolean isWithinMaxDays(Date endDate) {
        return true;
    }

    /**
     * Stores the date picked for the given hint and shows it at day precision. A null date or
     * hint, or any other hint, changes nothing.
     */
    @Override
    protected void onDateSelected(Date date, DateTimeHint dateTimeHint) {
        if (date == null || dateTimeHint == null) {
            return;
        }
        switch (dateTimeHint) {

            case BEGIN_DATETIME:
                beginDateTime = date;
                setDateText(beginDateView, dateTimeHint, TimeUtil.dateToDay(date));
                break;
            case END_DATETIME:
                endDateTime = date;
                setDateText(endDateView, dateTimeHint, TimeUtil.dateToDay(date));
                break;
            default:
                break;
        }
    }

    /**
     * The base class handles the choice first; here only request 10021, the task long press, is
     * acted on.
     */
    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        super.onChoiceSelected(actionId, position, requestCode);

        switch (requestCode) {
            case 10021:
                // 10001 is the action id that confirms deletion; the index is checked again
                // because the list may have changed while the dialog was open.
                if (10001 == actionId
                        && isValidListPosition(taskList, position)) {
                    deleteTask(taskList.get(position).getId(), position);
                }
                break;
        }
    }

    /**
     * Each key is optional and applied independently. The leader and the ProjectEntity (keyed by
     * its class name) are copied into fields. The task and watcher lists are cleared and refilled
     * in place, so their adapters see the new contents after notifyDataSetChanged.
     */
    protected void fillDetail(Map<String, Object> dataMap) {
        if (isMapEmpty(dataMap)) {
            return;
        }
        if (dataMap.containsKey("projectLeader")) {
            projectLeader = (EmployeeEntity) dataMap.get("projectLeader");
            managerNameView.setText(projectLeader.getStaffName());
        }
        if (dataMap.containsKey(ProjectEntity.class.getName())) {
            fillProjectEntity((ProjectEntity) dataMap.get(ProjectEntity.class.getName()));
        }
        if (dataMap.containsKey("taskList")) {
            taskList.clear();
            taskList.addAll((Collection<ProjectTaskEntity>) dataMap.get("taskList"));
            taskAdapter.notifyDataSetChanged();
        }
        if (dataMap.containsKey("watcherList")) {
            carbonCopyEmployees.clear();
            carbonCopyEmployees.addAll((Collection) dataMap.get("watcherList"));
            carbonCopyAdapter.notifyDataSetChanged();
            refreshCarbonCopyView();
        }
    }

    /**
     * Only a fully valid form reaches the confirmation dialog. The update is sent from the
     * listener set as the dialog's negative action.
     */
    @Override
    protected void onSubmit() {
        if (validateForm()) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(CommonUtil.getString(R.string.confirm_submit));
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateProject();
                }
            });
            dialog.show();
        }
    }

    /**
     * Only successful results for task editing (10022) and leader picking (10023) are handled
     * here; every other result, including watcher picking and cancelled results, goes to the base
     * class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (10022 == requestCode) {
                int position = data.getIntExtra("list_view_position", -1);
                ProjectTaskEntity bean = (ProjectTaskEntity) data
                        .getSerializableExtra(ProjectTaskEntity.class.getName());
                // A valid position replaces that row with the edited task; anything else, such as
                // -1 from the add button, appends it. Example: with 3 tasks, position 1 replaces
                // the second row and position -1 adds a fourth.
                if (isValidListPosition(taskList, position)) {
                    taskList.set(position, bean);
                } else {
                    taskList.add(bean);
                }
                taskAdapter.notifyDataSetChanged();
                return;
            } else if (10023 == requestCode) {
                // The leader is replaced by whatever "employee" holds, even null; the name view is
                // updated only when a leader came back.
                projectLeader = (EmployeeEntity) data
                        .getSerializableExtra("employee");
                if (null != projectLeader) {
                    managerNameView.setText(projectLeader.getStaffName());
                }

                JsonCache.remove(true, "selectedEmployeeList");
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initProjectForm and initIntentData, which build requests and
        // intents with it.
        context = this;

        // The views must exist before the adapter is set on taskListView, and both must exist
        // before initIntentData fills them.
        initProjectForm();
        initTaskAdapter();
        initIntentData();
    }

    /**
     * The back key runs deleteProjectAndExit, which itself finishes the activity, so the default
     * back handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            deleteProjectAndExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Field checks come first, and dates are checked only when they pass, so at most one toast
     * appears per attempt.
     */
    @Override
    protected boolean validateForm() {
        if (!validateExtra()) {
            return false;
        }
        return validateDates();
    }

}
