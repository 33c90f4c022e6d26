/*
 * Shows one KPI assessment content at a time and lets the user step through a list of content ids
 * from the Intent with previous and next buttons. Each step calls loadContentDetail, which queries
 * one of two endpoints depending on isScheme. It hands the parsed map to applyDetailData only if
 * that id is still current. applyDetailData fills the assessed person header, the content title
 * and score table, the weight section, the self-appraisal block and the appraisal list, from which
 * the assessed person's own row is removed. Views from initDetailView and the adapter from
 * initAdapter must exist before any response is applied.
 */
package com.fenrebex.personneltreasure.activity.kpi.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessDetailActivity;
import com.fenrebex.personneltreasure.activity.kpi.bean.KpiEnum;
import com.fenrebex.personneltreasure.adapter.kpi.AppraisalAdapter;
import com.fenrebex.personneltreasure.adapter.kpi.KeyValueAdapter;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.AppraisalResultEntity;
import com.fenrebex.personneltreasure.bean.AssessContentEntity;
import com.fenrebex.personneltreasure.bean.AssessItemEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.WorkerEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.kpi.KpiAccessDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 绩效考评详情
 */

public class KpiAccessedDetailActivity extends BaseBusinessDetailActivity {

    private TextView titleView;//考核内容项标题
    private TextView descriptionView;//描述
    private NoScrollListView scoreListView;
    protected Button nextButton, previousButton;
    protected LinearLayout bottomBar;
    protected View bottomDivider;

    protected TextView weightView;
    protected LinearLayout weightSection;

    private AppraisalAdapter listAdapter;//审批列表适配器

    private List<Map<String, Object>> appraisalList;//审批列表 数据

    private LinearLayout selfAppraisalLayout;//自评布局
    private TextView selfScoreView;//自评分数
    private TextView selfDescriptionView;//自评描述
    protected ImageView selfAppraisalIcon;

    /**
     * Never null after readIntentExtras; a missing or empty extra becomes an empty list.
     */
    protected List<String> accessIds;//考评id
    /**
     * Id of the item on screen; it is null while moving between items or when the position is out
     * of range. Request callbacks compare against it to drop late responses.
     */
    protected String currentAccessId;
    /**
     * Set from each response and read by isSameStaff and isCurrentUserAssessed, so it must be
     * filled before the appraisal list is filtered.
     */
    protected WorkerEntity worker;//被考评的人
    protected int position;
    protected boolean isScheme;

    /**
     * Removes only the first row whose appraiser has the same staff id as the assessed worker;
     * later duplicates stay. With no worker set, no row matches and nothing is removed.
     */
    private void removeMatchingAppraiser() {
        if (super.isListEmpty(appraisalList)) {
            return;
        }

        int matchedIndex = -1;
        for (int i = 0; i < appraisalList.size(); i++) {
            Map<String, Object> paramMap = appraisalList.get(i);
            // Each row map stores its appraiser under AppraisalPersonEntity's fully qualified
            // class name.
            AppraisalPersonEntity appraiser = (AppraisalPersonEntity) paramMap.get(AppraisalPersonEntity.class.getName());
            if (isSameStaff(appraiser)) {
                matchedIndex = i;
                break;
            }
        }

        if (super.isValidListPosition(appraisalList, matchedIndex)) {
            appraisalList.remove(matchedIndex);
        }
    }

