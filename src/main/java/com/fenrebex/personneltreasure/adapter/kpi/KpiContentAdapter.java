/*
 * Lists KPI assessments for the current user. Each row is a map that holds a KpiContentInfoEntity
 * and can hold an AssessState, each under its class's full name. getView shows a coloured
 * assessment-type label before the title, a begin/end date range, and an icon and label chosen
 * from the review status. The status icon is then hidden again when the signed-in staff member is
 * listed as an appraiser who has not yet assessed, or when the row's AssessState is UN_ASSESSED.
 * The signed-in staff id comes from the AppPreferences instance taken in the constructor.
 */
package com.fenrebex.personneltreasure.adapter.kpi;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.ReviewStatus;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.KpiContentInfoEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class KpiContentAdapter extends BaseListAdapter<Map<String, Object>> {
    private AppPreferences session;

    public KpiContentAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);

        this.session = AppPreferences.getInstance();
    }

    /**
     * The HR label and colour are used when the flag is set, and the normal ones otherwise. The
     * colour span covers the whole label text, from 0 to its length.
     */
    private SpannableString buildAssessTypeLabel(boolean HrFlag) {
        SpannableString spannableString = new SpannableString(HrFlag ?
                AppHelper.getString2(R.string.assess_type_hr) :
                AppHelper.getString2(R.string.assess_type_normal));

        spannableString.setSpan(new ForegroundColorSpan(context.getApplicationContext()
                        .getResources().getColor(HrFlag ? R.color.pro_assess_hr : R.color.pro_assess_normal)),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns true for an empty list and when the current staff id matches no appraiser. Only a
     * matching appraiser whose assessed flag fails the isTrue check gives false, and the first
     * match decides.
     */
    private boolean isCurrentUserAssessed(List<AppraisalPersonEntity> persons) {
        if (super.isListEmpty(persons)) {
            return true;
        }

        for (AppraisalPersonEntity person : persons) {
            if (this.session.getStaffId().equals(person.getStaffId())) {
                return super.isTrue(person.getIsHasAssessed());
            }
        }

        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ContentHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_kpi_assess_list, parent, false);

            holder = new ContentHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContentHolder) view.getTag();
        }

        // Texts are cleared, the badge and status icon hidden, and the default avatar restored
        // before binding. A recycled row would otherwise keep the previous assessment's status.
        Map<String, Object> map = items.get(position);
        holder.titleText.setText("");
        holder.detailText.setText("");
        holder.dateRangeText.setText("");
        holder.badgeText.setVisibility(View.GONE);
        holder.avatarImage.setImageResource(R.drawable.icon_assess_all_oa);
        holder.statusIcon.setVisibility(View.GONE);

        if (map == null) {
            return view;
        }

        KpiContentInfoEntity entity = getContentInfo(position);
        if (entity != null) {
            // The type check ignores case, so "hr" and "Hr" also give the HR label. The title is
            // appended after a space to the coloured label, so the span stays only on the label.
            holder.titleText.setText(buildAssessTypeLabel("HR".equalsIgnoreCase(entity.getAssessmentType())));
            holder.titleText.append(" " + entity.getAssessTitle());

            // Reads as begin label, begin date, a space, end label, a space, end date, with both
            // dates formatted by TimeUtil as a date with time.
            holder.dateRangeText.setText(AppHelper.getString2(R.string.begin_date)
                    + TimeUtil.longToYearMonthDayTime(entity.getBeginDate()) + AppHelper.getChineseSpace()
                    + AppHelper.getString2(R.string.end_date) + AppHelper.getChineseSpace()
                    + TimeUtil.longToYearMonthDayTime(entity.getEndDate()));

            // An unrecognized status leaves the icon hidden and the default avatar in place. A
            // known status sets both the icon and the avatar image from the same ReviewStatus.
            ReviewStatus reviewStatus = ReviewStatus.fromType(entity.getStatus());
            if (reviewStatus != null) {
                holder.statusIcon.setImageResource(reviewStatus.getResourceId());
                super.setVisibilityAll(View.VISIBLE, holder.statusIcon);
                holder.avatarImage.setImageResource(reviewStatus.getLabelId());
            }

            // This check runs after the status was shown, so it can hide the icon again for a user
            // who has not assessed yet.
            if (!isCurrentUserAssessed(entity.getLineAppraisalList())) {
                // the status is hidden while the current user has not assessed yet
                holder.statusIcon.setVisibility(View.GONE);
            }
        }

        // An explicit UN_ASSESSED state on the row hides the status even when no entity was bound.
        // A missing state changes nothing.
        if (AssessState.UN_ASSESSED == getAssessState(position)) {
            holder.statusIcon.setVisibility(View.GONE);
        }

        return view;
    }

    public KpiContentInfoEntity getContentInfo(int position) {
        Map<String, Object> map = super.getItem(position);
        return (KpiContentInfoEntity) (map == null ? null : map.get(KpiContentInfoEntity.class.getName()));
    }

    public String getAssessId(int position) {
        KpiContentInfoEntity entity = getContentInfo(position);
        return entity != null ? entity.getAssessId() : null;
    }

    /**
     * Reads the value stored in the row map under the AssessState class name and casts it. A row
     * without one gives null.
     */
    public AssessState getAssessState(int position) {
        return (AssessState) getMapValue(AssessState.class.getName(), (Map) super.getItem(position));
    }

    public static enum AssessState {
        UN_ASSESSED, ASSESSED;
    }

    private static class ContentHolder {
        @ViewInject(R.id.tv_assess_tag)
        TextView badgeText;
        @ViewInject(R.id.tv_assess_title)
        TextView titleText;
        @ViewInject(R.id.tv_assess_date)
        TextView dateRangeText;
        @ViewInject(R.id.tv_assess_cycle)
        TextView detailText;
        @ViewInject(R.id.civ_attend_icon)
        CircleImageView avatarImage;
        @ViewInject(R.id.iv_assess_status)
        ImageView statusIcon;
    }
}
