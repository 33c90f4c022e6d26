/*
 * Shows the daily summaries of one worker on one task, given by the "taskId" and "staffId" extras,
 * each with its comments. loadSummaries fetches them and replaces the contents of the list shared
 * with the adapter. A tap on a summary stores its id in commentedSummaryId and reveals the comment
 * box, and the send button posts the typed text against that id. When the server answers with code
 * 0, the box is cleared, hidden and the keyboard closed, then the list loads again so the new
 * comment shows.
 */
package com.fenrebex.personneltreasure.activity.project;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.DailySummaryAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.project.PersonnelDailySummaryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务日志详情: one worker's daily summaries on a task, each with its comments. Tapping a summary
 * opens the comment input for it.
 */
public class ProjectTaskDailySummaryDetailActivity extends NativeBaseFenrebexActivity {

    /**
     * Both ids come from the intent and are sent with every summary request.
     */
    private String taskId;
    private String staffId;
    /**
     * Null until a summary is tapped; sendComment posts under whichever summary was tapped last.
     */
    private String commentedSummaryId;

    /**
     * The adapter is built on this same list, so it is refilled in place.
     */
    private final List<Map<String, Object>> summaries = new ArrayList<>();
    private DailySummaryAdapter summaryAdapter;
    private LinearLayout commentLayout;
    private EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_task_daily_summary_detail);
        context = this;
        setToolbarMiddleText(AppHelper.getString2(R.string.daily_summary_detail));
        setupBackNavigation();
        taskId = getIntent().getStringExtra("taskId");
        staffId = getIntent().getStringExtra("staffId");

        ListView listView = (ListView) findViewById(R.id.daily_summary_list);
        commentLayout = (LinearLayout) findViewById(R.id.layout_summary_comment);
        commentEdit = (EditText) findViewById(R.id.et_summary_comment);
        // The comment box stays hidden until a summary is tapped.
        commentLayout.setVisibility(View.GONE);
        summaryAdapter = new DailySummaryAdapter(context, summaries);
        summaryAdapter.setListener(new DailySummaryAdapter.DailySummaryClickListener() {
            @Override
            public void onSummaryClick(String summaryId) {
                // A blank id is ignored, so the box stays as it was and the earlier id is kept.
                if (StringMoneyUtils.isBlank(summaryId)) {
                    return;
                }
                commentedSummaryId = summaryId;
                commentLayout.setVisibility(View.VISIBLE);
                // Focus moves to the input so the user can type at once.
                commentEdit.requestFocus();
            }
        });
        listView.setAdapter(summaryAdapter);
        findViewById(R.id.btn_send_summary_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        loadSummaries();
    }

    private void loadSummaries() {
        // Both the task and the worker are sent, so only this worker's summaries come back.
        HashMap<String, Object> params = createParamMap("taskId", taskId);
        params.put("staffId", staffId);
        executeRequest(new ApiRequest(baseUrl + "api/pms/queryPmsTaskProgressDetail/v1", context, params,
                new PersonnelDailySummaryListParser()), true, new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean isCache) {
                closeProgressDialog();
                // Clearing before adding keeps the reload after a comment from duplicating rows;
                // an empty reply empties the list.
                summaries.clear();
                if (!isListEmpty(data)) {
                    summaries.addAll(data);
                }
                summaryAdapter.notifyDataSetChanged();
            }
        });
    }

    private void sendComment() {
        String comment = readText(commentEdit);
        // Blank text sends nothing and shows the comment hint as a toast instead.
        if (StringMoneyUtils.isBlank(comment)) {
            showToast(AppHelper.getString2(R.string.appraisal_comment_hint));
            return;
        }
        HashMap<String, Object> params = createParamMap("summaryId", commentedSummaryId);
        // The text is sent trimmed, so "  ok " goes as "ok".
        params.put("comment", comment.trim());
        executeRequest(new ApiRequest(baseUrl + "api/pms/addPmsTaskProgressComment/v1", context, params,
                new IntParser("responseCode")), true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer code, boolean isCache) {
                closeProgressDialog();
                // A null or non-zero code keeps the typed text and the open box, so the user can
                // send again.
                if (code != null && code == 0) {
                    commentEdit.setText("");
                    commentLayout.setVisibility(View.GONE);
                    hideKeyboard();
                    // The list is reloaded to show the new comment rather than inserted locally.
                    loadSummaries();
                }
            }
        });
    }
}
