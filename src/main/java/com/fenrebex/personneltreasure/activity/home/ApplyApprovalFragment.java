package com.fenrebex.personneltreasure.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.adapter.HomeGroupAdapter;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.home.bean.WorkbenchConfigEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.HashMap;
import java.util.List;

/**
 * 申请和审批共用的分组列表
 */
public class ApplyApprovalFragment extends BaseFragment {

    private HomeGroupAdapter groupAdapter;

    public String type;

    private List<HomeItemConfigEntity.GroupItemEntity> groups;

    /**
     * With type "APPLY" the list goes into sub_recycler_view with nested scrolling off, so it
     * scrolls with its parent; any other type uses recycler_view.
     */
    private void initRecyclerView(View inflate) {
        RecyclerView mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        if ("APPLY".equals(type)) {
            mRecyclerView = (RecyclerView) inflate.findViewById(R.id.sub_recycler_view);
            mRecyclerView.setNestedScrollingEnabled(false);
        }
        mRecyclerView.setLayoutManager(new FixedLinearLayoutManager(getActivity()));
        groupAdapter = new HomeGroupAdapter(getActivity());
        mRecyclerView.setAdapter(groupAdapter);
    }

    /**
     * The type is passed through arguments so it survives re-creation; it is read back only in
     * onViewCreated, so type is null until then.
     */
    public static ApplyApprovalFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        ApplyApprovalFragment fragment = new ApplyApprovalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When shown, fetch fresh config from the server; otherwise render the cached copy from
     * AppPreferences without a request.
     */
    @Override
    public void onVisibleChanged(boolean b) {
        if (b) {
            loadFromServer();
        } else {
            String apply = AppPreferences.getInstance().getApplyApproval();
            applyConfig(apply);
        }
    }

    /**
     * 获取角标（审批和申请共用）
     */
    public int getUnreadCount() {
        if (groups == null) {
            return 0;
        }
        int count = 0;
        for (HomeItemConfigEntity.GroupItemEntity group : groups) {
            for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickItem : group.getConfigDetailList()) {
                count = UnReadCountReceiver.getUnreadCount(clickItem.getItemId()) + count;
            }
        }
        return count;
    }

    public void loadFromServer() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("companyId", AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId());
        params.put("staffId", AppPreferences.getInstance().getUserInfo().getStaffId());
        params.put("agentType", "DEFAULT");
        // changeDate sends the last stored config version, which onResponse overwrites with the
        // server's changeDate.
        params.put("appVersion", "v5.45.5");
        // 当前版本号
        params.put("changeDate", AppPreferences.getInstance().getConfigVersion());

        H5ApiClient.createInstance().getWithQuery("authority/aggregate/appModelConfig/company/v1/application/app/module",
                params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                String content = AppPreferences.getInstance().getApplyApproval();
                applyConfig(content);
            }

            @Override
            public void onResponse(String content) {
                // Only a response with a non-empty configList replaces the cache; anything else
                // falls back to the cached content through onError(null).
                if (CheckUtils.isNotEmpty(HttpParseUtil.parseArray(content, "configList",
                        HomeItemConfigEntity.class))) {
                    FunctionCodeUtil.getInstance().updateFunctionCode(content);
                    AppPreferences.getInstance().setApplyApproval(content);
                    AppPreferences.getInstance().setConfigVersion(HttpParseUtil.parseString(content, "changeDate"));
                    // The cache and version are saved before the list is refreshed, so later cache
                    // reads (search, receiver) see the same data.
                    applyConfig(content);
                    WorkbenchConfigEntity workbenchConfigEntity = HttpParseUtil.parseObject(
                            content, "workbenchConfig", WorkbenchConfigEntity.class);
                    if (CheckUtils.isNotEmpty(workbenchConfigEntity)) {
                        // Event code 12 carries the workbench config to other subscribers, sent
                        // only when the response includes one.
                        EventBusUtil.sendEvent(new Event<>(12, workbenchConfigEntity));
                    }
                } else {
                    onError(null);
                }
            }
        });
    }

    public void applyConfig(String approvalContent) {
        // Network callbacks can arrive after the fragment is detached; skip updating the adapter
        // then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (CheckUtils.isNotEmpty(approvalContent)) {
            List<HomeItemConfigEntity> homeItemConfigEntities = HttpParseUtil.parseArray(approvalContent, "configList",
                    HomeItemConfigEntity.class);
            for (HomeItemConfigEntity homeItemConfigEntity : homeItemConfigEntities) {
                // Every entry whose type matches replaces the groups, so with duplicates the last
                // one wins. A null type from config would throw here.
                if (homeItemConfigEntity.getType().equals(type)) {
                    List<HomeItemConfigEntity.GroupItemEntity> gpList = homeItemConfigEntity.getGroupDetailList();
                    this.groups = gpList;
                    groupAdapter.setNewData(gpList);
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_approval, container, false);
    }

    private BroadcastReceiver unreadReceiver;

    @Override
    public void onDestroy() {
        // The receiver is registered only in onViewCreated, so it may still be null if the view
        // was never created.
        if (unreadReceiver != null) {
            getActivity().unregisterReceiver(unreadReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        initRecyclerView(view);
        // Renders the cached config right away so the list is not empty while a later
        // visible(true) loads from the server.
        onVisibleChanged(false);

        unreadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (groupAdapter == null) {
                    return;
                }
                // If no data was loaded yet, try the cache again; otherwise just redraw so the
                // per-item unread badges refresh.
                if (CheckUtils.isEmpty(groupAdapter.getData())) {
                    String approvalContent = AppPreferences.getInstance().getApplyApproval();
                    applyConfig(approvalContent);
                } else {
                    groupAdapter.notifyDataSetChanged();
                }
            }
        };
        getActivity().registerReceiver(unreadReceiver,
                new IntentFilter("com.fenrebex.action.unread_count_from_server_finish"));
    }


}
