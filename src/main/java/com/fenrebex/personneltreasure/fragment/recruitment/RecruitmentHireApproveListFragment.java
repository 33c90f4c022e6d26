/*
 * Shows pending hire (offer) approvals and recruitment-requirement approvals in one newest-first
 * list, opens the right approval screen when a row is tapped, and builds the batch-approval
 * request. initListView queues two requests whose callbacks pass their items to mergeAndSetItems.
 * That method tags each item with its ItemType and merges it into the inherited dataList,
 * replacing an equal entity or appending a new one, then sorts by time and reports the list. Row
 * lookups read entities from dataList by that tag. onResume empties dataList and reloads, so each
 * return to the screen fetches both lists again from scratch.
 */
package com.fenrebex.personneltreasure.fragment.recruitment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.activity.FenrebexBaseActivity;
import com.fenrebex.personneltreasure.activity.recruitment.RecruitmentApproveDetailActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.recruitment.CandidateSelectAdapter;
import com.fenrebex.personneltreasure.adapter.recruitment.HiringListAdapter;
import com.fenrebex.personneltreasure.bean.CandidateEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseApproveListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.approve.HireApproveListParser;
import com.fenrebex.personneltreasure.json.parser.recruitment.RecruitmentApproveHistoryListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名称：录用审批列表<br>
 * 描述：录用与招聘需求的待审批列表，支持批量审批<br>
 */
public class RecruitmentHireApproveListFragment extends BaseApproveListFragment {

