/*
 * Adds paged loading to the list: pulling up from the bottom requests the next page, and
 * subclasses merge each returned page into their data with mergeToEnd or mergeToFront. The page
 * number and size are read from the first PageParams among getRequests, and loadedCount records
 * how many items the last merge received. requestPage compares that count with the page size to
 * decide whether more pages exist, so a short page ends paging until reload resets both.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.params.PageParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BottomPullRefreshListFragment extends NormalListFragment {

    /**
     * Size of the last merged page; 0 when that page was empty.
     */
    private int loadedCount;

    /**
     * Page size of the first PageParams request, or 1 when there is none.
     */
    private int getPageSize() {
        for (RequestItem item : getRequests()) {
            if (item.getRequest() instanceof PageParams) {
                PageParams pageParams = (PageParams) item.getRequest();
                return pageParams.getPageSize();
            }
        }
        return 1;
    }

    @Override
    public void reload() {
        // Page and count are reset before super.reload so the reload fetches page 1 and the next
        // pull is allowed.
        setCurrentPage(1);

        resetLoadedCount();

        super.reload();
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        final PullToRefreshBase<ListView> pullListView = getPullListView();
        // Only pulling up from the end of the list triggers this listener.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context.getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // requestPage decides whether the next page is fetched or the pull is closed with
                // a toast.
                requestPage(getCurrentPage() + 1);
            }
        });
        registerForContextMenu(getListView());
    }

    /**
     * Copies firstList, then for each new item replaces an equal one in place or appends it.
     * Example: first [A, B] and second [B2, C] with B2 equal to B gives [A, B2, C] and loadedCount
     * 2.
     */
    protected <T> List<T> mergeToEnd(List<T> firstList, List<T> secondList) {
        List<T> mergedList = new ArrayList<>();
        if (!isListEmpty(firstList)) {
            mergedList.addAll(firstList);
        }
        if (isListEmpty(secondList)) {
            loadedCount = 0;
            return mergedList;
        }

        loadedCount = secondList.size();

        for (T item : secondList) {
            int index = findIndex(mergedList, item);
            if (isValidIndex(mergedList, index)) {
                mergedList.set(index, item);
            } else {
                mergedList.add(item);
            }
        }

        return mergedList;
    }

    protected <T> List<T> mergeToFront(List<T> firstList, List<T> secondList) {
        List<T> mergedList = new ArrayList<>();
        if (!isListEmpty(firstList)) {
//            只会进行 list 复制
            mergedList.addAll(firstList);
        }
        if (isListEmpty(secondList)) {
            loadedCount = 0;
            return mergedList;
        }

        // Reverses the caller's list in place so that inserting each unmatched item at index 0
        // keeps the page's own order. Example: first [C], second [A, B] becomes [B, A]; B goes to
        // the front, then A, giving [A, B, C].
        Collections.reverse(secondList);
        loadedCount = secondList.size();

        for (T item : secondList) {
            int index = findIndex(mergedList, item);
            if (isValidIndex(mergedList, index)) {
//                相当于 先移除原来的数据项, 再将 新的数据项 放到同一个 位置处
                mergedList.set(index, item);
            } else {
                mergedList.add(0, item);
            }
        }

        return mergedList;
    }

    /**
     * A full last page (loadedCount equal to the page size, e.g. 20 of 20) moves to the given page
     * and loads it; any other count, e.g. 13, means everything is loaded, so a toast is shown and
     * the pull indicator closed.
     */
    protected void requestPage(int page) {
        if (loadedCount == getPageSize()) {
            setCurrentPage(page);
            loadData();
        } else {
            showToast(AppHelper.getString(R.string.tip_load_all));
            finishRefresh();
        }
    }

    /**
     * Page number of the first PageParams request, or 1 when there is none.
     */
    protected int getCurrentPage() {
        for (RequestItem item : getRequests()) {
            if (item.getRequest() instanceof PageParams) {
                PageParams pageParams = (PageParams) item.getRequest();
                return pageParams.getPageNumber();
            }
        }
        return 1;
    }

    /**
     * Matching uses equals, so an updated copy of an item finds the old one; -1 for an empty list
     * or a null item.
     */
    protected <T> int findIndex(List<T> list, T item) {
        if (isListEmpty(list) || item == null) {
            return -1;
        }

        return list.contains(item) ? list.indexOf(item) : -1;
    }

    protected void resetLoadedCount() {
        // Counts as a full page only when the page size is 10; the first merge after reload
        // overwrites it with the real count.
        loadedCount = 10;
    }

    /**
     * Writes the number into every PageParams request, while the getters read only the first one.
     */
    protected void setCurrentPage(int pageNumber) {
        for (RequestItem item : getRequests()) {
            if (item.getRequest() instanceof PageParams) {
                PageParams pageParams = (PageParams) item.getRequest();
                pageParams.setPageNumber(pageNumber);
            }
        }
    }


    /**
     * The index of item in list, or -1 when the list is empty or holds no such item.
     */
    protected <T> int indexOfItem(List<T> list, T item) {
        return isListEmpty(list) ? -1 : list.indexOf(item);
    }
}
