/*
 * Lists the projects returned by the watcher endpoint and opens a project's detail screen in
 * watcher mode on tap. Setup follows the participant list: the super call creates the projects
 * list, then the adapter is built over it, the request is registered and the click handler is
 * attached. Results of either outcome go through updateProjects. Unlike the participant list, the
 * detail screen is started without a result, so returning from it triggers no reload here.
 */
package com.fenrebex.personneltreasure.fragment.project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.project.ProjectDetailActivity;
import com.fenrebex.personneltreasure.adapter.project.WatchProjectListAdapter;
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
 * 查询关注者的项目列表.
 *
 */
public class WatchProjectListFragment extends BaseProjectListFragment {

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        // This must run after the super call, which creates the list the adapter wraps.
        adapter = new WatchProjectListAdapter(context, getProjects());

        // The request built below is registered before the list view is given its adapter.
        addRequest(buildRequest());
        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position minus one is the adapter index, so position 1 opens the
                // project at index 0.
                openWatchProjectDetail(getActivity(), ((WatchProjectListAdapter) adapter).getProjectId(position - 1));
            }
        });
    }

    private void openWatchProjectDetail(Context context, String projectId) {
        // Returns early for a blank id or a context that is not an Activity.
        if (StringMoneyUtils.isBlank(projectId) || !(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, ProjectDetailActivity.class);
        intent.putExtra("push_detail_id", projectId);
        // The extra flag marks the detail screen as opened from the watcher list.
        intent.putExtra("isWatcher", true);
        // Started without a request code, so nothing comes back to reload this list.
        context.startActivity(intent);
    }

    protected BaseDetailFragment.RequestItem buildRequest() {
        // Same request shape as the participant list, but pointed at the watcher path.
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new ProjectListParser());
        builder.setPath(apiBaseUrl + "api/pms/queryProjectWatcherList/v1");
        final RequestParams request = builder.build();

        ResultCallback<List<Map<String, Object>>> callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onSuccess(List<Map<String, Object>> data, boolean showTips) {
                updateProjects(data);
            }

            @Override
            public void onError(ErrorEntity error, boolean refresh) {
                // Failure still calls updateProjects, with null, then reports the error against
                // this fragment. The current projects are then passed to onListReceived.
                updateProjects(null);
                notifyError(WatchProjectListFragment.this, error);
                onListReceived(getProjects());
            }
        };
        BaseDetailFragment.RequestItem item = new BaseDetailFragment.RequestItem();
        item.setCallback(callback);
        item.setRequest(new TimeRangeParams(request));

        return item;
    }

}
