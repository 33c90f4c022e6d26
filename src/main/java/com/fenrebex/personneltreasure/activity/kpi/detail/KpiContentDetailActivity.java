/*
 * Displays one assessment content item at a time from a list passed in the launching Intent, as
 * label/value rows in the inherited list view, with previous and next buttons to step through the
 * list. readIntentExtras takes the list, the start position, the calculation type and the
 * proposer, then builds rows for the start position. Each later step moves currentPosition, clamps
 * it into range, resets the buttons and rebuilds the rows. refreshItemDetails fills detailRows and
 * notifies detailAdapter, both created in initContent, so those must exist before readIntentExtras
 * runs.
 */
package com.fenrebex.personneltreasure.activity.kpi.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseBusinessDetailActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.bean.AssessContentEntity;
import com.fenrebex.personneltreasure.bean.AssessItemEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KpiContentDetailActivity extends BaseBusinessDetailActivity {

    private List<AssessContentEntity> contentList;
    private List<Map<String, String>> detailRows;
    private LocationFieldAdapter detailAdapter;

    protected LinearLayout buttonLayout;
    protected View divider;
    protected Button confirmButton;
    protected Button prevButton;
    protected int currentPosition;
    /**
     * Value of the "kpiCalculationType" extra; only "WEIGHTED" adds weight rows, and null (no
     * extra) behaves like any other type.
     */
    private String calculationType;

    /**
     * Rebuilds detailRows in place for the item at position: one description row, then for each
     * non-null score reference a score-line row and an actual-score row, plus a weight row under
     * WEIGHTED. Example: two references give 1 + 2 × 3 = 7 rows when weighted and 1 + 2 × 2 = 5
     * otherwise.
     */
    private void refreshItemDetails(int position) {
        detailRows.clear();

        // An invalid position still notifies the adapter, so the view shows no rows instead of the
        // previous item's.
        if (!isValidListPosition(contentList, position)) {
            detailAdapter.notifyDataSetChanged();
            return;
        }

        AssessContentEntity item = contentList.get(position);

        detailRows.add(buildParamMap(AppHelper.getString2(R.string.item_content), item.getAssessItemDescription()));

        if (item.getAssessScoreReferenceList() != null) {
            for (AssessItemEntity reference : item.getAssessScoreReferenceList()) {
                if (reference == null) continue;
                detailRows.add(buildParamMap(AppHelper.getString2(R.string.score_line), reference.getAssessItemRef()));
                detailRows.add(buildParamMap(AppHelper.getString2(R.string.actual_score), reference.getAssessItemScore()));

                if ("WEIGHTED".equals(calculationType)) {
                    // The weight is shown with a percent sign appended, so a weight of 30 reads
                    // 30%.
                    detailRows.add(buildParamMap(AppHelper.getString2(R.string.weight_text) + "：", reference.getAssessItemWeight() + "%"));
                }
            }
        }

        detailAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initContent() {
        View view = inflater.inflate(R.layout.layout_kpi_scheme_detail, null);
        addFooterView(view);

        confirmButton = (Button) view.findViewById(R.id.btn_next_step);
        prevButton = (Button) view.findViewById(R.id.btn_last_step);
        prevButton.setText(AppHelper.getString2(R.string.action_previous));
        buttonLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_bottom);
        divider = view.findViewById(R.id.view_bottom_divider);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button doubles as Close: updateButtons puts the close text on it at
                // the last item, so this text comparison decides between finishing and advancing.
                if (AppHelper.getString2(R.string.action_close).equals(confirmButton.getText())) {
                    finish();
                } else {
                    showNextItem();
                }
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousItem();
            }
        });

        // The adapter is given this list, and refreshItemDetails clears and refills it rather than
        // replacing it.
        detailRows = new ArrayList<>();
        detailAdapter = new LocationFieldAdapter(context, detailRows);
        mainListView.setAdapter(detailAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarMiddleText(AppHelper.getString2(R.string.kpi_custom_appraise_scheme_detail));
        readIntentExtras();
        updateButtons();
    }

    protected void readIntentExtras() {
        contentList = (List<AssessContentEntity>) getIntent().getSerializableExtra("kpi_content_shared_key");
        // Starts at the first item when no position extra is present.
        currentPosition = getIntent().getIntExtra("list_view_position", 0);

        calculationType = getIntent().getStringExtra("kpiCalculationType");

        ProposerEntity proposer = (ProposerEntity) getIntent().getSerializableExtra(ProposerEntity.class.getName());
        showProposer(proposer);

        refreshItemDetails(currentPosition);
    }

    protected void updateButtons() {
        // At the first item the previous button and its divider are hidden, and the layout's
        // weight sum changes with them.
        if (currentPosition == 0) {
            setViewsVisibility(View.GONE, divider, prevButton);
            buttonLayout.setWeightSum(14);
        } else {
            setViewsVisibility(View.VISIBLE, divider, prevButton);
            buttonLayout.setWeightSum(33);
        }

        // Example: with three items, position 2 shows Close and position 1 shows Next; an empty
        // list gives size − 1 = −1, so position 0 shows Close.
        if (currentPosition >= contentList.size() - 1) {
            confirmButton.setText(AppHelper.getString2(R.string.action_close));
        } else {
            confirmButton.setText(AppHelper.getString2(R.string.action_next));
        }
    }

    protected void showPreviousItem() {
        currentPosition = currentPosition - 1;
        // Stepping back from the first item keeps position 0, shows a tip and redraws the same
        // item.
        if (currentPosition < 0) {
            currentPosition = 0;
            showToast(AppHelper.getString2(R.string.do_not_switch_to_prev_item_tip));
        }

        updateButtons();
        refreshItemDetails(currentPosition);
    }

    protected void showNextItem() {
        currentPosition = currentPosition + 1;
        // Example: with three items, moving on from 2 gives 3, which is clamped back to 2 with a
        // tip.
        if (currentPosition >= contentList.size()) {
            currentPosition = contentList.size() - 1;
            showToast(AppHelper.getString2(R.string.do_not_switch_to_next_item_tip));
        }
        updateButtons();
        refreshItemDetails(currentPosition);
    }
}
