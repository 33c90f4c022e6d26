package com.fenrebex.personneltreasure.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.adapter.HomeGridAdapter;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.activity.home.bean.WorkbenchConfigEntity;
import com.fenrebex.personneltreasure.activity.scancode.ScanCodeActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.FunctionCodeUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;
import com.fenrebex.personneltreasure.widget.FixedGridLayoutManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CongregationFragment extends BaseFragment implements View.OnClickListener {

    public String type;
    private HomeGridAdapter adapter;
    private List<ClickItemEntity> items;
    private BroadcastReceiver refreshReceiver;
    private RecyclerView recyclerView;
    private DividerItemDecoration dividerDecoration;

    private void loadConfig() {
        HashMap params = new HashMap();
        params.put("companyId", AppPreferences.getInstance().getUserInfo().getCurrentCompany().getCompanyId());
        params.put("staffId", AppPreferences.getInstance().getUserInfo().getStaffId());
        params.put("agentType", "DEFAULT");
        params.put("appVersion", "v5.45.5");
        params.put("changeDate", AppPreferences.getInstance().getConfigVersion());
        H5ApiClient.createInstance().getWithQuery("authority/aggregate/appModelConfig/company/v1/application/app/module", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                List list = HttpParseUtil.parseArray(response, "configList", HomeItemConfigEntity.class);
                if (CheckUtils.isNotEmpty(list)) {
                    FunctionCodeUtil.getInstance().updateFunctionCode(response);
                    AppPreferences.getInstance().setApplyApproval(response);
                    AppPreferences.getInstance().setConfigVersion(HttpParseUtil.parseString(response, "changeDate"));
                    bindConfigList(response);
                    WorkbenchConfigEntity entity = HttpParseUtil.parseObject(response, "workbenchConfig", WorkbenchConfigEntity.class);
                    if (CheckUtils.isNotEmpty(entity)) {
                        EventBusUtil.sendEvent(new Event(12, entity));
                    }
                } else {
                    this.onError((Throwable) null);
                }

            }

            // Fall back to the cached configuration
            @Override
            public void onError(Throwable throwable) {
                bindConfigList(AppPreferences.getInstance().getApplyApproval());
            }
        });
    }

    private void initRecyclerView(View view) {
        FrameLayout scanCodeLayout = view.findViewById(R.id.fl_scan_code);
        scanCodeLayout.setOnClickListener(this);
        this.recyclerView = view.findViewById(R.id.rcv_range_mode);
        this.dividerDecoration = new DividerItemDecoration(this.getActivity(), DividerItemDecoration.VERTICAL);
        this.dividerDecoration.setDrawable(CommonUtil.getDrawable(R.drawable.recyclerview_divider));
        CheckBox microfitSwitch = view.findViewById(R.id.mircrofit_switch);
        if ("GRID".equals(AppPreferences.getInstance().getStringOrDefault("SHARED_LIST_FLAG", "GRID"))) {
            this.adapter = new HomeGridAdapter(this.getActivity());
            this.recyclerView.setLayoutManager(new FixedGridLayoutManager(this.getActivity(), 3));
            this.recyclerView.removeItemDecoration(this.dividerDecoration);
        } else {
            this.adapter = new HomeGridAdapter(this.getActivity(), R.layout.item_home_microfit);
            this.recyclerView.setLayoutManager(new FixedGridLayoutManager(this.getActivity(), 1));
            this.recyclerView.addItemDecoration(this.dividerDecoration);
        }

        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setNewData(this.items);
    }

    public static CongregationFragment newInstance(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        CongregationFragment fragment = new CongregationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindConfigList(String config) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            if (CheckUtils.isNotEmpty(config)) {
                Iterator iterator = HttpParseUtil.parseArray(config, "configList", HomeItemConfigEntity.class).iterator();

                while (iterator.hasNext()) {
                    HomeItemConfigEntity entity = (HomeItemConfigEntity) iterator.next();
                    if (entity.getType().equals(this.type) && !entity.getGroupDetailList().isEmpty()) {
                        this.items = entity.getGroupDetailList().get(0).getConfigDetailList();
                        this.adapter.setNewData(this.items);
                    }
                }
            }

        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        if (visible) {
            this.loadConfig();
        } else {
            this.bindConfigList(AppPreferences.getInstance().getApplyApproval());
        }

    }

    public void updateLayoutMode(boolean grid) {
        if (grid) {
            this.adapter = new HomeGridAdapter(this.getActivity());
            this.recyclerView.setLayoutManager(new FixedGridLayoutManager(this.getActivity(), 3));
            this.recyclerView.removeItemDecoration(this.dividerDecoration);
        } else {
            this.adapter = new HomeGridAdapter(this.getActivity(), R.layout.item_home_microfit);
            this.recyclerView.setLayoutManager(new FixedGridLayoutManager(this.getActivity(), 1));
            this.recyclerView.addItemDecoration(this.dividerDecoration);
        }

        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setNewData(this.items);
    }

    public int getUnreadTotal() {
        if (this.items == null) {
            return 0;
        } else {
            int count = 0;

            ClickItemEntity entity;
            for (Iterator iterator = this.items.iterator(); iterator.hasNext(); count += UnReadCountReceiver.getUnreadCount(entity.getItemId())) {
                entity = (ClickItemEntity) iterator.next();
            }

            return count;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_scan_code) {
            ScanCodeActivity.startScan(this.getActivity());
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_congregation, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        if (this.refreshReceiver != null) {
            this.getActivity().unregisterReceiver(this.refreshReceiver);
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.type = arguments.getString("type");
        }

        this.initRecyclerView(view);
        this.onVisibleChanged(false);
        // Refresh the list once unread counts have been fetched from the server
        this.refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(adapter == null)
                return;
                if (CheckUtils.isEmpty(adapter.getData())) {
                    bindConfigList(AppPreferences.getInstance().getApplyApproval());
                } else {
                    adapter.notifyDataSetChanged();
                }

            }
        };
        this.getActivity().registerReceiver(this.refreshReceiver, new IntentFilter("com.fenrebex.action.unread_count_from_server_finish"));
    }
}
