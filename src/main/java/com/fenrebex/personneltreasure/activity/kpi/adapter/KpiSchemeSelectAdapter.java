/*
 * Lists KPI templates with single selection, opening a detail screen on tap and offering deletion
 * on long press. Selection is a single id kept in selectedId. Tapping a row's checkbox stores that
 * row's id and redraws the whole list, so only rows with that id show the checked image. A long
 * press builds a MessageDialog2 wired to a DeleteClickListener and keeps it in the package-visible
 * dialog field, which DeleteResponseCallback later dismisses.
 */
package com.fenrebex.personneltreasure.activity.kpi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.kpi.bean.AssessDetail;
import com.fenrebex.personneltreasure.activity.kpi.detail.KpiSchemeApplyDetailActivity;
import com.fenrebex.personneltreasure.approve.ReportPeriod;
import com.fenrebex.personneltreasure.dialog.MessageDialog2;
import com.fenrebex.personneltreasure.util.CommonUtil;

public class KpiSchemeSelectAdapter extends BaseQuickAdapter<AssessDetail, BaseViewHolder> {
    private Context context;
    /**
     * Stays null until a checkbox is tapped, so getSelectedId returns null before any choice is
     * made.
     */
    private String selectedId;
    /**
     * Holds the most recent delete dialog; DeleteResponseCallback reads it to dismiss the dialog
     * after deletion.
     */
    MessageDialog2 dialog;

    public KpiSchemeSelectAdapter(Context context) {
        super(R.layout.item_select_kpi_scheme);
        this.context = context;
    }

    private void showDeleteDialog(BaseViewHolder holder, AssessDetail detail) {
        MessageDialog2 dialog = new MessageDialog2(context);
        dialog.setClickListener(new DeleteClickListener(this, detail, holder));
        this.dialog = dialog;
        dialog.show();
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AssessDetail detail) {
        ReportPeriod cycle = ReportPeriod.fromType(detail.getCycleType());
        holder.setText(2131297652, detail.getAssessTitle());
        // For an unknown cycle type, the type text and icon are not set.
        if (cycle != null) {
            holder.setText(R.id.text_type, CommonUtil.getString(R.string.cycle) + cycle.getName());
            holder.setImageResource(R.id.img_icon, cycle.getResourceId());
        }

        holder.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, KpiSchemeApplyDetailActivity.class);
                intent.putExtra("push_detail_id", detail.getAssessId());
                context.startActivity(intent);
            }
        });

        holder.getView(R.id.root).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog(holder, detail);
                return true;
            }
        });

        // equals is called on the row's id, so a null selectedId leaves every row unchecked.
        holder.setImageResource(R.id.img_check, detail.getAssessId().equals(selectedId) ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_normal);
        holder.getView(R.id.img_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = detail.getAssessId();
                KpiSchemeSelectAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public String getSelectedId() {
        return selectedId;
    }

}
