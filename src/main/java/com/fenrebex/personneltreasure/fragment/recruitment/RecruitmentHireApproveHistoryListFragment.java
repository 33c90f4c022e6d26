/*
 * Shows past recruitment-requirement approvals and hire (offer) approvals in one newest-first
 * list, and opens the matching detail when a row is tapped. initListView creates historyList,
 * builds a HiringListAdapter on it and queues two requests. Each callback tags its items with an
 * ItemType and passes them to setHistoryData, which merges them into historyList, sorts by time
 * and reports the list as loaded. The lookups read the entity that is stored under the class name
 * the ItemType tag selects. reload empties historyList first, so each new load starts from
 * nothing.
 */
package com.fenrebex.personneltreasure.fragment.recruitment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.recruitment.HiringListAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.CandidateEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.fragment.base.BottomPullRefreshListFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.approve.HireApproveListParser;
import com.fenrebex.personneltreasure.json.parser.recruitment.RecruitmentApproveHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RecruitmentHireApproveHistoryListFragment extends BottomPullRefreshListFragment {

    /**
     * The list the adapter was built with; it is created once in initListView and then only
     * cleared, refilled and sorted in place. Each element maps ItemType's class name to its tag
     * and an entity's class name to that entity.
     */
    private List<Map<String, Object>> historyList;

    /**
     * 打开录用审批历史详情
     *
     * @param interviewId 录用id
     */
    private void openOfferApprovalHistory(Context context, String interviewId) {
        // Returns silently for a blank id or for a context that is not an Activity.
        if (StringMoneyUtils.isBlank(interviewId) ||
                !(context instanceof Activity)) {
            return;
        }
        // The page URL is the stored base URL with type CANDIDATE_APPROVAL_HISTORY and the id
        // passed as interviewId; it opens in a web view.
        String url = AppPreferences.getInstance().getBaseUrl() + "api/resume/queryOfferApproval?"
                + "type=CANDIDATE_APPROVAL_HISTORY&"
                + "interviewId=" + interviewId;
        WebViewActivity.startWithTitle(context, url, AppHelper.getString(2131625967));
    }

    /**
     * Opens the native recruitment approval detail and passes has_approved as true, which the
     * pending list in RecruitmentHireApproveListFragment does not send.
     */
    private void openRecruitApprovalDetail(Context context, String id) {
        if (StringMoneyUtils.isBlank(id) || !(context instanceof Activity)) {
            return;
        }
        Intent intent = new Intent(context, RecruitmentApproveDetailActivity.class);
        intent.putExtra("push_detail_id", id);
        intent.putExtra("has_approved", true);
        context.startActivity(intent);
    }

    /**
     * Uses the tag to choose the entity: the candidate id for HIRE and the vacancy id for
     * RECRUITMENT. An untagged item, an unknown type or a missing entity returns "".
     */
    private String getItemId(Map<String, Object> map) {
        HiringListAdapter.ItemType type = (HiringListAdapter.ItemType) super.getMapValue(HiringListAdapter.ItemType.class.getName(), map);
        if (type == HiringListAdapter.ItemType.HIRE) {
            CandidateEntity entity = (CandidateEntity) super.getMapValue(CandidateEntity.class.getName(), map);
            return entity != null ? entity.getId() : "";
        } else if (type == HiringListAdapter.ItemType.RECRUITMENT) {
            VacancyDetailEntity entity = (VacancyDetailEntity) super.getMapValue(VacancyDetailEntity.class.getName(), map);
            return entity != null ? entity.getId() : "";
        }
        return "";
    }

    /**
     * Sort key: the duty time for HIRE and the apply time for RECRUITMENT. An empty map or an
     * untagged item also takes AppHelper.getServerTime().
     */
    private double getSortTime(Map<String, Object> map) {
        if (isMapEmpty(map)) {
            return AppHelper.getServerTime();
        }
        HiringListAdapter.ItemType type = (HiringListAdapter.ItemType) super.getMapValue(HiringListAdapter.ItemType.class.getName(), map);

        if (type == HiringListAdapter.ItemType.HIRE) {
            CandidateEntity entity = (CandidateEntity) super.getMapValue(CandidateEntity.class.getName(), map);
            // A missing entity or duty time falls back to the current server time.
            return entity != null && entity.getDutyTime() != null ? entity.getDutyTime().longValue() : AppHelper.getServerTime();
        } else if (type == HiringListAdapter.ItemType.RECRUITMENT) {
            VacancyDetailEntity entity = (VacancyDetailEntity) super.getMapValue(VacancyDetailEntity.class.getName(), map);
            if (entity == null) {
                return AppHelper.getServerTime();
            } else {
                return entity.getApplyTime() != null ? entity.getApplyTime().longValue() : AppHelper.getServerTime();
            }
        }
        return AppHelper.getServerTime();
    }

    /**
     * Clears the old rows before the base reload, so the new results merge into an empty list.
     */
    @Override
    public void reload() {
        if (historyList != null) {
            historyList.clear();
        }
        super.reload();
    }

    /**
     * Both request callbacks call this, so it runs once per endpoint, and an error passes null.
     * The merged result is copied back into historyList so the same instance is kept.
     */
    protected void setHistoryData(List<Map<String, Object>> incomingData) {
        // Page 1 puts new items in front of the existing ones; later pages append them.
        List<Map<String, Object>> mergedList = (getCurrentPage() == 1)
                ? mergeToFront(historyList, incomingData)
                : mergeToEnd(historyList, incomingData);
        historyList.clear();
        historyList.addAll(mergedList);
        // 按时间倒序排列
        Collections.sort(historyList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> sortMap1, Map<String, Object> sortMap2) {
                // Compares the second item with the first, so later times come first. For times
                // 200 and 100, signum(100 - 200) = -1 places the 200 item ahead. signum keeps the
                // result at -1, 0 or 1 however large the gap.
                double signum = Math.signum(getSortTime(sortMap2) - getSortTime(sortMap1));
                return (int) signum;
            }
        });
        finishRefresh();
        super.onListLoaded(historyList);
    }

    /**
     * Uses the adapter's type and id at the position. HIRE opens the offer-approval history page
     * and RECRUITMENT opens the native detail; any other type does nothing.
     */
    protected void onItemSelected(int selectedPosition) {
        HiringListAdapter.ItemType type = ((HiringListAdapter) adapter).getItemType(selectedPosition);
        if (type == HiringListAdapter.ItemType.HIRE) {
            openOfferApprovalHistory(getActivity(), ((HiringListAdapter) adapter).getIdAt(selectedPosition));
        } else if (type == HiringListAdapter.ItemType.RECRUITMENT) {
            openRecruitApprovalDetail(getActivity(), ((HiringListAdapter) adapter).getIdAt(selectedPosition));
        }
    }

    @Override
    protected int findPosition(String id) {
        // A blank id returns -1, so it never matches the "" that getItemId gives for untagged
        // items.
        if (super.isListEmpty(historyList) || StringMoneyUtils.isBlank(id)) {
            return -1;
        }
        for (int i = 0; i < historyList.size(); i++) {
            if (id.equals(getItemId(historyList.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View contentView) {
        super.initListView(contentView);
        // The list has to exist before the adapter is built on it and before any callback can
        // reach setHistoryData.
        historyList = new ArrayList<>();
        adapter = new HiringListAdapter(context, historyList);
        // The order in which the two requests finish does not set the row order; the sort in
        // setHistoryData does.
        addRequest(buildRecruitHistoryTask());
        addRequest(buildHireHistoryTask());
        final ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one, so position 1 maps to data index 0.
                onItemSelected(position - 1);
            }
        });
    }

    @Override
    protected <T> int findIndex(List<T> list, T value) {
        // A value that is not a Map returns -1. Otherwise items match on equal getItemId strings,
        // so two items that both lack an entity ("") count as the same item.
        if (super.isListEmpty(list) || !(value instanceof Map)) {
            return -1;
        }
        String diffId = getItemId((Map<String, Object>) value);
        for (int i = 0; i < list.size(); i++) {
            String sameId = getItemId((Map<String, Object>) list.get(i));
            if (sameId != null && sameId.equals(diffId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(historyList);
    }

    protected BaseDetailFragment.RequestItem buildHireHistoryTask() {
        RequestParams.Builder histroyBuilder = new RequestParams.Builder();
        histroyBuilder.setParser(new HireApproveListParser());
        histroyBuilder.setPath(this.apiBaseUrl + "api/resume/queryCarbonCopyHistoryList/v1");
        RequestParams param = histroyBuilder.build();
        ResultCallback<List<Map<String, Object>>> approveHistroyCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                setHistoryData(null);
                notifyError(RecruitmentHireApproveHistoryListFragment.this, error);
                onListReceived(historyList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items, boolean fromCache) {
                // The HIRE tag is what getItemId and getSortTime use to find the CandidateEntity.
                if (!isListEmpty(items)) {
                    for (Map<String, Object> m : items) {
                        m.put(HiringListAdapter.ItemType.class.getName(), HiringListAdapter.ItemType.HIRE);
                    }
                }
                setHistoryData(items);
            }
        };
        BaseDetailFragment.RequestItem approveHistoryItem = new BaseDetailFragment.RequestItem();
        approveHistoryItem.setCallback(approveHistroyCallback);
        approveHistoryItem.setRequest(new TimeRangeParams(param));
        return approveHistoryItem;
    }

    /**
     * Works like buildHireHistoryTask but uses the recruitment history endpoint and parser and
     * tags items RECRUITMENT.
     */
    protected BaseDetailFragment.RequestItem buildRecruitHistoryTask() {
        RequestParams.Builder histroyBuilder = new RequestParams.Builder();
        histroyBuilder.setParser(new RecruitmentApproveHistoryListParser());
        histroyBuilder.setPath(this.apiBaseUrl + "api/resume/recruitApplicationApprovalHistory/v1");
        RequestParams param = histroyBuilder.build();
        ResultCallback<List<Map<String, Object>>> approveHistroyCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                setHistoryData(null);
                notifyError(RecruitmentHireApproveHistoryListFragment.this, error);
                onListReceived(historyList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items, boolean fromCache) {
                if (!isListEmpty(items)) {
                    for (Map<String, Object> m : items) {
                        m.put(HiringListAdapter.ItemType.class.getName(),
                                HiringListAdapter.ItemType.RECRUITMENT);
                    }
                }
                setHistoryData(items);
            }
        };
        BaseDetailFragment.RequestItem approveHistoryItem = new BaseDetailFragment.RequestItem();
        approveHistoryItem.setCallback(approveHistroyCallback);
        approveHistoryItem.setRequest(new TimeRangeParams(param));
        return approveHistoryItem;
    }

    /**
     * Returns the field itself, not a copy.
     */
    public List<Map<String, Object>> getHistoryList() {
        return historyList;
    }
}
