/*
 * Walks the user through self-appraising a list of KPI items one at a time, using ids from the
 * Intent and starting at the given position. loadDetail fetches the item at position and shows its
 * description, reference, score and, for WEIGHTED schemes, weight, prefilling the inputs from any
 * earlier self-appraisal. The next button posts the current score and description; on success the
 * screen finishes after the last id or moves on through showNext, which updates navigation and
 * loads the next item. The previous button moves back without submitting. position is the shared
 * cursor that every request and label reads.
 */
package com.fenrebex.personneltreasure.activity.kpi.scheme;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessItem;
import com.fenrebex.personneltreasure.activity.kpi.bean.SelfAppraisal;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.d.p.DecimalDigitsInputFilter;
import com.fenrebex.personneltreasure.customizable.view.ClearEditText;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class KpiAssessItemActivity extends ToolbarActivity implements View.OnClickListener {

    private TextView descriptionText;
    private TextView referenceText;
    private TextView scoreText;
    private ClearEditText scoreInput;
    private ClearEditText descriptionInput;
    private LinearLayout weightContainer;
    private TextView weightText;
    private TextView prevButton;
    private TextView nextButton;

    /**
     * Ids of the items to appraise, in order; replaced by the Intent's list in onCreate.
     */
    private ArrayList<String> assessIds = new ArrayList<>();
    /**
     * Index into assessIds; showNext and showPrevious keep it between 0 and size - 1 when they
     * move it.
     */
    private int position;

    /**
     * Posts the id at position with the trimmed score and description. A failure closes the
     * progress dialog and passes the error to the base callback, leaving position where it was so
     * the same item can be submitted again.
     */
    private void submitAppraisal() {
        final Map<String, Object> params = new HashMap<>();
        params.put("assessId", assessIds.get(position));
        params.put("assessScore", scoreInput.getText().toString().trim());
        params.put("assessDescription", descriptionInput.getText().toString().trim());
        showProgressDialog();
        H5ApiClient.createInstance().postJsonMap("api/kpi/kpiTemplateSelfAppraiserResult/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                // Submitting the last id ends the screen, otherwise the next item loads; e.g. with
                // three ids, a submit at position 2 finishes, while one at position 1 moves to 2.
                if (position == assessIds.size() - 1) {
                    finish();
                } else {
                    showNext();
                }
            }
        });
    }

    /**
     * Fetches the item at position and parses three fields from the one response: appraisalDetail
     * for the item, selfAppraisal for earlier answers and kpiCalculationType for whether weight is
     * shown.
     */
    private void loadDetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", assessIds.get(position));
        showProgressDialog();
        H5ApiClient.createInstance().postJsonMap("api/kpi/queryKpiTemplateContentDetail/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                closeProgressDialog();
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                AssessItem.CategoryItem item = HttpParseUtil.parseObject(response, "appraisalDetail", AssessItem.CategoryItem.class);
                SelfAppraisal selfAppraisal = HttpParseUtil.parseObject(response, "selfAppraisal", SelfAppraisal.class);
                String kpiCalculationType = HttpParseUtil.parseString(response, "kpiCalculationType");
                descriptionText.setText(item.getAssessItemDescription());
                referenceText.setText(item.getAssessScoreReferenceList().get(0).getAssessItemRef());
                scoreText.setText(item.getAssessScoreReferenceList().get(0).getAssessItemScore());
                // The weight block is only ever made visible here, never hidden, so for other
                // types it keeps the visibility it had from the layout or an earlier load.
                if ("WEIGHTED".equals(kpiCalculationType)) {
                    weightContainer.setVisibility(View.VISIBLE);
                    weightText.setText(item.getAssessScoreReferenceList().get(0).getAssessItemWeight() + "%");
                }
                // With no earlier self-appraisal the inputs are cleared, so text typed for the
                // previous item doesn't carry over.
                if (selfAppraisal != null) {
                    scoreInput.setText(selfAppraisal.getAssessScore());
                    descriptionInput.setText(selfAppraisal.getAssessDescription());
                } else {
                    scoreInput.setText("");
                    descriptionInput.setText("");
                }
            }
        });
    }

    /**
     * Stays on the last index instead of moving past it. updateNavigation runs before the request
     * so the buttons change at once, while the content changes only when the response arrives.
     */
    private void showNext() {
        if (position < assessIds.size() - 1) {
            position++;
        }
        updateNavigation();
        loadDetail();
    }

    private void showPrevious() {
        if (position > 0) {
            position--;
        }
        updateNavigation();
        loadDetail();
    }

    /**
     * Hides the previous button on the first item and relabels next as submit on the last; with a
     * single id both apply at once.
     */
    private void updateNavigation() {
        if (position == 0) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        if (position == assessIds.size() - 1) {
            nextButton.setText(R.string.submit);
        } else {
            nextButton.setText(R.string.kpi_tab_scheme_assess_category_next);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating_item);
        setToolbarMiddleText(CommonUtil.getString(R.string.kpi_tab_scheme_assess_category));
        // Both extras are read before initView because its visibility setup depends on position.
        assessIds = getIntent().getStringArrayListExtra("assessIds");
        position = getIntent().getIntExtra("position", 0);
        initView();
        loadDetail();
    }

    private void initView() {
        descriptionText = (TextView) findViewById(R.id.tv_appraisal_content);
        referenceText = (TextView) findViewById(R.id.tv_appraisal_reference);
        scoreText = (TextView) findViewById(R.id.tv_appraisal_score);
        scoreInput = (ClearEditText) findViewById(R.id.et_score);
        descriptionInput = (ClearEditText) findViewById(R.id.et_reference);
        weightContainer = (LinearLayout) findViewById(2131296889);
        weightText = (TextView) findViewById(R.id.tv_appraisal_weight);
        prevButton = (TextView) findViewById(R.id.tv_prev);
        nextButton = (TextView) findViewById(R.id.tv_next);

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        if (position == 0) {
            prevButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }
        scoreInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        // Applies the first and last position rules to both buttons at startup.
        updateNavigation();
    }

    @Override
    public void onClick(View v) {
        // Next always submits the current item first; moving forward happens only through a
        // successful response.
        switch (v.getId()) {
            case R.id.tv_prev:
                showPrevious();
                break;
            case R.id.tv_next:
                submitAppraisal();
                break;
            default:
                break;
        }
    }
}
