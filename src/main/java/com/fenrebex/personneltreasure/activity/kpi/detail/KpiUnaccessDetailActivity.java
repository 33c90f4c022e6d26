/*
 * Lets the current staff member enter a description and score for each appraisal target, building
 * on the read-only detail screen it extends. Navigation walks accessIds by position. Each save
 * that succeeds removes the target's id from unaccessIds, the ids still waiting, and then either
 * moves on, asks about the remaining ones or closes with RESULT_OK. readIntentExtras must fill
 * both lists before any navigation, because the later size, get and indexOf calls read them
 * directly. canSubmit blocks a second submit while a save request is in flight.
 */
package com.fenrebex.personneltreasure.activity.kpi.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.AppraisalResultEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.p.DecimalDigitsInputFilter;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类 <code>KpiUnaccessDetailActivity</code> 是一个Activity。
 *
 * @ClassName KpiUnaccessDetailActivity
 */
public class KpiUnaccessDetailActivity extends KpiAccessedDetailActivity {

    private EditText descriptionEdit;
    private TextView scoreLabel;
    private EditText scoreEdit;
    /**
     * Ids still needing an appraisal. removeCurrentAndAdvance shrinks this list, and
     * showFinishDialog shows its size and jumps to its first element.
     */
    private List<String> unaccessIds;
    /**
     * Set false just before a request and back to true in both callbacks, so repeated taps on next
     * during a save are ignored. onCreate sets it true after super.onCreate.
     */
    private boolean canSubmit;

    private void finishWithResult() {
        Intent data = new Intent();
        // RESULT_OK tells the caller that at least one appraisal was saved.
        setResult(RESULT_OK, data);
        finish();
    }

    private void clearInputs() {
        descriptionEdit.setText("");
        scoreEdit.setText("");
    }

    /**
     * A null entry counts as not the current staff member. Otherwise the staff id from app is
     * compared with the person's id.
     */
    private boolean isCurrentStaff(AppraisalPersonEntity p) {
        return (p != null) && (app.getStaffId().equals(p.getStaffId()));
    }

    /**
     * Clears both inputs first, so values from the previously shown target do not remain when r is
     * null or its fields are blank.
     */
    private void fillResult(AppraisalResultEntity r) {
        descriptionEdit.setText("");
        scoreEdit.setText("");
        if (r != null) {
            if (StringMoneyUtils.isNotBlank(r.getAssessDescription())) {
                descriptionEdit.setText(r.getAssessDescription());
            }

            if (r.getAssessScore() != null) {
                scoreEdit.setText(r.getAssessScore() + "");
            }
        }
    }

