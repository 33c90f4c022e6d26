package com.fenrebex.personneltreasure.fragment.base;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that shows a PullListView
 */
public abstract class BasePullListViewFragment extends BaseHttpFragment {
    /**
     * Handle PullListView..
     */
    protected ListView listView;
    /**
     * 当前页
     */
    protected int page = 1;
    /**
     * 是否正在加载更多
     */
    protected boolean loadingMore = false;
    /**
     * When set, the next fetch starts from an empty list.
     */
    protected boolean needClearList = false;
    /**
     * 最近一次加载返回的条数
     */
    private int pageSize;

    protected PullToRefreshListView pullListView;

    private Date startDate;
    private Date endDate;

    protected BaseAdapter adapter;

    /**
     * Starts at 20, the request page size, so the first pull-up may ask for page 2.
     */
    public BasePullListViewFragment() {
        pageSize = 20;
    }

    private void initListView() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        // Set a listener to be invoked when the list should be refreshed.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Only pulling from the end is enabled, so every refresh here means loading the next page.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.

                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(context.getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The label is updated first, then the next page is requested.
                loadMore();
            }
        });

        listView = pullListView.getRefreshableView();
        registerForContextMenu(listView);
        // Set a listener to be invoked when a list item is clicked.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            /**
             * Callback method to be invoked when an item in this AdapterView has
             * been clicked.
             * <p/>
             * Implementers can call
             * {@link AdapterView#getItemAtPosition(int)}
             * if they need to access the data associated with the selected item.
             *
             * @param parent The AdapterView where the click happened.
             * @param view The view within the AdapterView that was clicked (this
             * will be a view provided by the adapter)
             * @param position The position of the view in the adapter.
             * @param id The row id of the item that was clicked.
             */
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted down by one before the subclass sees them, so the row at
                // position 1 becomes index 0.
                onListItemClick(position - 1);
            }
        });
    }

    /**
     * Returns a new list: current's items, with incoming merged in. An item already present (by equals)
     * is replaced in place. A new item is appended, or prepended when prepend is true. When prepend is true,
     * incoming is reversed in the caller's own list so prepending keeps its order on top. Example:
     * current [A,B], incoming [C,D], prepend true gives [C,D,A,B]. Also records incoming's size in pageSize, or
     * 0 when incoming is null or empty.
     */
    protected <T> List<T> mergeList(List<T> current, List<T> incoming, boolean prepend) {
        List<T> list = new ArrayList<T>();
        if (!super.isListEmpty(current)) {
            list.addAll(current);
        }
        if (super.isListEmpty(incoming)) {
            pageSize = 0;
        } else {
            pageSize = incoming.size();
            if (prepend) {
                Collections.reverse(incoming);
            }
            for (T t : incoming) {
                int index = findItemIndex(list, t);
                if (isValidIndex(list, index)) {
                    list.set(index, t);
                } else if (prepend) {
                    list.add(0, t);
                } else {
                    list.add(t);
                }
            }
        }
        return list;
    }

    protected void loadMore() {
        // A full page of 20 means more may exist. Any shorter last load, including 0, stops paging
        // with a toast; a load of 13, for example, ends further requests.
        if (pageSize == 20) {
            page++;
            updateData();
        } else {
            showToast(AppHelper.getString2(R.string.no_more_results));
            finishRefresh();
        }
    }

    /**
     * find the position of param item in param mList
     *
     * @param mList the list that need find the item
     * @param item the item that need find in this mList
     * @return the position of item in mList, or -1 if it is not found
     */
    protected <T> int findItemIndex(List<T> mList, T item) {
        // Returns -1 for a null or empty list and for a null item.
        int ret = -1;
        if (isListEmpty(mList) || item == null) {
            return ret;
        }
        if (mList.contains(item)) {
            ret = mList.indexOf(item);
        }
        return ret;
    }

    public void refresh() {
        // Resets to page 1, so the next merge starts from the first page again.
        page = 1;
        updateData();
    }

    protected void finishRefresh() {
        // Runs on a later UI-thread pass, after the posting code has returned.
        pullListView.post(new Runnable() {
            @Override
            public void run() {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                    pullListView.onRefreshComplete();
                }
            }
        });
        pullListView.onRefreshComplete();
    }

    protected void updateData() {
        fetchData();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    protected abstract void fetchData();

    protected HashMap<String, Object> getRequestParams() {
        // The size 20 must match the value loadMore compares pageSize against; change both
        // together.
        HashMap<String, Object> param = super.buildParamMap(ConstantUtil.PAGE_SIZE, 20);
        param.put(ConstantUtil.PAGE_NUMBER, page);
        param.put(ConstantUtil.ORDER_BY, 1);

        // A null date leaves that end of the range out of the request.
        if (startDate != null) {
            param.put("startTime", TimeUtil.dateToLong(startDate));
        }
        if (endDate != null) {
            param.put("endTime", TimeUtil.dateToLong(endDate));
        }
        return param;
    }

    protected abstract void onListItemClick(int index);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before initListView because the refresh listener reads context for the time label.
        context = getActivity();

        initListView();
        // The first load happens at activity creation, with page 1.
        updateData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_list, container, false);
    }
}
