/*
 * Shows one project task's details and lets the viewer act on it according to their project role.
 * onCreate binds views and listeners, then reads taskId, projectId and the role from the launching
 * Intent. It shows or hides the progress input, summary bar and reward button for that role and
 * fetches the detail with loadTaskDetail. The parsed result flows through onDetailLoaded into
 * showTaskDetail, which fills the title, progress, info rows, attachments and picture grid, and
 * into the yesterday-summary list. The seek bar listener keeps the progress field in step with the
 * bar, and submitProgress posts that value with the typed description before reloading.
 */
package com.fenrebex.personneltreasure.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseAddPictureActivity;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.TaskProgressAdapter;
import com.fenrebex.personneltreasure.approve.ProjectRole;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProjectTaskEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.ImageTextHorizontalBar;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.project.ProjectTaskDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目任务-任务详情
 */
public class ProjectTaskDetailActivity extends BaseAddPictureActivity {

    /**
     * Request code for the edit screen launched from the menu; onActivityResult reloads the detail
     * only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_FOR_ADD_PROJECT_TASK = 12103;

    /**
     * Id of the task being shown, from the launching Intent; it is the dataId for loading and
     * deleting and the taskId passed to the progress, reward, summary and edit screens or
     * requests.
     */
    private String taskId;
    private String projectId;
    /**
     * Role parsed from the projectPersonType extra; setupPersonView uses it to choose which
     * controls are visible and whether the menu is added.
     */
    private ProjectRole personType;

    /**
     * Guards initMenu so the menu is inflated and its listener set at most once.
     */
    private boolean menuInitialized = false;

    private EditText progressInput;
    private ImageView addProgressButton;
    private ImageView rewardButton;
    private ImageTextHorizontalBar summaryBar;
    private LinearLayout progressInputLayout;
    private SeekBar progressBar;
    /**
     * Last value reported by the seek bar listener, within 0 to 100 because the bar's max is 100;
     * submitProgress sends it as taskProgress, and it stays 0 until the bar reports a change.
     */
    private int progress;