    /**
     * Builds the score table as key/value rows: a header pair first, then one row of criterion and
     * score per reference, with a null score shown as empty. Blank column names fall back to
     * string resources. For example, references (A, "90", "30") and (B, null, "30") give the rows
     * header, A→90 and B→"", and the weight reads 30%.
     */
    private void bindAssessContent(AssessContentEntity content) {
        if (content == null) {
            return;
        }
        List<Map<String, String>> params = new ArrayList<>();

        String assessColumn = content.getEvaluationContentColumnName();
        if (StringMoneyUtils.isBlank(assessColumn)) {
            assessColumn = AppHelper.getString2(R.string.tip_kpi_assess_column);
        }
        titleView.setText(assessColumn + "：");
        descriptionView.setText(content.getAssessItemDescription());

        if (super.isListEmpty(content.getAssessScoreReferenceList())) {
            scoreListView.setVisibility(View.GONE);
        } else {
            String indicatorColumn = content.getEvaluationIndicatorColumnName();
            String scoreColumn = content.getEvaluationScoreColumnName();
            if (StringMoneyUtils.isBlank(indicatorColumn)) {
                indicatorColumn = AppHelper.getString2(R.string.tip_kpi_assess_indicator_column);
            }
            if (StringMoneyUtils.isBlank(scoreColumn)) {
                scoreColumn = AppHelper.getString2(R.string.tip_kpi_assess_score_column);
            }
            params.add(super.buildParamMap(indicatorColumn, scoreColumn));

            List<AssessItemEntity> references = content.getAssessScoreReferenceList();
            for (AssessItemEntity scoreReference : references) {
                String scoreValue = scoreReference.getAssessItemScore() == null ? "" : scoreReference.getAssessItemScore();
                params.add(super.buildParamMap(scoreReference.getAssessItemRef(), scoreValue));
            }

            scoreListView.setAdapter(new KeyValueAdapter(context, params));
            scoreListView.setVisibility(View.VISIBLE);

            // Only the first reference's weight is shown; when the reference list is empty, this
            // text keeps whatever it held before.
            weightView.setText(references.get(0).getAssessItemWeight() + "%");
        }
    }

    /**
     * Looks up the detail views once; these fields stay null until this runs, so it must come
     * before any response is bound. The self-appraisal block starts hidden.
     */
    private void initDetailView() {
        View detailView = layoutInflater.inflate(R.layout.view_layout_kpi_accessed, null);

        weightSection = (LinearLayout) detailView.findViewById(R.id.weight_section);
        weightView = (TextView) detailView.findViewById(R.id.txt_weight);

        scoreListView = (NoScrollListView) detailView.findViewById(R.id.listview_score);

        selfDescriptionView = (TextView) detailView.findViewById(R.id.txt_describe);//自评
        selfScoreView = (TextView) detailView.findViewById(R.id.txt_score);
        selfAppraisalLayout = (LinearLayout) detailView.findViewById(R.id.linear_self_appraisal);
        selfAppraisalIcon = (ImageView) detailView.findViewById(R.id.img_self_appraisal);
        setSelfAppraisalVisible(false);

        descriptionView = (TextView) detailView.findViewById(R.id.txt_content);

        titleView = (TextView) detailView.findViewById(R.id.txt_content_title);

        super.showContentView(detailView);
    }

    /**
     * Stores the worker in the field even when it is null, then fills the avatar, the name, and
     * the department followed by the position (a null position becomes empty). The bottom layout
     * is shown unless the assessed person is the logged-in user, so a null worker leaves it
     * visible.
     */
    private void showWorkerInfo(WorkerEntity entity) {
        this.worker = entity;
        if (entity != null) {
            super.loadImage(new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(avatarView, false), entity.getStaffImgUrl(), true,
                    ImageLoaderOptionsUtil.getUserPhotoOptions());
            nameText.setText(entity.getStaffName());

            String postName = entity.getPositionName() == null ? "" : entity.getPositionName();
            String deptAndPosition = entity.getDepartmentName() + "   " + postName;
            deptPositionText.setText(deptAndPosition);
        }
        super.setBottomLayoutVisible(!isCurrentUserAssessed());
    }

    private boolean isSameStaff(AppraisalPersonEntity staff) {
        if (staff == null || worker == null) {
            return false;
        }
        return staff.getStaffId().equals(worker.getStaffId());
    }

