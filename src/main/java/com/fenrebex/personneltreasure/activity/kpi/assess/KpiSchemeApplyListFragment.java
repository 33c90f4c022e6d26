/*
 * Shows the user's own KPI schemes as a paged list and lets each one be opened, deleted, checked
 * or modified. initListView builds the shared items list and its KpiAssessAdapter, queues the
 * request from createLoader, and wires the tap and long-press handlers. A long press offers the
 * options in a ListDialog, and the chosen option reaches onDialogItemSelected. Each loaded page is
 * merged into items by updateItems, and the id lookups in getIdAt, findPosition and findIndex all
 * read ids back through the adapter. A RESULT_OK from a started screen clears items and reloads.
 */
package com.fenrebex.personneltreasure.activity.kpi.assess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApplyDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.scheme.CreateKpiSchemeActivity;
import com.fenrebex.personneltreasure.adapter.kpi.KpiAssessAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.dialog.ListDialog;
import com.fenrebex.personneltreasure.fragment.base.BaseApplyHistoryListFragment;
import com.fenrebex.personneltreasure.fragment.base.BaseDetailFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiSchemeListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.params.RequestParams;
import com.fenrebex.personneltreasure.params.TimeRangeParams;
import com.fenrebex.personneltreasure.util.CheckUtils;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KpiSchemeApplyListFragment extends BaseApplyHistoryListFragment {

    /**
     * Rows as maps, created in initListView and handed to the adapter. It is refilled in place and
     * never reassigned afterwards, so the adapter keeps the same object. It is null until
     * initListView runs.
     */
    private List<Map<String, Object>> items;

    /**
     * Labels for the long-press menu. Their order fixes the index that onDialogItemSelected
     * handles: 0 is delete, 1 is check, 2 is modify.
     */
    private ArrayList<String> options = new ArrayList<String>();

    /**
     * Asks the server to delete the scheme at this adapter position, sending its assess id as
     * dataId. On success the row is dropped locally instead of reloading. The position is the one
     * captured when the dialog opened.
     */
    private void deleteScheme(final int position) {
        String assessId = ((KpiAssessAdapter) adapter).getAssessId(position);
        HashMap<String, Object> paramMap = super.buildParamMap("dataId", assessId);
        ApiRequest request = new ApiRequest(apiBaseUrl + "api/kpi/deleteKpiTemplate/v1", context, paramMap, new IntParser("responseCode"));
        super.sendRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity e, boolean fromBackground) {
                notifyError(KpiSchemeApplyListFragment.this, e);
            }

            @Override
            public void onSuccess(Integer result, boolean fromCache) {
                dismissProgress();
                // Removing from items also changes the adapter's data, since both share this list;
                // the shrunken list is then reported to the base class as freshly loaded.
                KpiSchemeApplyListFragment.this.items.remove(position);
                adapter.notifyDataSetChanged();
                onListLoaded(KpiSchemeApplyListFragment.this.items);
            }
        });
    }

    private void initOptions() {
        options.add(AppHelper.getString2(R.string.del_scheme));
        options.add(AppHelper.getString2(R.string.check_scheme));
        options.add(AppHelper.getString2(R.string.scheme_modify));
    }

    /**
     * Builds the request item for the scheme list, parsed by KpiSchemeListParser and wrapped in
     * TimeRangeParams. On failure the list is still settled with no new rows and the error is
     * shown. After that, onListReceived gets the current items.
     */
    protected BaseDetailFragment.RequestItem createLoader() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.setParser(new KpiSchemeListParser());
        builder.setPath(apiBaseUrl + "api/kpi/selfKpiTemplateList/v1");
        RequestParams params = builder.build();
        ResultCallback callback = new ResultCallback<List<Map<String, Object>>>() {
            @Override
            public void onError(ErrorEntity e, boolean fromBackground) {
                updateItems(null);
                notifyError(KpiSchemeApplyListFragment.this, e);
                onListReceived(items);
            }

            @Override
            public void onSuccess(List<Map<String, Object>> list, boolean fromCache) {
                updateItems(list);
            }
        };
        BaseDetailFragment.RequestItem loader = new BaseDetailFragment.RequestItem();
        loader.setCallback(callback);
        loader.setRequest(new TimeRangeParams(params));
        return loader;
    }

    /**
     * Merges one page into items: page 1 places the new rows ahead of the existing ones, and any
     * later page appends them. The merged result is copied back into items rather than assigned,
     * so the adapter's list object stays the same. Then the refresh indicator is stopped and the
     * list is reported.
     */
    private void updateItems(List<Map<String, Object>> newList) {
        List<Map<String, Object>> list;
        if (getCurrentPage() == 1) {
            list = mergeToFront(items, newList);
        } else {
            list = mergeToEnd(items, newList);
        }
        items.clear();
        items.addAll(list);
        finishRefresh();
        super.onListLoaded(items);
    }

    @Override
    public void reload() {
        // items is still null if reload runs before initListView.
        if (items != null) {
            items.clear();
        }
        super.reload();
    }

    /**
     * Returns an empty string while there is no adapter, which never equals a non-blank id, so
     * lookups that use it end with -1.
     */
    protected String getIdAt(int position) {
        return adapter == null ? "" : ((KpiAssessAdapter) adapter).getAssessId(position);
    }

    /**
     * Does nothing for a blank id or a non-Activity context. Otherwise it opens the detail screen
     * for a result under request code 10999, and a RESULT_OK from it triggers a reload in
     * onActivityResult.
     */
    protected void openDetail(Context context, String id) {
        if (StringMoneyUtils.isBlank(id)) {
            return;
        }
        if (context instanceof Activity) {
            Intent intent = new Intent(context, KpiSchemeApplyDetailActivity.class);
            intent.putExtra("push_detail_id", id);
            ((Activity) context).startActivityForResult(intent, 10999);
        }
    }

    @Override
    protected void onDialogItemSelected(int position, int itemIndex, int dataIndex) {
        // position is the dialog option index, and itemIndex is already shifted to an adapter
        // position. Options 1 and 2 open the same editor and differ only in the last flag: true
        // for check (1), false for modify (2).
        switch (position) {
            case 0:
                if (!isValidIndex(items, itemIndex)) {
                    break;
                }
                deleteScheme(itemIndex);
                break;
            case 1:
            case 2:
                if (!isValidIndex(items, itemIndex)) {
                    break;
                }
                KpiContentInfoEntity entity = ((KpiAssessAdapter) adapter).getContentInfo(itemIndex);
                CreateKpiSchemeActivity.startForModify(getActivity(), entity.getAssessId(), position == 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected int findPosition(String id) {
        // Scans items linearly, comparing ids through the adapter. Returns -1 for a blank id, an
        // empty list or no match.
        if (StringMoneyUtils.isBlank(id) || CheckUtils.isEmpty(items)) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(getIdAt(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void initListView(View rootView) {
        super.initListView(rootView);
        // The loaded count, options, items and adapter are all set up before the loader is queued,
        // so the first result has a list to merge into.
        resetLoadedCount();
        initOptions();
        items = new ArrayList<Map<String, Object>>();
        adapter = new KpiAssessAdapter(context, items);
        addRequest(createLoader());
        ListView lv = getListView();
        lv.setAdapter(adapter);
        // list positions are offset by one against the adapter
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(getActivity(), ((KpiAssessAdapter) adapter).getAssessId(position - 1));
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                ListDialog dialog = new ListDialog(getActivity());
                dialog.setItems(options);
                dialog.setItemSelectListener(new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        // The trailing 1 goes in as dataIndex, which onDialogItemSelected does not
                        // read.
                        onDialogItemSelected(index, position - 1, 1);
                    }
                });
                dialog.show();
                // Returning true consumes the long press.
                return true;
            }
        });
    }

    /**
     * Finds item by the assess id of the KpiContentInfoEntity stored in its map under that class's
     * name. Each index i of history is checked against the adapter's id at the same index, so
     * history has to line up with the adapter's rows. Non-map items, missing entities and blank
     * ids give -1.
     */
    @Override
    protected <T> int findIndex(List<T> history, T item) {
        if (isListEmpty(history)) {
            return -1;
        }
        if (item instanceof Map) {
            KpiContentInfoEntity contentInfoEntity = (KpiContentInfoEntity) getMapValue(KpiContentInfoEntity.class.getName(), (Map) item);
            String assessId = contentInfoEntity == null ? "" : contentInfoEntity.getAssessId();
            if (StringMoneyUtils.isBlank(assessId)) {
                return -1;
            }
            for (int i = 0; i < history.size(); i++) {
                if (assessId.equals(getIdAt(i))) return i;
            }
        }
        return -1;
    }

    /**
     * Applies a pushed status change to the matching row in place and redraws it without a reload.
     * An unknown id only causes the redraw.
     */
    @Override
    protected void handlePushDetail(String idContent, String status) {
        if (StringMoneyUtils.isNotBlank(idContent)) {
            KpiContentInfoEntity contentInfoEntity = ((KpiAssessAdapter) adapter).findContentInfoById(idContent);
            if (contentInfoEntity != null) {
                contentInfoEntity.setStatus(status);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result is neither reloaded nor passed on to the base class.
        if (Activity.RESULT_OK == resultCode) {
            reload();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isEmpty() {
        return super.isListEmpty(items);
    }
}