    /**
     * The negative button jumps back to the first id still waiting. Its position comes from
     * indexOf in accessIds and is -1 if that id is absent. No positive listener is set here.
     */
    private void showFinishDialog() {
        ConfirmDialog d = new ConfirmDialog(this);
        d.setTitle(String.format(AppHelper.getString2(2131624206), unaccessIds.size()));
        d.setPositiveText(AppHelper.getString2(2131626804));
        d.setNegativeText(AppHelper.getString2(2131625844));
        d.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isListEmpty(KpiUnaccessDetailActivity.this.unaccessIds)) {
                    KpiUnaccessDetailActivity.this.currentAccessId = KpiUnaccessDetailActivity.this.unaccessIds.get(0);
                    KpiUnaccessDetailActivity.this.position = KpiUnaccessDetailActivity.this.accessIds.indexOf(KpiUnaccessDetailActivity.this.currentAccessId);
                    KpiUnaccessDetailActivity.this.loadContentDetail();
                }
                KpiUnaccessDetailActivity.this.clearInputs();
                KpiUnaccessDetailActivity.this.updateNavigationButtons();
            }
        });
        d.show();
    }

    /**
     * Runs only after a save returns code 0. Example: accessIds is [a,b,c], position is 2, and
     * unaccessIds becomes [a] once c is removed, so the finish dialog appears with count 1. If
     * unaccessIds had become empty at position 2, the screen would close with RESULT_OK instead.
     */
    private void removeCurrentAndAdvance() {
        unaccessIds.remove(currentAccessId);
        if (isListEmpty(unaccessIds)) {
            if (position == accessIds.size() - 1) {
                finishWithResult();
                return;
            }
            showNextItem();
            loadContentDetail();
        } else if (position == accessIds.size() - 1) {
            showFinishDialog();
        } else {
            showNextItem();
            loadContentDetail();
        }
    }

    /**
     * Either field counts as input once trimmed. The next button uses this to choose between
     * saving and just skipping ahead.
     */
    protected boolean hasInput() {
        return (StringMoneyUtils.isNotBlank(descriptionEdit.getText().toString().trim()))
                || (StringMoneyUtils.isNotBlank(scoreEdit.getText().toString().trim()));
    }

    /**
     * The score is required and the description may be empty. isScheme selects the endpoint.
     */
    protected void submitResult() {
        if (CheckUtils.isEmpty(scoreEdit.getText().toString().trim())) {
            ToastUtil.showToast(getString(2131625206));
            return;
        }
        canSubmit = false;

        HashMap params = createParamMap("assessId", currentAccessId);
        params.put("assessDescription", descriptionEdit.getText().toString().trim());
        params.put("assessScore", scoreEdit.getText().toString().trim());

        executeRequest(new ApiRequest(baseUrl + (isScheme ? "api/kpi/kpiTemplateSelfAppraiserResult/v1" : "api/kpi/saveKpiResult/v1"), context, params, new IntParser("responseCode")), true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isFromCache) {
                showError(error);
                KpiUnaccessDetailActivity.this.canSubmit = true;
            }

            @Override
            public void onSuccess(Integer responseCode, boolean isFromCache) {
                closeProgressDialog();
                KpiUnaccessDetailActivity.this.canSubmit = true;
                // Any non-zero code leaves the user on the same target with the inputs untouched,
                // so they can retry.
                if (responseCode == 0) {
                    removeCurrentAndAdvance();
                }

            }
        });
    }

    @Override
    protected void initContent() {
        View footerView = inflater.inflate(2131427500, null);
        addFooterView(footerView);
        nextButton = ((Button) footerView.findViewById(R.id.button_detail_access_next));
        previousButton = ((Button) footerView.findViewById(R.id.button_detail_access_previous));
        bottomBar = ((LinearLayout) footerView.findViewById(R.id.assessed_bottom_bar));
        bottomDivider = footerView.findViewById(R.id.divider_detail_bottom);

        descriptionEdit = ((EditText) footerView.findViewById(R.id.edit_detail_performance_description));
        initAdapter();
        scoreLabel = ((TextView) footerView.findViewById(R.id.label_detail_access_result));
        scoreLabel.setText(AppHelper.getString2(2131626547));

        scoreEdit = ((EditText) footerView.findViewById(R.id.edit_detail_performance_score));
        // The score field gets a DecimalDigitsInputFilter built with 2.
        scoreEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        this.nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With input, the tap is dropped while a save is pending. Without input, it moves
                // to the next target without saving.
                if (KpiUnaccessDetailActivity.this.hasInput()) {
                    if (KpiUnaccessDetailActivity.this.canSubmit) {
                        KpiUnaccessDetailActivity.this.submitResult();
                    }
                } else {
                    KpiUnaccessDetailActivity.this.showNextItem();
                    KpiUnaccessDetailActivity.this.loadContentDetail();
                }
            }
        });
        this.previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KpiUnaccessDetailActivity.this.showPreviousItem();
                KpiUnaccessDetailActivity.this.loadContentDetail();
            }
        });
    }

    @Override
    protected void readIntentExtras() {
        accessIds = getIntent().getStringArrayListExtra("accessIds");
        position = getIntent().getIntExtra("position", 0);
        isScheme = getIntent().getBooleanExtra("isScheme", false);

        unaccessIds = getIntent().getStringArrayListExtra("unaccessIds");
        // Missing extras become empty lists so later size and indexOf calls do not hit null.
        // currentAccessId is set only when position is inside accessIds.
        if (isListEmpty(accessIds)) {
            accessIds = new ArrayList();
        }
        if (isListEmpty(unaccessIds)) {
            unaccessIds = new ArrayList();
        }
        if (isValidListPosition(accessIds, position)) {
            currentAccessId = accessIds.get(position);
        }
        loadContentDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        canSubmit = true;
    }

    @Override
    protected void setAppraisalList(List<Map<String, Object>> accessList) {
        // Takes the first row belonging to the current staff member out of the list and puts its
        // result into the editable footer instead. The remaining rows then go to the parent as
        // usual. Only the first match is removed.
        if (!isListEmpty(accessList)) {
            int removeItemPosition = -1;

            for (int i = 0; i < accessList.size(); ++i) {
                AppraisalPersonEntity p = (AppraisalPersonEntity) accessList.get(i).get(AppraisalPersonEntity.class.getName());
                if (isCurrentStaff(p)) {
                    fillResult((AppraisalResultEntity) accessList.get(i).get(AppraisalResultEntity.class.getName()));
                    removeItemPosition = i;
                    break;
                }
            }

            if (isValidListPosition(accessList, removeItemPosition)) {
                accessList.remove(removeItemPosition);
            }

        }
        super.setAppraisalList(accessList);
    }

    @Override
    protected void showSelfAppraisal(AppraisalResultEntity selfAppraisal) {
        // An already assessed user gets the self appraisal loaded into the inputs, and the
        // separate self appraisal section is hidden.
        if (isCurrentUserAssessed()) {
            fillResult(selfAppraisal);
            setSelfAppraisalVisible(false);
        } else {
            super.showSelfAppraisal(selfAppraisal);
        }
    }

    @Override
    protected void applyDetailData(Map<String, Object> detailData) {
        super.applyDetailData(detailData);
    }

    @Override
    protected void showPreviousItem() {
        super.showPreviousItem();
        clearInputs();
    }

    @Override
    protected void showNextItem() {
        // position is incremented before any check. Example: with 3 ids and position 2, it becomes
        // 3. If ids are still waiting, the dialog appears and currentAccessId keeps its old value.
        // Otherwise currentAccessId ends up null because 3 is not a valid index.
        position = (position + 1);
        if ((position >= accessIds.size()) && (!isListEmpty(unaccessIds))) {
            showFinishDialog();
            return;
        }
        currentAccessId = null;
        // Runs while currentAccessId is still null, before the new id is assigned.
        updateNavigationButtons();

        if (isValidListPosition(accessIds, position)) {
            currentAccessId = accessIds.get(position);
        }
        clearInputs();
    }

}
