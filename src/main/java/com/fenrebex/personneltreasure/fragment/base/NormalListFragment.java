/*
 * Base list screen built on a pull-to-refresh ListView with pulling turned off. The view is
 * inflated, initListView looks up the list, and loading starts in onActivityCreated, after the
 * list exists. Subclasses supply the adapter and findPosition. finishRefresh redraws the adapter
 * and closes the pull indicator. removeItemById removes one row and notifies an optional
 * completion callback.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.d.FragmentCallback;

import java.util.List;

public abstract class NormalListFragment extends BaseDetailFragment {

    /**
     * Set by subclasses; finishRefresh calls it, so it must be non-null once the view exists.
     */
    protected BaseAdapter adapter;
    private PullToRefreshListView pullListView;
    private ListView listView;

    private FragmentCallback completeListener = null;

    protected FragmentCallback getCompleteListener() {
        return completeListener;
    }

    public NormalListFragment setCompleteListener(FragmentCallback completeListener) {
        this.completeListener = completeListener;
        return this;
    }

    protected void finishRefresh() {
        // No-op before the view is created; the pull indicator closes one second after the adapter
        // is notified.
        if (pullListView != null) {
            adapter.notifyDataSetChanged();

            pullListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullListView.onRefreshComplete();
                }
            }, 1000);
        }
    }

    public ListView getListView() {
        return listView;
    }

    public PullToRefreshListView getPullListView() {
        return pullListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView(view);
    }

    protected void initListView(View view) {
        pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_base);
        // Pulling is off by default; paging subclasses override initListView and change the mode.
        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullListView.getRefreshableView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

//    按 id 移除列表中的数据项并局部刷新
    public <T> void removeItemById(String id, List<T> list) {
        // findPosition maps the id to an index into list; only a valid index removes the row, then
        // runs the change hook, the redraw and onListLoaded with the shortened list.
        int index = findPosition(id);
        if (isValidIndex(list, index)) {
            list.remove(index);
            onItemsChanged();
            finishRefresh();
            onListLoaded(list);
        }

        // The callback fires whether or not a row was removed.
        if (completeListener != null) {
            completeListener.onConfirm();
        }
    }

    protected abstract int findPosition(String id);

    /**
     * Hook run after a row is removed, before the redraw; empty by default.
     */
    protected void onItemsChanged() {

    }

}
