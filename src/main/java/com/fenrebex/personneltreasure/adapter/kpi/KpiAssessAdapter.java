/*
 * Lists KPI assessments, each row being a map whose KpiContentInfoEntity sits under that class's
 * full name. getView binds the title, the report period (label, icon and background) and the
 * payment status icon. It uses the same getContentInfo lookup that the id helpers use. getAssessId
 * and indexOfAssessId go through getContentInfo, and findContentInfoById builds on
 * indexOfAssessId. Together they let a caller go from an assess id back to its row and entity.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.approve.ReportPeriod;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KpiAssessAdapter extends BaseListAdapter<Map<String, Object>> {

    public KpiAssessAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AssessHolder holder;
        if (convertView == null) {
            // xUtils injection fills the holder fields from their @ViewInject ids. This happens
            // only once per inflated row.
            convertView = inflater.inflate(R.layout.adapter_kpi_assess_list, null);
            holder = new AssessHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (AssessHolder) convertView.getTag();
        }

        // The tag, title, date and cycle texts are cleared and the status icon hidden before
        // binding. This way a row whose entity is missing, or has no matching status, does not
        // keep recycled content.
        holder.tagText.setVisibility(View.GONE);
        holder.titleText.setText("");
        holder.dateText.setText("");
        holder.cycleText.setText("");
        holder.statusIcon.setVisibility(View.GONE);

        final KpiContentInfoEntity entity = getContentInfo(position);
        if (entity != null) {
            holder.titleText.setText(entity.getAssessTitle());

            // Cycle text, icon and background are set only when the entity's cycle type maps to a
            // ReportPeriod. The text combines the localized period label with that period's name.
            ReportPeriod period = ReportPeriod.fromType(entity.getCycleType());
            if (period != null) {
                holder.cycleText.setText(AppHelper.getString2(R.string.period) + period.getName());
                holder.cycleIcon.setImageResource(period.getResourceId());
                holder.cycleBackground.setBackgroundResource(period.getBackResourceId());
            }

            // The status icon becomes visible only for a recognized PaymentStatus. Otherwise it
            // stays hidden from the reset above.
            PaymentStatus status = PaymentStatus.fromType(entity.getStatus());
            if (status != null) {
                holder.statusIcon.setImageResource(status.getStatusId());
                holder.statusIcon.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Returns null for a blank id, for an id that no row carries, and for a row whose map is null.
     * Otherwise it casts the entity stored under the class-name key.
     */
    public KpiContentInfoEntity findContentInfoById(String assessId) {
        int index = indexOfAssessId(assessId);
        if (!isValidIndex(items, index)) {
            return null;
        }

        Map<String, Object> map = super.getItem(index);
        if (map == null) {
            return null;
        }

        return (KpiContentInfoEntity) map.get(KpiContentInfoEntity.class.getName());
    }

    /**
     * Returns null when the map at this position is null. The entry stored under the class-name
     * key is returned as is, which may itself be null.
     */
    public KpiContentInfoEntity getContentInfo(int position) {
        Map<String, Object> map = super.getItem(position);
        if (map == null) {
            return null;
        }
        return (KpiContentInfoEntity) map.get(KpiContentInfoEntity.class.getName());
    }

    public String getAssessId(int position) {
        KpiContentInfoEntity entity = getContentInfo(position);
        return entity != null ? entity.getAssessId() : null;
    }

    /**
     * A linear scan from the first row returns the first position whose assess id equals the given
     * one. If the same id appears twice, the earlier row wins, and -1 means blank or not found.
     */
    public int indexOfAssessId(String assessId) {
        if (StringMoneyUtils.isBlank(assessId)) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            if (assessId.equals(getAssessId(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Each field is filled by xUtils from the view id in its annotation.
     */
    private static class AssessHolder {
        @ViewInject(R.id.tv_assess_tag)
        TextView tagText;
        @ViewInject(R.id.tv_assess_title)
        TextView titleText;
        @ViewInject(R.id.tv_assess_date)
        TextView dateText;
        @ViewInject(R.id.tv_assess_cycle)
        TextView cycleText;
        @ViewInject(R.id.civ_attend_icon)
        CircleImageView cycleIcon;
        @ViewInject(R.id.ll_attend_back)
        LinearLayout cycleBackground;
        @ViewInject(R.id.iv_assess_status)
        ImageView statusIcon;
    }
}