    private TextView titleText;
    private TextView progressText;
    private NoScrollListView attachmentList;
    private NoScrollListView infoList;
    private NoScrollListView summaryList;
    /**
     * Created only when a non-empty summary list arrives; the summary list click handler reads
     * staff ids from it and sends null while it is unset.
     */
    private TaskProgressAdapter dailySummaryAdapter;
    private NoScrollGridView pictureGrid;
    /**
     * Replaced on each showPictures call that has pictures; the grid click handler passes it to
     * handleItemClick.
     */
    private PhotoGridAdapter pictureAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_task_detail);
        // context is assigned before any view setup because the listeners, dialogs, adapters and
        // requests created afterwards all use it.
        context = this;

        // initViews must run before setupPersonView, which toggles the visibility of the views
        // found here and then starts the load whose results are written into them.
        initViews();

        setupPersonView();

    }

    @Override
    protected void onFilesPicked(List<ShowedFileEntity> fileEntities) {

    }

    @Override
    protected void onPicturesPicked(List<String> paths) {

    }

    @Override
    protected int getMaxPictureCount() {
        return 0;
    }

    @Override
    protected void onPhotoTaken(String picturePath) {

    }

    /**
     * Asks the server to delete the current task, sending taskId as dataId and parsing the integer
     * under responseCode. On success the progress dialog is closed, and the activity finishes only
     * when that code is 0; any other code leaves the screen open.
     */
    private void deleteTask() {
        HashMap<String, Object> map = createParamMap(
                "dataId", taskId);

        IntParser parser = new IntParser("responseCode");

        ApiRequest request = new ApiRequest(
                baseUrl + "api/pms/deletePmsTask/v1",
                context,
                map,
                parser);

        executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);

            }

            @Override
            public void onSuccess(Integer code, boolean isCache) {
                closeProgressDialog();
                if (code.intValue() == 0) {
                    finish();
                }
            }
        });
    }

    /**
     * Applies per-role visibility: MANAGER sees the summary bar and reward button but no progress
     * input; MANAGER_WORKER gets reward and progress input without the summary bar; WORKER gets
     * only the progress input; WATCHER gets summary bar and reward; DONOTHING gets only the
     * summary bar. Only the two manager roles get the delete/edit menu. A role matching no branch
     * keeps the layout's default visibility. The load starts last, after taskId is set.
     */
    private void setupPersonView() {
        Intent intent = getIntent();
        taskId = intent.getStringExtra("taskId");
        projectId = intent.getStringExtra("projectId");
        String personTypeString = intent.getStringExtra("projectPersonType");

        personType = ProjectRole.fromType(personTypeString);

        if (ProjectRole.MANAGER == personType) {
            setViewsVisibility(View.VISIBLE, summaryBar, rewardButton);
            setViewsVisibility(View.GONE, progressInput, addProgressButton, progressInputLayout);
            initMenu();
        } else if (ProjectRole.MANAGER_WORKER == personType) {
            setViewsVisibility(View.VISIBLE, rewardButton, progressInput, addProgressButton, progressInputLayout);
            setViewsVisibility(View.GONE, summaryBar);
            initMenu();
        } else if (ProjectRole.WORKER == personType) {
            setViewsVisibility(View.VISIBLE, progressInput, addProgressButton, progressInputLayout);
            setViewsVisibility(View.GONE, summaryBar, rewardButton);
        } else if (ProjectRole.WATCHER == personType) {
            setViewsVisibility(View.GONE, progressInput, addProgressButton, progressInputLayout);
            setViewsVisibility(View.VISIBLE, summaryBar, rewardButton);
        } else if (ProjectRole.DONOTHING == personType) {
            setViewsVisibility(View.GONE, progressInput, addProgressButton, rewardButton, progressInputLayout);
            setViewsVisibility(View.VISIBLE, summaryBar);
        }

        setupBackNavigation();
        
        loadTaskDetail();
    }

    /**
     * The task entity is keyed by its class name and the summaries by workerYesterdaySummaryList;
     * each part is applied only when its key is present, and an empty map changes nothing.
     */
    protected void onDetailLoaded(Map<String, Object> result) {
        if (isMapEmpty(result)) {
            return;
        }

        if (result.containsKey(ProjectTaskEntity.class.getName())) {
            ProjectTaskEntity task = (ProjectTaskEntity) result.get(ProjectTaskEntity.class.getName());
            showTaskDetail(task);
        }

        if (result.containsKey("workerYesterdaySummaryList")) {
            List list = (List) result.get("workerYesterdaySummaryList");
            // The summary list starts hidden in initViews and is shown only once a non-empty list
            // arrives; the raw List goes straight to TaskProgressAdapter.
            if (!isListEmpty(list)) {
                dailySummaryAdapter = new TaskProgressAdapter(context, list);
                summaryList.setAdapter(dailySummaryAdapter);
                setViewsVisibility(View.VISIBLE, summaryList);
            }
        }
    }

    /**
     * Fetches the detail with taskId as dataId and hands the parsed map to onDetailLoaded. It runs
     * on first display, after a progress submission succeeds and after the edit screen returns
     * RESULT_OK, so each reload rebuilds the info rows, attachments and pictures.
     */
    private void loadTaskDetail() {
        HashMap<String, Object> map = createParamMap(
                "dataId", taskId);

        ProjectTaskDetailParser parser = new ProjectTaskDetailParser();

        ApiRequest request = new ApiRequest(
                baseUrl + "api/pms/queryPmsTaskDetail/v2",
                context,
                map,
                parser);

        executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);

            }

            @Override
            public void onSuccess(Map<String, Object> detail, boolean isCache) {
                onDetailLoaded(detail);
            }
        });
    }

    /**
     * Joins staff names with a full-width comma and cuts the last character to drop the trailing
     * one: names A and B build "A，B，" and return "A，B". A null or empty list returns null, which
     * showTaskDetail checks with isNotBlank before adding the assignee row.
     */
    private String joinAssigneeNames(List<EmployeeEntity> assignees) {
        StringBuilder names = null;
        if (!isListEmpty(assignees)) {
            names = new StringBuilder();
            for (EmployeeEntity assignee : assignees) {
                names.append(assignee.getStaffName()).append("，");
            }
        }

        return names == null ? null : names.substring(0, names.length() - 1);
    }

    private void initMenu() {
        if (menuInitialized) {
            return;
        }
        menuInitialized = true;

        // toolbar comes from the base activity; the menu is inflated here rather than in
        // onCreateOptionsMenu, so it appears only for roles that call initMenu.
        toolbar.inflateMenu(R.menu.task_detail);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.menu_delete_task) {
                    // deleteTask runs from the dialog's negative listener; no positive listener is
                    // set here.
                    ConfirmDialog deleteDialog = new ConfirmDialog(context);
                    deleteDialog.setTitle(AppHelper.getString(R.string.fenrebex_delete_task_confirm_title));
                    deleteDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteTask();
                        }
                    });
                    deleteDialog.show();
                } else if (itemId == R.id.menu_edit_task) {
                    // Passes this task's ids and list_view_position 1 to the editor; starting it
                    // for a result lets a successful edit trigger a reload in onActivityResult.
                    Intent intent = new Intent(ProjectTaskDetailActivity.this, CreateProjectTaskActivity.class);
                    intent.putExtra("list_view_position", 1);
                    intent.putExtra("taskId", taskId);
                    intent.putExtra("projectId", projectId);
                    startActivityForResult(intent, REQUEST_CODE_FOR_ADD_PROJECT_TASK);
                }

                // Every item click is reported as handled, including ids matched by neither
                // branch.
                return true;
            }
        });
    }

    /**
     * A null task leaves the screen unchanged. Info rows are added in order: creation time,
     * start-to-end date range, optional content summary, then optional assignees, and are shown
     * through LocationFieldAdapter.
     */
    private void showTaskDetail(ProjectTaskEntity task) {
        if (task == null) {
            return;
        }

        // 显示任务附件
        showAttachments(task.getAccessoryList());
        titleText.setText(task.getTaskTitle());

        // This local shadows the progress field; the field changes only through the seek bar
        // listener.
        int progress = (int)task.getTaskProgress();
        progressText.setText(progress + "%");

        List<Map<String, String>> items = new ArrayList<>();
        items.add(buildInfoItem(
                AppHelper.getString(R.string.fenrebex_create_time),
                TimeUtil.longToYearMonthDayTime(task.getCreatedDate())));
        // The cycle row places the fenrebex_to string, padded with spaces, between the start and
        // end days.
        items.add(buildInfoItem(
                AppHelper.getString(R.string.fenrebex_cycle_date_tag),
                TimeUtil.longToDay(task.getTaskStartTime()) + " " + AppHelper.getString(R.string.fenrebex_to)
                        + " " + TimeUtil.longToDay(task.getTaskEndTime())));
        if (StringMoneyUtils.isNotBlank(task.getTaskContent())) {
            items.add(buildInfoItem(
                    AppHelper.getString(R.string.fenrebex_task_summary),
                    task.getTaskContent()));
        }
        // The value assigned here passes through the change listener, so it also becomes the
        // value that submitProgress sends.
        progressBar.setProgress((int)task.getTaskProgress());
        String assigneeNames = joinAssigneeNames(task.getAssigneeList());
        if (StringMoneyUtils.isNotBlank(assigneeNames)) {
            items.add(buildInfoItem(
                    AppHelper.getString(R.string.fenrebex_assignee), assigneeNames));
        }

        LocationFieldAdapter adapter = new LocationFieldAdapter(context, items);
        infoList.setAdapter(adapter);

        // Image ids pass through convertPaths before showPictures decides whether the grid is
        // visible.
        List<String> pictureUrls = convertPaths(task.getImgIdList());
        showPictures(pictureUrls);
    }

    /**
     * Builds a row map under the keys fenrebex_value_label and fenrebex_value; it returns null
     * only when both key and value are blank, so a labelled row with an empty value is still
     * built.
     */
    protected Map<String, String> buildInfoItem(String key, String value) {
        Map<String, String> valuePair = null;

        boolean notEmpty = StringMoneyUtils.isNotBlank(value) || StringMoneyUtils.isNotBlank(key);
        if (notEmpty) {
            valuePair = new HashMap<>();
            valuePair.put("fenrebex_value_label", key);
            valuePair.put("fenrebex_value", value);
        }

        return valuePair;
    }

    /**
     * Converts server file records to display entries and sets the adapter and shows the list only
     * when at least one exists; with none, the list keeps the visibility its layout gives it.
     */
    private void showAttachments(List<ServerFileEntity> files) {
        List<ShowedFileEntity> showedFiles = new ArrayList<>();
        if (!isListEmpty(files)) {
            for (ServerFileEntity serverFile : files) {
                ShowedFileEntity showedFile = ShowedFileEntity.serverFile2ShowedFile(serverFile);
                showedFiles.add(showedFile);
            }
        }

        if (!isListEmpty(showedFiles)) {
            FileListAdapter attachmentAdapter = new FileListAdapter(context, showedFiles);
            attachmentList.setAdapter(attachmentAdapter);
            attachmentList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs before any data arrives, so the click handlers read taskId, dailySummaryAdapter and
     * pictureAdapter when clicked rather than when wired.
     */
    private void initViews() {
        setToolbarMiddleText(AppHelper.getString(R.string.fenrebex_project_task));

        View summaryContainer;
        LinearLayout addMoreProgress;
        titleText = (TextView) findViewById(R.id.project_task_detail_title);

        attachmentList = (NoScrollListView) findViewById(R.id.task_attachment_list);

        progressText = (TextView) findViewById(R.id.project_task_detail_progress);

        summaryContainer = findViewById(R.id.view_task_summary);
        // These lookups search inside view_task_summary, so their ids are resolved within that
        // container.
        summaryBar = (ImageTextHorizontalBar) summaryContainer.findViewById(R.id.task_summary_bar);

        summaryList = (NoScrollListView) summaryContainer.findViewById(R.id.task_summary_list);

        progressInput = (EditText) findViewById(R.id.task_progress_description_edit);

        pictureGrid = (NoScrollGridView) findViewById(R.id.task_picture_grid);

        infoList = (NoScrollListView) findViewById(R.id.task_summary_info_list);
        infoList.setDividerHeight(0);

        addMoreProgress = (LinearLayout) summaryContainer.findViewById(R.id.task_add_progress_layout);
        rewardButton = (ImageView) summaryContainer.findViewById(R.id.iv_reward);
        addProgressButton = (ImageView) summaryContainer.findViewById(R.id.task_add_progress_button);

        setViewsVisibility(View.GONE, summaryList);

        final TextView progressInputText = (TextView) findViewById(R.id.task_progress_text);
        progressInputLayout = (LinearLayout) findViewById(R.id.task_progress_layout);

        progressBar = (SeekBar) findViewById(R.id.task_progress_bar);
        // Capping the bar at 100 makes its value a direct percentage; setProgress clamps anything
        // outside 0 to 100.
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike, so the field and the
                // percentage label both follow the server value after each load.
                ProjectTaskDetailActivity.this.progress = progress;
                progressInputText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        pictureGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(pictureAdapter, position);
            }
        });

        addProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProgress();
            }
        });

        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProjectTaskRewardActivity.class);
                intent.putExtra("taskId", taskId);
                context.startActivity(intent);
            }
        });

        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are ShowedFileEntity because showAttachments builds the adapter from a
                // list of them.
                ShowedFileEntity file = (ShowedFileEntity) parent.getAdapter().getItem(position);
                openShowedFile(file);
            }
        });

        summaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ProjectTaskDailySummaryDetailActivity.class);
                intent.putExtra("taskId", taskId);
                // Each summary row maps by position to a staff id, which the detail screen
                // receives along with the task id.
                intent.putExtra("staffId", dailySummaryAdapter == null ? null : dailySummaryAdapter.getStaffId(position));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Rejects a description that is blank after trimming and shows the
     * fenrebex_progress_description string as a toast.
     */
    private boolean validateProgressInput() {
        String progressDescription = progressInput.getText().toString();
        progressDescription = progressDescription.trim();
        if (StringMoneyUtils.isBlank(progressDescription)) {
            showToast(AppHelper.getString(R.string.fenrebex_progress_description));
            return false;
        }
        return true;
    }

    /**
     * Posts taskId, the bar's current value as taskProgress and the trimmed description. On
     * success it closes the progress dialog, clears the input and reloads the detail, which resets
     * the bar to the server's value.
     */
    protected void submitProgress() {
        if (!validateProgressInput()) {
            return;
        }

        HashMap<String, Object> map = createParamMap(
                "taskId", taskId);
        map.put("taskProgress", progress);

        String progressDescription = progressInput.getText().toString();
        progressDescription = progressDescription.trim();
        map.put("taskProgressDescription", progressDescription);

        IntParser parser = new IntParser("responseCode");

        ApiRequest request = new ApiRequest(
                baseUrl + "api/pms/addPmsTaskProgress/v1",
                context,
                map,
                parser);

        executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);

            }

            @Override
            public void onSuccess(Integer code, boolean isCache) {
                closeProgressDialog();
                progressInput.setText("");
                loadTaskDetail();
            }
        });
    }

    /**
     * Hides the grid when isListEmpty holds; otherwise it builds a new adapter over all URLs and
     * lays them out in four columns, so eight pictures fill two rows.
     */
    protected void showPictures(List<String> pictures) {
        if (isListEmpty(pictures)) {
            setViewsVisibility(View.GONE, pictureGrid);
        } else {
            setViewsVisibility(View.VISIBLE, pictureGrid);

            pictureAdapter = new PhotoGridAdapter(context, pictures, pictures.size());
            pictureGrid.setAdapter(pictureAdapter);
            pictureGrid.setNumColumns(4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return for the edit request reloads the detail; every other result is
        // passed to super.
        if (resultCode == RESULT_OK && REQUEST_CODE_FOR_ADD_PROJECT_TASK == requestCode) {
            loadTaskDetail();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
