/*
 * Lists the current user's KPI self-assessments by merging two server lists into one adapter list.
 * loadSelfList fetches the unassessed items, which go to the front, and requestHistory fetches
 * pages of the assessed history, which go to the end. updateList tags every row with its
 * AssessState and merges it into resultList. For history rows it first marks the user's own entry
 * in each appraisal line as assessed. Tapping a row opens KpiSelfAssessActivity with that state,
 * and a RESULT_OK return reloads the list. findPosition and findIndex find rows by assess id for
 * the base class.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.kpi.KpiContentAdapter;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiUnassessListParser;
import com.fenrebex.personneltreasure.params.PageParams;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KpiSelfAssessedHistoryListFragment
        extends BaseApplyHistoryListFragment {
    /**
     * The page last requested through requestPage; getCurrentPage reports it to the base class.
     */
    private int currentPage = 1;

    /**
     * One list instance for the life of the view; updateList refills it in place so the adapter
     * built on it stays valid.
     */
    private List<Map<String, Object>> resultList;
    public PageParams pageParams = new PageParams();

    // Marks the current staff member's entry in each appraisal line as assessed
    private List<Map<String, Object>> markAssessed(List<Map<String, Object>> tobeAssessedList) {
        // Empty or null input is returned as is.
        if (super.isListEmpty(tobeAssessedList)) {
            return tobeAssessedList;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> eachMap : tobeAssessedList) {
            KpiContentInfoEntity eachContent =
                    (KpiContentInfoEntity) eachMap.get(KpiContentInfoEntity.class.getName());
            if (!isListEmpty(eachContent.getLineAppraisalList())) {
                Iterator<AppraisalPersonEntity> iterator = eachContent.getLineAppraisalList().iterator();
                // Only the first entry whose staff id matches app.getStaffId() is flagged. The
                // maps are changed in place, and the returned list holds the same map objects.
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    AppraisalPersonEntity appraisal = iterator.next();
                    if (!app.getStaffId().equals(appraisal.getStaffId())) {
                        continue;
                    }
                    appraisal.setIsHasAssessed(Boolean.TRUE);
                    break;
                } while (true);
            }
            list.add(eachMap);
        }
        return list;
    }

    protected void loadSelfList() {

        H5ApiClient.createInstance().post("api/kpi/kpiSelfList/v1", new ResultCallback<String>() {
            @Override
            public void onResponse(String json) {
                List<Map<String, Object>> resultList = new KpiUnassessListParser().parseJSON(json);
                // Unassessed rows replace nothing; they are merged ahead of existing rows.
                updateList(resultList, KpiContentAdapter.AssessState.UN_ASSESSED);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                updateList(null, KpiContentAdapter.AssessState.UN_ASSESSED);
                notifyError(KpiSelfAssessedHistoryListFragment.this, new ErrorEntity(e.getMessage(), 100));
                onListReceived(resultList);

            }
        });
    }

    @Override
    public void reload() {
        // Emptied first so the merges that follow the base reload do not stack onto the old rows.
        if (this.resultList != null) {
            this.resultList.clear();
        }
        super.reload();
    }

    public List<Map<String, Object>> getResultList() {
        return this.resultList;
    }

    protected void openDetail(Context context, String assessId, boolean isAlreadyGrade) {
        // A blank id or a context that is not an Activity is ignored, because the result must
        // return through startActivityForResult.
        if ((StringMoneyUtils.isBlank(assessId)) || (!(context instanceof Activity))) {
            return;
        }
        Intent intent = new Intent(context, KpiSelfAssessActivity.class);
        intent.putExtra("push_detail_id", assessId);
        intent.putExtra("isHasAssessed", isAlreadyGrade);
        ((Activity) context).startActivityForResult(intent, 26017);
    }

    protected void initList() {
        super.adapter = new KpiContentAdapter(context, this.resultList);

        ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted back by one before the lookup, so row 1 reads
                // adapter item 0.
                openDetail(context,
                        ((KpiContentAdapter) adapter).getAssessId(position - 1),
                        KpiContentAdapter.AssessState.ASSESSED == ((KpiContentAdapter) adapter)
                                .getAssessState(position - 1));
            }
        });

        // Both requests start together, each response merges on its own side of the list, and
        // history starts at page 1 with 10 rows per page.
        loadSelfList();
        pageParams.setPageSize(10);
        pageParams.setPageNumber(1);
        requestHistory(pageParams);
    }

    protected void updateList(List<Map<String, Object>> list, KpiContentAdapter.AssessState assessState) {
        if (!isListEmpty(list)) {
            for (Map<String, Object> map : list) {
                map.put(KpiContentAdapter.AssessState.class.getName(), assessState);
            }
        }
        List newList;
        // Only the unassessed path resets the loaded count.
        if (KpiContentAdapter.AssessState.UN_ASSESSED == assessState) {
            newList = super.mergeToFront(this.resultList, list);
            resetLoadedCount();
        } else {
            list = markAssessed(list);
            newList = super.mergeToEnd(this.resultList, list);
        }
        this.resultList.clear();
        this.resultList.addAll(newList);
        finishRefresh();
        super.onListLoaded(this.resultList);
    }


    @Override
    protected int findPosition(String assessId) {
        // Returns -1 for a blank id or an empty list; otherwise it does a linear scan comparing
        // each row's assess id.
        if ((StringMoneyUtils.isBlank(assessId)) || (CheckUtils.isEmpty(this.resultList))) {
            return -1;
        }
        for (int i = 0; i < this.resultList.size(); i++) {

            KpiContentInfoEntity entity = (KpiContentInfoEntity) super.getMapValue(KpiContentInfoEntity.class.getName(), (Map) this.resultList.get(i));
            // Matching is done on the assess id.
            if (assessId.equals(entity.getAssessId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void handlePushDetail(String detailContent, String detailId) {
    }

    @Override
    protected void initListView(View view) {
        super.initListView(view);
        // Created before initList because the adapter is built over this list.
        this.resultList = new ArrayList<>();
        initList();
    }

    @Override
    protected void requestPage(int page) {
        this.currentPage = page;
        pageParams.setPageNumber(page);
        requestHistory(pageParams);
    }

    @Override
    protected int getCurrentPage() {
        return this.currentPage;
    }

    @Override
    protected <T> int findIndex(List<T> fullList, T target) {
        // A target that is not a Map, or has no content entity, cannot be matched and gives -1.
        if ((super.isListEmpty(fullList)) || (!(target instanceof Map))) {
            return -1;
        }
        KpiContentInfoEntity targetContent = (KpiContentInfoEntity) super.getMapValue(KpiContentInfoEntity.class.getName(), (Map) target);
        if (targetContent == null) {
            return -1;
        }
        for (int i = 0; i < fullList.size(); i++) {
            KpiContentInfoEntity entity =
                    (KpiContentInfoEntity) super.getMapValue(KpiContentInfoEntity.class.getName(), (Map) fullList.get(i));
            if ((entity != null) && (entity.getAssessId().equals(targetContent.getAssessId()))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the detail screen opened with 26017 triggers a reload.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 26017)) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(this.resultList);
    }

    public void requestHistory(final PageParams pageParams) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderBy", 1);
        params.put("pageNumber", pageParams.getPageNumber());
        params.put("pageSize", pageParams.getPageSize());

        H5ApiClient.createInstance().postJsonMap("api/kpi/kpiHistoryList/v1", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String json) {
                List<Map<String, Object>> list = new KpiUnassessListParser().parseJSON(json);
                updateList(list, KpiContentAdapter.AssessState.ASSESSED);
                // A page after the first that comes back empty means the history is exhausted, so
                // the user sees a no-more-data toast.
                if (pageParams.getPageNumber() != 1 && list.size() == 0) {
                    ToastUtil.showToast(AppHelper.getString2(R.string.no_more_data));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failed page still goes through updateList with null, so the refresh indicator
                // is finished.
                updateList(null, KpiContentAdapter.AssessState.ASSESSED);
                notifyError(KpiSelfAssessedHistoryListFragment.this, new ErrorEntity(e.getMessage(), 100));
                onListReceived(resultList);

            }
        });
    }
}
