/*
 * Lists the projects returned by the participant endpoint and opens a project's detail screen on
 * tap. initListView builds the adapter over the shared projects list, registers the request and
 * wires the click handler. Both request outcomes feed updateProjects. The detail screen is started
 * for a result under a fixed request code, and an OK result for that code reloads the list.
 */
package com.fenrebex.personneltreasure.fragment.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.project.ProjectDetailActivity;
import com.fenrebex.personneltreasure.adapter.project.ProjectListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.project.ProjectListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.List;
import java.util.Map;

/**
 * 查询参与者的项目列表.
 *
 */
public class JoinProjectListFragment extends BaseProjectListFragment {

    /**
     * Request code that pairs the detail screen's result with the check in onActivityResult.
     */
    private static final int REQ_PROJECT_DETAIL = 12101;

    @Override
    protected void initListView(View view) {
        // The super call must come first, because it creates the projects list the adapter is
        // built over.
        super.initListView(view);
        adapter = new ProjectListAdapter(context, getProjects());

        // The request is registered before the adapter and click handler are attached.
        addRequest(buildRequest());
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one to get the adapter index, so position
                // 1 looks up the project at index 0.
                openProjectDetail(getActivity(), ((ProjectListAdapter) adapter).getProjectId(position - 1));
            }
        });
    }

    private void openProjectDetail(Context context, String projectId) {
        // A blank id or a context that is not an Activity ends here, because the detail screen is
        // started with Activity.startActivityForResult.
        if (StringMoneyUtils.isBlank(projectId) || !(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("push_detail_id", projectId);
        ((Activity) context).startActivityForResult(intent, REQ_PROJECT_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with this fragment's request code triggers a reload. Any other
        // combination goes to the default handling.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_PROJECT_DETAIL) {
            reload();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Same shape as the watcher list's request, differing only in the participant path. Both
     * callbacks update the shared projects list.
     */
    protected BaseDetailFragment.RequestItem buildRequest() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new ProjectListParser());
        builder.setPath(apiBaseUrl + "api/pms/queryProjectParticipantList/v1");
        final RequestParams request = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean showTips) {
                updateProjects(data);
            }

            @Override
            public void onError(ErrorEntity error, boolean refresh) {
                // On failure the list is still updated with null and the error is reported. The
                // current projects are then handed to onListReceived.
                updateProjects(null);
                notifyError(JoinProjectListFragment.this, error);
                onListReceived(getProjects());
            }
        };
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(request));

        return item;
    }

}
