/*
 * Keeps a list of app groups and shows it in one RecyclerView. In grid mode there is one
 * HomeGroupAdapter row per group; otherwise a flat HomeGridAdapter list holds every group's items.
 * setGroupList and setGridMode may be called before the view exists. In that case showGroups does
 * nothing and onViewCreated shows the stored groups later. getUnreadCount sums the unread counts
 * over the same items the flat list shows.
 */
package com.fenrebex.personneltreasure.activity.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.adapter.HomeGridAdapter;
import com.fenrebex.personneltreasure.activity.home.adapter.HomeGroupAdapter;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity.GroupItemEntity.ClickItemEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart apps of the apps centre, in their groups: as grids, or as one list of rows.
 */
public class SmartAppFragment extends BaseFragment {

    private static final String ARG_TYPE = "type";

    /**
     * A private copy: setGroupList copies the caller's list, so later changes to that list are not
     * seen here.
     */
    private final List<GroupItemEntity> groups = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean gridMode = true;

    public static SmartAppFragment newInstance(String type) {
        SmartAppFragment fragment = new SmartAppFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smart_app, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_smart_app);
        // Linear in both modes; in grid mode the grids sit inside each group row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Read on every view creation, so it overrides a setGridMode made before the view existed.
        // Any stored value other than GRID means the flat list.
        gridMode = "GRID".equals(AppPreferences.getInstance().getStringOrDefault("SHARED_LIST_FLAG", "GRID"));
        showGroups();
    }

    /**
     * A null list clears the groups.
     */
    public void setGroupList(List<GroupItemEntity> list) {
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        showGroups();
    }

    public void setGridMode(boolean grid) {
        gridMode = grid;
        showGroups();
    }

    /**
     * The unread count over all the apps shown.
     */
    public int getUnreadCount() {
        // Example: one group with items counting 3 and 5 and another with one item counting 2
        // gives 10. Null groups and groups without items add nothing.
        int count = 0;
        for (ClickItemEntity item : allItems()) {
            count += UnReadCountReceiver.getUnreadCount(item.getItemId());
        }
        return count;
    }

    private List<ClickItemEntity> allItems() {
        List<ClickItemEntity> items = new ArrayList<>();
        for (GroupItemEntity group : groups) {
            if (group != null && group.getConfigDetailList() != null) {
                items.addAll(group.getConfigDetailList());
            }
        }
        return items;
    }

    private void showGroups() {
        // Before the view exists or once the fragment has no activity, nothing is shown, but the
        // groups and mode stay for the next call.
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        if (gridMode) {
            // A new adapter on each call lets a mode switch replace the row type. The adapter gets
            // a copy of the groups, not the field itself.
            HomeGroupAdapter adapter = new HomeGroupAdapter(getActivity());
            recyclerView.setAdapter(adapter);
            adapter.setNewData(new ArrayList<>(groups));
        } else {
            // The flat mode uses the item_home_microfit row layout and a fresh list of all items,
            // built anew on each call.
            HomeGridAdapter adapter = new HomeGridAdapter(getActivity(), R.layout.item_home_microfit);
            recyclerView.setAdapter(adapter);
            adapter.setNewData(allItems());
        }
    }
}
