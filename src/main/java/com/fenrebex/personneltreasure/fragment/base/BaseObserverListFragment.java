package com.fenrebex.personneltreasure.fragment.base;

import android.content.Intent;

import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.Date;
import java.util.List;

/**
 * Carbon-copy list screen: pages of lists under a date range. Opening it clears the unread counts
 * of its message types on the server and asks for the counts again.
 */
public abstract class BaseObserverListFragment extends BaseTimeRangeListFragment {

    private boolean autoLoad = true;

    /**
     * Whether the pages load their lists as soon as they are created, as they do by default.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    /**
     * Adds this screen's pages to getFragmentSelectors().
     */
    protected abstract void addPages();

    /**
     * Message types whose unread count this screen clears.
     */
    protected abstract List<String> getUnreadTypes();

    @Override
    protected void initFragmentSelectors() {
        addPages();
    }

    /**
     * Loads every page again.
     */
    protected void retryLoading() {
        for (DetailLoadingController controller : getFragmentSelectors()) {
            if (controller.getDetailFragment() != null) {
                controller.getDetailFragment().reload();
            }
        }
    }

    @Override
    protected void notifyDateRangeChanged(Date beginDate, Date endDate) {
        applyTimeRange(beginDate, endDate);
    }

    /**
     * Gives a newly chosen range to the pages; all of them by default.
     */
    protected void applyTimeRange(Date start, Date end) {
        super.notifyDateRangeChanged(start, end);
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearUnreadCounts();
    }

    private void clearUnreadCounts() {
        List<String> types = getUnreadTypes();
        if (isListEmpty(types)) {
            return;
        }
        ApiRequest request = new ApiRequest(getBaseUrl() + ConstantUtil.HTTP_REMOVE_UNREAD_COUNT_BY_TYPE, context,
                buildParamMap("messageTypeList", types), new IntParser("responseCode"));
        sendRequest(request, false, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity errorEntity, boolean isCache) {
                // The counts stay as they were; the list itself is unaffected.
            }

            @Override
            public void onSuccess(Integer result, boolean isCache) {
                if (getActivity() != null) {
                    Intent intent = new Intent("com.fenrebex.action.request_unread_count_from_server");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            }
        });
    }
}