    /**
     * Both callbacks share this method. A null or empty incomingData adds nothing, but the list is
     * still re-sorted, the refresh still finishes and dataList is still reported.
     */
    private void mergeAndSetItems(List<Map<String, Object>> incomingData, HiringListAdapter.ItemType incomingType) {
        if (!isListEmpty(incomingData)) {
            for (Map<String, Object> m : incomingData) {
                m.put(HiringListAdapter.ItemType.class.getName(), incomingType);
            }
        }
        // The merge builds a new list, which is copied back so dataList stays the same instance
        // the adapter was built with.
        List<Map<String, Object>> mergedList = mergeApproveLists(dataList, incomingData);
        dataList.clear();
        dataList.addAll(mergedList);
        // 按时间倒序排列
        Collections.sort(dataList, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> sortMap1, Map<String, Object> sortMap2) {
                // Later times come first. With times 200 and 100, signum(100 - 200) = -1 puts the
                // 200 item ahead, and signum keeps the result at -1, 0 or 1 however large the gap
                // is.
                double signum = Math.signum(getSortTime(sortMap2) - getSortTime(sortMap1));
                return (int) signum;
            }
        });
        finishRefresh();
        onListLoaded(dataList);
    }

    /**
     * Returns "" for an out-of-range position, an unknown type or a missing entity. Otherwise it
     * returns the candidate id for HIRE and the vacancy id for RECRUITMENT.
     */
    private String getItemIdAt(int position) {
        if (!isValidIndex(dataList, position)) {
            return "";
        }
        Map<String, Object> item = dataList.get(position);
        HiringListAdapter.ItemType type = getItemTypeAt(position);
        if (type == HiringListAdapter.ItemType.HIRE) {
            CandidateEntity candidate = (CandidateEntity) super.getMapValue(CandidateEntity.class.getName(), item);
            return candidate != null ? candidate.getId() : "";
        } else if (type == HiringListAdapter.ItemType.RECRUITMENT){
            VacancyDetailEntity vacancy = (VacancyDetailEntity) super.getMapValue(VacancyDetailEntity.class.getName(), item);
            return vacancy != null ? vacancy.getId() : "";
        }
        return "";
    }

    /**
     * Returns null for an out-of-range position, such as the -1 the click handler produces for
     * position 0.
     */
    private HiringListAdapter.ItemType getItemTypeAt(int position) {
        if (!isValidIndex(dataList, position)) {
            return null;
        }
        Map<String, Object> item = dataList.get(position);
        return (HiringListAdapter.ItemType) super.getMapValue(HiringListAdapter.ItemType.class.getName(), item);
    }

    /**
     * Finds the first item whose ItemType tag matches and whose entity equals the element's
     * entity. Any type other than HIRE, including a null tag on both sides, is compared as a
     * VacancyDetailEntity. Returns -1 when nothing matches.
     */
    private int indexOfSameEntity(List<Map<String, Object>> items, Map<String, Object> element) {
        for (int i = 0; i < items.size(); i++) {
            Map<String, Object> item = items.get(i);
            HiringListAdapter.ItemType type = (HiringListAdapter.ItemType) getMapValue(HiringListAdapter.ItemType.class.getName(), item);
            if (type == (HiringListAdapter.ItemType) getMapValue(HiringListAdapter.ItemType.class.getName(), element)) {
                if (type == HiringListAdapter.ItemType.HIRE) {
                    CandidateEntity candidate = (CandidateEntity) getMapValue(CandidateEntity.class.getName(), item);
                    CandidateEntity targetCandidate = (CandidateEntity) getMapValue(CandidateEntity.class.getName(), element);
                    if (candidate != null && candidate.equals(targetCandidate)) {
                        return i;
                    }
                } else {
                    VacancyDetailEntity vacancy = (VacancyDetailEntity) getMapValue(VacancyDetailEntity.class.getName(), item);
                    VacancyDetailEntity targetVacancy = (VacancyDetailEntity) getMapValue(VacancyDetailEntity.class.getName(), element);
                    if (vacancy != null && vacancy.equals(targetVacancy)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Sort key: the duty time for HIRE and the apply time for RECRUITMENT. An empty map, an
     * untagged item, a missing vacancy or a null apply time returns AppHelper.getServerTime().
     */
    private double getSortTime(Map<String, Object> map) {
        if (isMapEmpty(map)) {
            return AppHelper.getServerTime();
        }
        HiringListAdapter.ItemType type = (HiringListAdapter.ItemType) super.getMapValue(HiringListAdapter.ItemType.class.getName(), map);

        if (type == HiringListAdapter.ItemType.HIRE) {
            CandidateEntity entity = (CandidateEntity) super.getMapValue(CandidateEntity.class.getName(), map);
            // A missing candidate or duty time falls back to the server time.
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

    private void openHireApproval(Context context, String id) {
        if (StringMoneyUtils.isBlank(id) || !(context instanceof Activity)) {
            return;
        }
        // Stores the tapped id in the inherited selectedId before the page opens.
        selectedId = id;
        // Same page as the history list but with type CANDIDATE_APPROVAL, and the base URL comes
        // from AppHelper rather than AppPreferences.
        String url = AppHelper.getBaseUrl() + "api/resume/queryOfferApproval?"
                + "type=CANDIDATE_APPROVAL&"
                + "interviewId=" + id;
        WebViewActivity.startWithTitle(context, url, AppHelper.getString(2131625967));
    }

    private void openRecruitApproval(Context context, String id) {
        if (StringMoneyUtils.isBlank(id) || !(context instanceof Activity)) {
            return;
        }
        selectedId = id;
        // The detail is started for a result on the host Activity with request code 10000, so the
        // result goes to that Activity's onActivityResult.
        Intent intent = new Intent(context, RecruitmentApproveDetailActivity.class);
        intent.putExtra("push_detail_id", id);
        ((Activity)context).startActivityForResult(intent, 10000);
    }

    /**
     * Returns a new list and changes neither input. Given original [A, B] and increased [B2, C],
     * where B2 matches B by indexOfSameEntity, the result is [A, B2, C]. A null or empty
     * increasedList returns a copy of the original.
     */
    protected List<Map<String, Object>> mergeApproveLists(List<Map<String, Object>> originalList,
                                                          List<Map<String, Object>> increasedList) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        if (!isListEmpty(originalList)) {
            resultList.addAll(originalList);
        }
        if (isListEmpty(increasedList)) {
            return resultList;
        }
        // 相同条目替换，新条目追加
        for (Map<String, Object> item: increasedList) {
            // The search runs over resultList, which already holds the items appended earlier in
            // this loop. Equal entities within increasedList therefore collapse into one, and the
            // last one wins.
            int sameIndex = indexOfSameEntity(resultList, item);
            if (isValidIndex(resultList, sameIndex)) {
                resultList.set(sameIndex, item);
            } else {
                resultList.add(item);
            }
        }
        return resultList;
    }

    protected void openApproval(Context context, String id, HiringListAdapter.ItemType type) {
        // Stricter than the helpers it calls: the context must be an FenrebexBaseActivity. A null
        // type opens the recruitment detail.
        if (StringMoneyUtils.isBlank(id) || !((context instanceof FenrebexBaseActivity))) {
            return;
        }
        if (HiringListAdapter.ItemType.HIRE == type) {
            openHireApproval(context, id);
        } else {
            openRecruitApproval(context, id);
        }
    }

    /**
     * Lowers only one unread counter per call, whichever item changed: recruitApprove while it is
     * above zero, otherwise hireApprove.
     */
    @Override
    protected void onItemsChanged() {
        if ((UnReadCountReceiver.getNameCount("recruitApprove") > 0)) {
            super.decreaseUnreadCount("recruitApprove");
        } else if ((UnReadCountReceiver.getNameCount("hireApprove") > 0)) {
            super.decreaseUnreadCount("hireApprove");
        }
    }

    /**
     * Scans dataList in order and compares id with getItemIdAt for each row. Returns -1 for a
     * blank id, an empty dataList or no match.
     */
    @Override
    protected int findPosition(String id) {
        if (StringMoneyUtils.isBlank(id) || CheckUtils.isEmpty(dataList)) {
            return -1;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (id.equals(getItemIdAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View contentView) {
        super.initListView(contentView);
        // A CandidateSelectAdapter backs this list on the shared dataList, and buildBatchRequest
        // reads its selected ids.
        adapter = new CandidateSelectAdapter(context, dataList);
        RequestParams.Builder candidateBuilder = new RequestParams.Builder();
        candidateBuilder.setParser(new HireApproveListParser());
        candidateBuilder.setPath(this.apiBaseUrl + "api/resume/candidateApproval/v1");
        RequestParams candidateParam = candidateBuilder.build();
        ResultCallback<List<Map<String, Object>>> candidateCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                mergeAndSetItems(null, HiringListAdapter.ItemType.HIRE);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items, boolean fromCache) {
                mergeAndSetItems(items, HiringListAdapter.ItemType.HIRE);
            }
        };

        RequestParams.Builder recruitBuilder = new RequestParams.Builder();
        recruitBuilder.setParser(new RecruitmentApproveHistoryListParser());
        recruitBuilder.setPath(this.apiBaseUrl + "api/resume/recruitApproval/v1");
        RequestParams recruitParam = recruitBuilder.build();
        ResultCallback<List<Map<String, Object>>> recruitCallback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                mergeAndSetItems(null, HiringListAdapter.ItemType.RECRUITMENT);
                onListReceived(dataList);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> items, boolean fromCache) {
                mergeAndSetItems(items, HiringListAdapter.ItemType.RECRUITMENT);
            }
        };
        // Both requests are queued with plain RequestParams, without the TimeRangeParams wrapper
        // the history list uses.
        addRequest(new BaseDetailFragment.RequestItem(candidateParam, candidateCallback));
        addRequest(new BaseDetailFragment.RequestItem(recruitParam, recruitCallback));
        final ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one to index dataList, and the id and the type
                // are both read from that row.
                openApproval(context, getItemIdAt(position - 1), getItemTypeAt(position - 1));
            }
        });
    }

    /**
     * Builds one request to the batch endpoint carrying both id lists from the adapter, so
     * recruitment items and offer items go in a single call. IntParser reads responseCode from the
     * response.
     */
    @Override
    protected ApiRequest buildBatchRequest(String id, String memo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("approveResult", memo);
        params.put("approveType", id);
        params.put("recruitApproveIdList", ((CandidateSelectAdapter) adapter).getSelectedRecruitmentIds());
        params.put("offerApproveIdList", ((CandidateSelectAdapter) adapter).getUnselectedIds());
        return new ApiRequest(super.getBaseUrl() + "api/resume/approve/batch/v1",
                getActivity(), params, new IntParser("responseCode"));
    }

    @Override
    public void onResume() {
        // Clearing first is needed because mergeApproveLists keeps every existing item. Without
        // it, rows the server no longer returns would stay after the reload.
        dataList.clear();
        reload();
        super.onResume();
    }
}