    protected void setSelfAppraisalVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        super.setViewsVisibility(visibility, selfAppraisalLayout, selfAppraisalIcon);
    }


    /**
     * Each click first moves the position and sets currentAccessId, then loads. When a move is
     * clamped, the id stays null and loadContentDetail returns without sending a request.
     */
    @Override
    protected void initContent() {
        View approvalFooterView = layoutInflater.inflate(R.layout.layout_approval_footer, null);
        super.addFooterView(approvalFooterView);

        nextButton = (Button) approvalFooterView.findViewById(R.id.btn_right);
        previousButton = (Button) approvalFooterView.findViewById(R.id.btn_left);
        bottomBar = (LinearLayout) approvalFooterView.findViewById(R.id.linear_bottom_bar);
        bottomDivider = approvalFooterView.findViewById(R.id.divider_bottom);

        initAdapter();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextItem();
                loadContentDetail();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousItem();
                loadContentDetail();
            }
        });
    }

    /**
     * On the first item this hides the previous button and its divider and changes the bar's
     * weight sum to match. The next button reads finish on the last item: with three ids, position
     * 2 gives 2 >= 2; with no ids, 0 >= -1 also shows finish.
     */
    protected void updateNavigationButtons() {
        if (position == 0) {
            super.setViewsVisibility(View.GONE, bottomDivider, previousButton);
            bottomBar.setWeightSum(14F);
        } else {
            super.setViewsVisibility(View.VISIBLE, bottomDivider, previousButton);
            bottomBar.setWeightSum(33F);
        }

        if (position >= accessIds.size() - 1) {
            nextButton.setText(AppHelper.getString2(R.string.btn_finish));
        } else {
            nextButton.setText(AppHelper.getString2(R.string.btn_next));
        }
    }

    protected void loadContentDetail() {
        if (StringMoneyUtils.isBlank(currentAccessId)) {
            return;
        }
        // Captured per request: if the user moves from A to B before A's reply arrives, A's
        // callback sees currentAccessId is B and ignores both success and error.
        final String currentId = currentAccessId;
        // Template content and assessed content come from different endpoints, and both take the
        // same dataId parameter.
        String url = baseUrl + (isScheme ? "api/kpi/queryKpiTemplateContentDetail/v1" : "api/kpi/queryKpiContentDetail/v2");
        HashMap<String, Object> params = super.createParamMap("dataId", currentId);
        ApiRequest request = new ApiRequest(url, context, params, new KpiAccessDetailParser());
        super.executeRequest(request, false, new ResultCallback<Map<String, Object>>() {
            @Override
            public void onError(ErrorEntity error, boolean hasCache) {
                if (currentId.equals(currentAccessId)) {
                    showError(error);
                }
            }

            @Override
            public void onSuccess(Map<String, Object> content, boolean hasCache) {
                if (currentId.equals(currentAccessId)) {
                    applyDetailData(content);
                }
            }
        });
    }

    /**
     * An out-of-range position leaves currentAccessId null, so the first load is skipped.
     */
    protected void readIntentExtras() {
        accessIds = getIntent().getStringArrayListExtra("accessIds");
        if (isListEmpty(accessIds)) {
            accessIds = new ArrayList<>();
        }

        isScheme = getIntent().getBooleanExtra("isScheme", false);

        position = getIntent().getIntExtra("position", 0);
        if (super.isValidListPosition(accessIds, position)) {
            currentAccessId = accessIds.get(position);
        }

        loadContentDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.approval_assess_info));
        initDetailView();

        readIntentExtras();
        updateNavigationButtons();
    }

    /**
     * Replaces the rows in the same list instance the adapter holds; a null or empty input just
     * clears them. The filtering needs worker already set for this item. The list is hidden when
     * no rows remain.
     */
    protected void setAppraisalList(List<Map<String, Object>> list) {
        appraisalList.clear();

        if (!isListEmpty(list)) {
            appraisalList.addAll(list);

            removeMatchingAppraiser();
        }
        listAdapter.notifyDataSetChanged();
        // The base screen hides this list until something is shown in it.
        setViewsVisibility(appraisalList.isEmpty() ? View.GONE : View.VISIBLE, approvalListView);
    }

    protected void initAdapter() {
        appraisalList = new ArrayList<>();

        listAdapter = new AppraisalAdapter(context, appraisalList);
        approvalListView.setAdapter(listAdapter);
    }

    /**
     * Hides the block first, so a null entity, or one with no score and a blank description,
     * leaves it hidden. A missing score empties the score text while the description is still
     * shown.
     */
    protected void showSelfAppraisal(AppraisalResultEntity selfAppraisal) {
        setSelfAppraisalVisible(false);
        if (selfAppraisal != null) {
            if (selfAppraisal.getAssessScore() == null && !StringMoneyUtils.isNotBlank(selfAppraisal.getAssessDescription())) {
                return;
            }
            setSelfAppraisalVisible(true);

            if (selfAppraisal.getAssessScore() != null) {
                String score = AppHelper.getString2(R.string.tip_self_assess_score) + selfAppraisal.getAssessScore();
                selfScoreView.setText(score);
            } else {
                selfScoreView.setText("");
            }

            String desc = AppHelper.getString2(R.string.tip_self_assess_desc) + selfAppraisal.getAssessDescription();
            selfDescriptionView.setText(desc);
        }
    }

    /**
     * Worker is reset and set before the appraisal list, so removeMatchingAppraiser compares
     * against this item's person and not the previous one. The list is cleared first, so an item
     * without appraisalList shows no rows. If assessedPerson is absent, showWorkerInfo is not
     * called and the bottom layout keeps its previous visibility.
     */
    protected void applyDetailData(Map<String, Object> content) {
        if (super.isMapEmpty(content)) {
            return;
        }

        worker = null;
        if (content.containsKey("assessedPerson")) {
            WorkerEntity worker = (WorkerEntity) content.get("assessedPerson");
            showWorkerInfo(worker);
        }

        if (content.containsKey("appraisalDetail")) {
            AssessContentEntity detail = (AssessContentEntity) content.get("appraisalDetail");
            bindAssessContent(detail);
        }

        if (content.containsKey("selfAppraisal")) {
            AppraisalResultEntity selfAppraisal = (AppraisalResultEntity) content.get("selfAppraisal");
            showSelfAppraisal(selfAppraisal);
        }

        setAppraisalList(null);
        if (content.containsKey("appraisalList")) {
            List<Map<String, Object>> list = (List<Map<String, Object>>) content.get("appraisalList");
            setAppraisalList(list);
        }

        // Calling equals on the constant lets a missing or null type fall through to hiding the
        // weight section.
        if (content.containsKey("kpiCalculationType") && KpiEnum.WEIGHTED.equals(content.get("kpiCalculationType"))) {
            weightSection.setVisibility(View.VISIBLE);
        } else {
            weightSection.setVisibility(View.GONE);
        }
    }


    protected boolean isCurrentUserAssessed() {
        //是否考核的是自己
        return worker != null && app.getStaffId().equals(worker.getStaffId());
    }

    /**
     * Clears currentAccessId before moving. On the first item, the position goes 0 → -1, is reset
     * to 0 with a toast, and the id stays null, so the following load does nothing.
     */
    protected void showPreviousItem() {
        currentAccessId = null;
        position--;
        if (position < 0) {
            position = 0;
            showToast(AppHelper.getString2(R.string.no_pre_item));
        } else {
            updateNavigationButtons();

            if (super.isValidListPosition(accessIds, position)) {
                currentAccessId = accessIds.get(position);
            }
        }
    }

    /**
     * Past the last item (for example, 3 ids at position 2 going to 3), the position is set back
     * to 2 and the screen finishes. The id stays null, so no request follows.
     */
    protected void showNextItem() {
        currentAccessId = null;
        position++;
        if (position >= accessIds.size()) {
            position = accessIds.size() - 1;

            finish();
        } else {
            updateNavigationButtons();

            if (super.isValidListPosition(accessIds, position)) {
                currentAccessId = accessIds.get(position);
            }
        }
    }
}
