package com.fenrebex.personneltreasure.fragment.base;

import android.support.v4.app.Fragment;

import com.fenrebex.personneltreasure.activity.base.BaseDoubleFragmentActivity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.loading.state.LoadingAction;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data page of a detail screen: it holds the requests that fill it and sends them on loadData.
 * While it is empty its DetailLoadingController shows the loading page in its place, which it
 * keeps told: loading, failed (retry) or loaded with nothing to show.
 */
public abstract class BaseDetailFragment extends BaseHttpFragment implements DetailLoadingController.EmptyChecker {

    private List<RequestItem> requests = new ArrayList<>();
    private LoadingAction loadingAction;
    private DetailLoadingController.RetryListener retryListener;

    /**
     * One request of the page: its parameters and the callback that takes its result.
     */
    public static class RequestItem {
        private RequestParams request;
        private ResultCallback callback;

        public RequestItem() {
        }

        public RequestItem(RequestParams request, ResultCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        public RequestParams getRequest() {
            return request;
        }

        public RequestItem setRequest(RequestParams request) {
            this.request = request;
            return this;
        }

        /**
         * Same as setRequest.
         */
        public RequestItem setParams(RequestParams request) {
            return setRequest(request);
        }

        /**
         * Same as setRequest.
         */
        public RequestItem setPageParams(RequestParams request) {
            return setRequest(request);
        }

        /**
         * Same as setRequest.
         */
        public RequestItem setRequestParams(RequestParams request) {
            return setRequest(request);
        }

        public ResultCallback getCallback() {
            return callback;
        }

        public RequestItem setCallback(ResultCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public List<RequestItem> getRequests() {
        return requests;
    }

    public void setRequests(List<RequestItem> requests) {
        this.requests = requests == null ? new ArrayList<RequestItem>() : requests;
    }

    public void addRequest(RequestItem item) {
        if (item != null) {
            requests.add(item);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    /**
     * Sends every request; while the page is empty the loading page shows its spinner.
     */
    public void loadData() {
        if (isActivityFinished() || requests.isEmpty()) {
            return;
        }
        if (loadingAction != null && isEmpty()) {
            loadingAction.showError();
        }
        for (RequestItem item : new ArrayList<>(requests)) {
            if (item.getRequest() == null) {
                continue;
            }
            sendRequest(item.getRequest().createRequest(context), false, item.getCallback());
        }
    }

    public void reload() {
        loadData();
    }

    /**
     * Puts the range into every time-range request and loads again; null leaves that end open.
     */
    public void setDateRange(Date beginDate, Date endDate) {
        for (RequestItem item : requests) {
            if (item.getRequest() instanceof TimeRangeParams) {
                ((TimeRangeParams) item.getRequest())
                        .setStartTime(beginDate == null ? null : beginDate.getTime())
                        .setEndTime(endDate == null ? null : endDate.getTime());
            }
        }
        if (getView() != null) {
            reload();
        }
    }

    /**
     * Called by subclasses once their data has arrived: an empty result leaves the empty page up,
     * data brings this page to the front.
     */
    protected void onListLoaded(List<?> list) {
        if (loadingAction != null && shouldShowEmptyView()) {
            loadingAction.cancel();
        }
        showCurrentPage();
    }

    /**
     * Called by subclasses with the list they hold after a request failed: a page with nothing to
     * show keeps its loading page's retry view, data stays in front.
     */
    protected void onListReceived(List<?> list) {
        if (loadingAction != null && isEmpty()) {
            loadingAction.refresh();
        }
        showCurrentPage();
    }

    @Override
    protected void notifyError(BaseHttpFragment fragment, ErrorEntity error) {
        super.notifyError(fragment, error);
        if (loadingAction != null && isEmpty()) {
            loadingAction.refresh();
        }
        showCurrentPage();
    }

    /**
     * Asks the screen to show whichever of this page and its loading page is current: the parent
     * fragment, or the tabbed screen that holds the page, else the retry listener that the screen
     * gave the page's DetailLoadingController. Most retry listeners reload the page, so they come
     * last: a reload that ends here again would never stop.
     */
    private void showCurrentPage() {
        Fragment parent = getParentFragment();
        if (parent instanceof BaseParentDetailFragment) {
            if (!((BaseParentDetailFragment) parent).isActivityFinished()) {
                ((BaseParentDetailFragment) parent).switchFragment();
            }
        } else if (parent == null && getActivity() instanceof BaseDoubleFragmentActivity) {
            // The pages of a tabbed screen sit in the activity itself.
            ((BaseDoubleFragmentActivity) getActivity()).switchFragment();
        } else if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * Whether the page has nothing to show; the loading page stands in for it meanwhile.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    public boolean shouldShowEmptyView() {
        return isEmpty();
    }

    public void setLoadingAction(LoadingAction loadingAction) {
        this.loadingAction = loadingAction;
    }

    public void setRetryListener(DetailLoadingController.RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public DetailLoadingController.RetryListener getRetryListener() {
        return retryListener;
    }

    /**
     * Hands the page to its loading page's empty view.
     */
    protected void showEmptyView() {
        if (loadingAction != null) {
            loadingAction.cancel();
        }
    }

    /**
     * Shows the loading page's spinner, as loadData does for an empty page.
     */
    protected void showLoading() {
        if (loadingAction != null) {
            loadingAction.showError();
        }
    }
}
