/*
 * Loads one project by the id in the "push_detail_id" extra and shows its name, progress, an info
 * list (date range, leader, watchers) and its task cards. onCreate reads the extras, initViews
 * wires the lists and buttons, then loadDetail sends the request, and its success path runs
 * showDetail. showDetail also stores the leader, which isLeader and getRoleInTask read later, so
 * edit rights and task roles are known only after a load. Returning from the edit screen or a task
 * screen marks this screen's result OK and loads the project again. A delete that the server
 * answers with code 0 finishes the screen with OK.
 */
package com.fenrebex.personneltreasure.activity.project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.project.ProjectTaskCardAdapter;
import com.fenrebex.personneltreasure.approve.ProjectRole;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProjectEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.project.ProjectDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目详情: the project, its leader and watchers, and its tasks. The leader may edit or delete the
 * project; a task opens with the role the current user has in it.
 */
public class ProjectDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * Both codes lead to a reload in onActivityResult, whatever result the started screen returns.
     */
    private static final int REQUEST_EDIT_PROJECT = 12102;
    private static final int REQUEST_TASK_DETAIL = 12103;

    /**
     * A blank id makes loadDetail send nothing, so the screen stays empty.
     */
    private String projectId;
    /**
     * Defaults to false when the extra is absent, and is read only for a user who neither leads
     * the project nor is assigned the task.
     */
    private boolean isWatcher;
    /**
     * Null until the first load succeeds, so until then isLeader is false, no edit action exists
     * and tasks open with a non-leader role.
     */
    private EmployeeEntity projectLeader;

    private TextView nameText;
    private TextView progressText;
    private NoScrollListView infoList;
    private NoScrollListView taskListView;
    private Button deleteButton;

    /**
     * The adapter is built on this same list instance, so showDetail refills it in place instead
     * of replacing it.
     */
    private final List<ProjectTaskEntity> tasks = new ArrayList<>();
    private ProjectTaskCardAdapter taskAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        context = this;
        setToolbarMiddleText(AppHelper.getString2(R.string.project_detail));
        setupBackNavigation();
        projectId = getIntent().getStringExtra("push_detail_id");
        isWatcher = getIntent().getBooleanExtra("isWatcher", false);
        initViews();
        loadDetail();
    }

    private void initViews() {
        nameText = (TextView) findViewById(R.id.tv_project_name);
        progressText = (TextView) findViewById(R.id.tv_project_progress);
        infoList = (NoScrollListView) findViewById(R.id.project_info_list);
        infoList.setDividerHeight(0);
        taskListView = (NoScrollListView) findViewById(R.id.project_task_list);
        deleteButton = (Button) findViewById(R.id.btn_delete_project);
        // Stays hidden until showDetail finds a project whose canDelete flag is true.
        deleteButton.setVisibility(View.GONE);

        // The adapter reads the shared tasks list, so a position from a click indexes the same
        // data that openTask and getRoleInTask use.
        taskAdapter = new ProjectTaskCardAdapter(context, tasks);
        taskListView.setAdapter(taskAdapter);
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTask(position);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(AppHelper.getString2(R.string.project_delete_confirm));
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only from the listener set with setNegativeListener on the
                        // confirm dialog, never straight from the button.
                        deleteProject();
                    }
                });
                dialog.show();
            }
        });
    }

    private void loadDetail() {
        if (StringMoneyUtils.isBlank(projectId)) {
            return;
        }
        // Only "dataId" is sent; the parser turns the reply into a map keyed by the
        // ProjectDetailParser constants that showDetail reads.
        executeRequest(new ApiRequest(baseUrl + "api/pms/queryPmsProjectDetail/v1", context,
                createParamMap("dataId", projectId), new ProjectDetailParser()), true,
                new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> data, boolean isCache) {
                        // The progress dialog is closed before the views are filled, including
                        // when the data is empty.
                        closeProgressDialog();
                        showDetail(data);
                    }
                });
    }

    private void deleteProject() {
        executeRequest(new ApiRequest(baseUrl + "api/pms/deleteProject/v1", context,
                createParamMap("dataId", projectId), new IntParser("responseCode")), true,
                new ResultCallback<Integer>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Integer code, boolean isCache) {
                        closeProgressDialog();
                        // A null or non-zero code leaves the screen open with nothing changed;
                        // code 0 sets OK so the screen that opened this one can tell the project
                        // is gone.
                        if (code != null && code == 0) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
    }

    private void showDetail(Map<String, Object> data) {
        // An empty reply leaves every view as it was, including the task list from an earlier
        // load.
        if (isMapEmpty(data)) {
            return;
        }
        ProjectEntity project = (ProjectEntity) data.get(ProjectEntity.class.getName());
        projectLeader = (EmployeeEntity) data.get(ProjectDetailParser.PROJECT_MANAGER);
        List<EmployeeEntity> watchers = (List<EmployeeEntity>) data.get(ProjectDetailParser.WATCHER_LIST);

        List<Map<String, String>> items = new ArrayList<>();
        if (project != null) {
            nameText.setText(project.getProjectName());
            // The cast to int drops any fractional part rather than rounding, then the percent
            // sign is appended.
            progressText.setText((int) project.getProjectProgress() + "%");
            // Builds the "start to end" row from the two timestamps, each formatted by
            // TimeUtil.longToDay.
            items.add(buildInfoItem(AppHelper.getString2(R.string.fenrebex_cycle_date_tag),
                    TimeUtil.longToDay(project.getProjectStartTime()) + " " + AppHelper.getString2(R.string.fenrebex_to)
                            + " " + TimeUtil.longToDay(project.getProjectEndTime())));
            // The delete button's visibility is set only when a project is present, so a reply
            // without one keeps its earlier state.
            setViewsVisibility(isTrue(project.getCanDelete()) ? View.VISIBLE : View.GONE, deleteButton);
        }
        if (projectLeader != null) {
            items.add(buildInfoItem(AppHelper.getString2(R.string.project_leader_label), projectLeader.getStaffName()));
        }
        // Names are joined with ", ", so watchers A and B give "A, B"; with no watchers the row is
        // left out entirely.
        if (!isListEmpty(watchers)) {
            StringBuilder names = new StringBuilder();
            for (EmployeeEntity watcher : watchers) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(watcher.getStaffName());
            }
            items.add(buildInfoItem(AppHelper.getString2(R.string.project_watcher_label), names.toString()));
        }
        // A new adapter is set on each load because the info rows are rebuilt from scratch each
        // time.
        infoList.setAdapter(new LocationFieldAdapter(context, items));

        // Clearing first keeps a reload from appending duplicates; a missing or empty task list
        // leaves no cards.
        tasks.clear();
        List<ProjectTaskEntity> taskList = (List<ProjectTaskEntity>) data.get(ProjectDetailParser.TASK_LIST);
        if (!isListEmpty(taskList)) {
            tasks.addAll(taskList);
        }
        taskAdapter.notifyDataSetChanged();

        // The edit action is added only when the current user is the loaded leader.
        if (isLeader()) {
            setToolbarRightText(AppHelper.getString2(R.string.project_edit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CreateProjectActivity.class);
                    // A position of 0 or more tells the editor the project exists, so leaving it
                    // does not delete it as a draft.
                    intent.putExtra("list_view_position", 0);
                    // The editor loads the project by this id.
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent, REQUEST_EDIT_PROJECT);
                }
            });
        }
    }

    private boolean isLeader() {
        // False while no leader has been loaded.
        return projectLeader != null && isCurrentUser(projectLeader);
    }

    /**
     * The role decides what the task screen offers: the leader manages, an assignee reports
     * progress, a watcher follows, anyone else only reads.
     */
    private ProjectRole getRoleInTask(int position) {
        // Leadership is checked before assignment, so a leader who is also assigned gets
        // MANAGER_WORKER and never plain WORKER.
        boolean assigned = taskAdapter.isAssigned(position);
        if (isLeader()) {
            return assigned ? ProjectRole.MANAGER_WORKER : ProjectRole.MANAGER;
        }
        if (assigned) {
            return ProjectRole.WORKER;
        }
        return isWatcher ? ProjectRole.WATCHER : ProjectRole.DONOTHING;
    }

    private void openTask(int position) {
        // A card with a blank task id does not open.
        String taskId = taskAdapter.getTaskId(position);
        if (StringMoneyUtils.isBlank(taskId)) {
            return;
        }
        Intent intent = new Intent(context, ProjectTaskDetailActivity.class);
        intent.putExtra("taskId", taskId);
        intent.putExtra("projectId", projectId);
        // The task screen receives the role as its type value under "projectPersonType", computed
        // for the tapped position.
        intent.putExtra("projectPersonType", getRoleInTask(position).getType());
        startActivityForResult(intent, REQUEST_TASK_DETAIL);
    }

    /**
     * Builds one info row: the label under "fenrebex_value_label" and the value under
     * "fenrebex_value".
     */
    private Map<String, String> buildInfoItem(String label, String value) {
        Map<String, String> item = new HashMap<>();
        item.put("fenrebex_value_label", label);
        item.put("fenrebex_value", value);
        return item;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The project is read again after an edit, and after a task screen, which may have
        // deleted or changed a task.
        if (requestCode == REQUEST_EDIT_PROJECT || requestCode == REQUEST_TASK_DETAIL) {
            // resultCode is not checked, so even a cancelled child screen leads to OK here and a
            // reload.
            setResult(Activity.RESULT_OK);
            loadDetail();
            return;
        }
        // Any other request code is handled by the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
