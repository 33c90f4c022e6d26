/*
 * Fragment that shows one KPI assessment: a title, a begin–end date range, an optional result
 * text, a list of categories and two file lists. onAttach requires the host activity to be a
 * FileClickListener, which then receives taps from either file list. onActivityCreated binds the
 * views and builds the category adapter over one list that showAssessDetail later refills, so
 * showAssessDetail does nothing until that has run. Picking a category opens an accessed or an
 * unaccessed detail activity, chosen by the flag set through setAccessed.
 */
package com.fenrebex.personneltreasure.fragment.kpi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiAccessedDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiUnaccessDetailActivity;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.kpi.KpiCategoryIdAdapter;
import com.fenrebex.personneltreasure.bean.KpiCategoryEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.d.FileClickListener;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class KpiCategoryDetailFragment extends BaseHttpFragment {

    private NoScrollListView categoryListView;
    /**
     * The unaccessed file list also has a title view; that title is made visible only together
     * with the list.
     */
    private NoScrollListView unaccessedFileList, accessedFileList;
    private TextView unaccessedTitle;
    private TextView dateText;
    private TextView titleText;
    private KpiCategoryIdAdapter categoryAdapter;
    /**
     * The same list object is handed to the category adapter, so showAssessDetail refreshes the
     * adapter by changing this list in place rather than replacing it.
     */
    private List<KpiCategoryEntity> categories;
    private TextView resultText;
    private LinearLayout resultLayout;
    /**
     * Set from the host activity in onAttach; the null check in the item click handler covers taps
     * before attach.
     */
    private FileClickListener openFileListener = null;
    /**
     * Read each time a category is picked: true starts KpiAccessedDetailActivity, false starts
     * KpiUnaccessDetailActivity for a result.
     */
    private boolean accessed = false;
    /**
     * Passed on as the "isScheme" extra; no code here ever sets it to true.
     */
    private boolean scheme = false;

    public int getCategoryCount() {
        // Returns 0 before onActivityCreated has created the adapter; afterwards it is the
        // adapter's countUnassessed result.
        return categoryAdapter == null ? 0 : categoryAdapter.countUnassessed();
    }

    public void setAccessed(boolean accessed) {
        this.accessed = accessed;
    }

    public void showAssessDetail(KpiContentInfoEntity contentInfo, List<KpiCategoryEntity> categories, List<ShowedFileEntity> accessFiles, List<ShowedFileEntity> unaccessFiles) {
        // categoryListView is bound in onActivityCreated, so a null here means the views (and the
        // categories list) do not exist yet and the call is dropped.
        if (categoryListView == null || contentInfo == null) {
            return;
        }

        // The result text starts hidden on each call and is shown again below only when the new
        // result is not blank; a blank title likewise leaves the previous title text in place.
        super.setViewsVisibility(View.GONE, resultText);

        if (StringMoneyUtils.isNotBlank(contentInfo.getAssessTitle())) {
            titleText.setText(contentInfo.getAssessTitle());
        }
        if (StringMoneyUtils.isNotBlank(contentInfo.getAssessResult())) {
            resultLayout.setVisibility(View.VISIBLE);
            resultText.setText(contentInfo.getAssessResult());
            resultText.setVisibility(View.VISIBLE);
        }

        // Renders as begin date, a space, the R.string.link_symbol text, a space, then the end
        // date.
        dateText.setText(TimeUtil.longToYearMonthDayTime(contentInfo.getBeginDate())
                + " " + AppHelper.getString(R.string.link_symbol) + " " + TimeUtil.longToYearMonthDayTime(contentInfo.getEndDate()));

        this.categories.clear();
        if (!isListEmpty(categories)) {
            this.categories.addAll(categories);
        }

        // Needed because the adapter's backing list was changed in place above.
        categoryAdapter.notifyDataSetChanged();

        //filelist
        if (!isListEmpty(accessFiles)) {
            // A new adapter is made per call; when this list has no entries, the current adapter
            // and visibility of the accessed file list stay as they were.
            FileListAdapter mAdapter = new FileListAdapter(getActivity(), accessFiles);
            accessedFileList.setAdapter(mAdapter);
            accessedFileList.setVisibility(View.VISIBLE);
        }

        if (!isListEmpty(unaccessFiles)) {
            FileListAdapter mAdapter = new FileListAdapter(getActivity(), unaccessFiles);
            unaccessedFileList.setAdapter(mAdapter);
            unaccessedFileList.setVisibility(View.VISIBLE);
            unaccessedTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These lookups run here rather than in onCreateView because findViewById works on the
        // view already inflated for this fragment.
        categoryListView = (NoScrollListView) findViewById(R.id.list_accessed);
        accessedFileList = (NoScrollListView) findViewById(R.id.otherfilelistview);
        unaccessedFileList = (NoScrollListView) findViewById(R.id.kpi_listview);
        unaccessedTitle = (TextView) findViewById(R.id.tv_category_one);
        dateText = (TextView) findViewById(R.id.tv_kpi_date);
        titleText = (TextView) findViewById(R.id.tv_kpi_title);

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (openFileListener != null) {
                    // Reading the item through parent's adapter lets this one listener serve both
                    // file lists, since each list resolves the position against its own
                    // FileListAdapter.
                    ShowedFileEntity fileEntity = (ShowedFileEntity) parent.getAdapter().getItem(position);
                    openFileListener.onFileShown(fileEntity);
                }
            }
        };
        // The result block starts hidden and becomes visible only when showAssessDetail receives a
        // non-blank result.
        resultLayout = (LinearLayout) findViewById(R.id.rl_kpi_result);
        resultLayout.setVisibility(View.GONE);
        unaccessedFileList.setOnItemClickListener(listener);
        accessedFileList.setOnItemClickListener(listener);

        this.categories = new ArrayList<>();
        // accessListener is an instance field initializer, so it already exists when this runs
        // even though it is declared further down.
        categoryAdapter = new KpiCategoryIdAdapter(getActivity(), this.categories, accessListener);
        categoryListView.setAdapter(categoryAdapter);

        resultText = (TextView) findViewById(R.id.tv_kpi_result);
    }

    private final KpiCategoryIdAdapter.IdSelectionCallback accessListener =
            new KpiCategoryIdAdapter.IdSelectionCallback() {
                @Override
                public void onIdsChanged(int selected, List<String> unaccessedIds,
                                         List<String> accessedIds) {
                    if (accessed) {
                        Intent intent = new Intent(getActivity(), KpiAccessedDetailActivity.class);
                        // The casts require the adapter to pass ArrayList instances; another List
                        // type would throw ClassCastException here.
                        intent.putStringArrayListExtra("accessIds", (ArrayList<String>) accessedIds);
                        intent.putExtra("position", selected);
                        intent.putExtra("isScheme", scheme);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), KpiUnaccessDetailActivity.class);
                        intent.putStringArrayListExtra("accessIds", (ArrayList<String>) accessedIds);
                        intent.putStringArrayListExtra("unaccessIds", (ArrayList<String>) unaccessedIds);
                        intent.putExtra("position", selected);
                        intent.putExtra("isScheme", scheme);
                        // Started through the host activity, so the result for request code 26012
                        // reaches the activity's onActivityResult, not this fragment's.
                        getActivity().startActivityForResult(intent, 26012);
                    }
                }
            };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement FileClickListener fails attachment with an exception
            // naming the activity.
            openFileListener = (FileClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnOpenFileListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kpi_detail, container, false);
    }
}
