/*
 * Shows a read-only mixed list of hire and recruitment rows, each a map whose ItemType value,
 * stored under the enum's class name, picks the layout and the binder. Hire rows carry a
 * CandidateEntity; recruitment rows carry an EmployeeEntity and a VacancyDetailEntity, each keyed
 * by its own class name. getView reuses or inflates a view for the row type. bindCandidate or
 * bindRecruitment then resets the holder and fills what the entities provide. A WorkflowStatus or
 * PaymentStatus is turned into status drawables.
 */
package com.fenrebex.personneltreasure.adapter.recruitment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.CandidateEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.approve.WorkflowStatus;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

public class HiringListAdapter extends BaseListAdapter<Map<String, Object>> {
    /**
     * Display options for the staff photos in recruitment rows, built once for each adapter.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public HiringListAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }


    /**
     * A recycled view is reused only when its holder was filled for this row's type; otherwise the
     * matching layout is inflated and its new holder is kept as the tag. A row whose map gives no
     * type is inflated and bound as a recruitment row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemType type = getItemType(position);
        View view;
        HiringViewHolder holder;
        if (needsNewView(convertView, type)) {
            holder = new HiringViewHolder();
            if (type == ItemType.HIRE) {
                view = inflater.inflate(R.layout.item_hiring_list, null);
                view.setTag(holder);
                holder.candidateDeptView = view.findViewById(R.id.tv_number);
                holder.candidateNameView = view.findViewById(R.id.tv_title);
                holder.candidatePositionView = view.findViewById(R.id.tv_hired_number);
                holder.dutyTimeView = view.findViewById(R.id.tv_duty_time);
                holder.candidateStatusImage = view.findViewById(R.id.iv_status_image);
                holder.candidateStatusLayout = view.findViewById(R.id.ll_status_background);
                holder.candidateStatusIcon = view.findViewById(R.id.iv_status_icon);
            } else {
                view = inflater.inflate(R.layout.item_recruitment_list, null);
                view.setTag(holder);
                holder.staffNameView = view.findViewById(R.id.tv_name);
                holder.staffDeptView = view.findViewById(R.id.tv_department);
                holder.staffPositionView = view.findViewById(R.id.tv_position);
                holder.applyTimeView = view.findViewById(R.id.tv_time);
                holder.applicantDeptView = view.findViewById(R.id.tv_number);
                holder.vacancyNumberView = view.findViewById(R.id.tv_title);
                holder.staffPhotoView = view.findViewById(R.id.iv_header_icon);
                holder.approveStatusIcon = view.findViewById(R.id.iv_approve_status);
                holder.progressImage = view.findViewById(R.id.iv_approve_result);
                holder.staffInfoLayout = view.findViewById(R.id.ll_top);
            }
        } else {
            view = convertView;
            holder = (HiringViewHolder) view.getTag();
        }

        if (type == ItemType.HIRE) {
            CandidateEntity candidate = getCandidateAt(position);
            bindCandidate(candidate, holder);
        } else {
            Map<String, Object> map = super.getItem(position);
            bindRecruitment(map, holder);
        }

        return view;

    }

    /**
     * Clears all four texts and hides department and position before filling, so a recycled row
     * keeps nothing of the previous candidate. A null candidate leaves the row blank.
     */
    private void bindCandidate(CandidateEntity candidate, HiringViewHolder holder) {
        holder.candidateNameView.setText("");
        holder.candidatePositionView.setText("");
        holder.candidateDeptView.setText("");
        holder.dutyTimeView.setText("");
        holder.candidateDeptView.setVisibility(View.GONE);
        holder.candidatePositionView.setVisibility(View.GONE);
        if (candidate == null) {
            return;
        }

        holder.candidateNameView.setText(candidate.getName());
        if (StringMoneyUtils.isNotBlank(candidate.getDept())) {
            holder.candidateDeptView.setText(AppHelper.getString2(R.string.label_encode_department) + candidate.getDept());
            holder.candidateDeptView.setVisibility(View.VISIBLE);
        }
        if (StringMoneyUtils.isNotBlank(candidate.getPosition())) {
            holder.candidatePositionView.setText(AppHelper.getString2(R.string.label_encode_position) + candidate.getPosition());
            holder.candidatePositionView.setVisibility(View.VISIBLE);
            holder.candidatePositionView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.common_blue));
        }

        // The duty time line is filled and shown only when a duty time exists, formatted as a day
        // by TimeUtil.longToDay.
        if (candidate.getDutyTime() != null) {
            holder.dutyTimeView.setText(AppHelper.getString2(R.string.label_encode_duty_time) + TimeUtil.longToDay(candidate.getDutyTime()));
            super.setVisibilityAll(View.VISIBLE, holder.dutyTimeView);
        }

        // The hired image and ok background are set first as defaults. When
        // WorkflowStatus.fromType recognises the candidate's status, they are replaced by that
        // status's label and background, and its icon is shown.
        WorkflowStatus status = WorkflowStatus.fromType(candidate.getStatus());
        holder.candidateStatusImage.setImageResource(R.drawable.ft_hired_in);
        holder.candidateStatusLayout.setBackgroundResource(R.drawable.ft_ok_background);
        if (status != null) {
            holder.candidateStatusIcon.setVisibility(View.VISIBLE);
            holder.candidateStatusIcon.setImageResource(status.getStatusId());
            holder.candidateStatusLayout.setBackgroundResource(status.getBackId());
            holder.candidateStatusImage.setImageResource(status.getLabelId());
        }

    }

    /**
     * Clears the six texts and hides the info layout, vacancy number, approval icon, progress
     * image and applicant department. Each part is then shown again only if its data is present.
     * An empty map leaves the row cleared.
     */
    private void bindRecruitment(Map<String, Object> map, HiringViewHolder holder) {
        holder.staffNameView.setText("");
        holder.staffDeptView.setText("");
        holder.staffPositionView.setText("");
        holder.applicantDeptView.setText("");
        holder.vacancyNumberView.setText("");
        holder.applyTimeView.setText("");
        super.setVisibilityAll(View.GONE,
                holder.staffInfoLayout,
                holder.vacancyNumberView,
                holder.approveStatusIcon,
                holder.progressImage,
                holder.applicantDeptView);
        if (isMapEmpty(map)) {
            return;
        }

        EmployeeEntity employee = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
        if (employee != null) {
            holder.staffNameView.setText(employee.getStaffName());
            // The photo is loaded through the base class loader with userPhotoOptions.
            super.loadImage(new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(holder.staffPhotoView, false), employee.getStaffImgUrl(), true, userPhotoOptions);

            if (StringMoneyUtils.isNotBlank(employee.getDepartmentName())) {
                holder.staffDeptView.setText(employee.getDepartmentName());

                // The info layout shared by department and position becomes visible if either is
                // present, and stays hidden when both are blank.
                super.setVisibilityAll(View.VISIBLE,
                        holder.staffDeptView,
                        holder.staffInfoLayout);
            }

            if (StringMoneyUtils.isNotBlank(employee.getPositionName())) {
                holder.staffPositionView.setText(employee.getPositionName());

                super.setVisibilityAll(View.VISIBLE,
                        holder.staffPositionView,
                        holder.staffInfoLayout);
            }
        }

        VacancyDetailEntity detail = (VacancyDetailEntity) map.get(VacancyDetailEntity.class.getName());
        if (detail != null) {
            if (StringMoneyUtils.isNotBlank(detail.getApplicantDepartmentName())) {
                holder.applicantDeptView.setText(AppHelper.getString2(R.string.label_encode_apply_department) + detail.getApplicantDepartmentName());
                super.setVisibilityAll(View.VISIBLE,
                        holder.applicantDeptView);
            }
            // The progress image is made visible only here, when an apply time exists; the
            // drawables chosen below never change its visibility.
            if (detail.getApplyTime() != null) {
                holder.applyTimeView.setText(TimeUtil.longToDay(detail.getApplyTime()));
                super.setVisibilityAll(View.VISIBLE,
                        holder.applyTimeView,
                        holder.progressImage);
            }

            // Set before the status lookup so a detail with an unrecognised status still shows the
            // in-process drawable.
            holder.progressImage.setImageResource(R.drawable.ft_process);
            if (detail.getVacancyNumber() != null) {
                holder.vacancyNumberView.setText(AppHelper.getString2(R.string.label_vacancy_number) + detail.getVacancyNumber());
                super.setVisibilityAll(View.VISIBLE,
                        holder.vacancyNumberView);
            }
            // A recognised PaymentStatus shows its own approval icon and picks the progress
            // drawable. Example: PASSED gives ft_pass, CANCEL_PROCESSING gives ft_cancelling, and
            // any status not listed falls back to ft_process.
            PaymentStatus status = PaymentStatus.fromType(detail.getStatus());
            if (status != null) {
                holder.approveStatusIcon.setImageResource(status.getStatusId());
                holder.approveStatusIcon.setVisibility(View.VISIBLE);
                switch (status) {
                    case CANCEL:
                        holder.progressImage.setImageResource(R.drawable.ft_cancel);
                        break;
                    case PASSED:
                        holder.progressImage.setImageResource(R.drawable.ft_pass);
                        break;
                    case REJECTED:
                        holder.progressImage.setImageResource(R.drawable.ft_reject);
                        break;
                    case CANCEL_PROCESSING:
                        holder.progressImage.setImageResource(R.drawable.ft_cancelling);
                        break;
                    default:
                        holder.progressImage.setImageResource(R.drawable.ft_process);
                }
            }
        }

    }

    /**
     * Reuse is decided by a field only one layout fills: candidateDeptView for hire holders and
     * applicantDeptView for recruitment holders. Example: a recruitment view offered to a hire row
     * has a null candidateDeptView, so it is replaced. With a null type, any non-null convertView
     * is reused.
     */
    private boolean needsNewView(View convertView, ItemType type) {
        if (convertView == null) {
            return true;
        }

        HiringViewHolder holder = (HiringViewHolder) convertView.getTag();
        if (type == ItemType.HIRE && holder.candidateDeptView == null) {
            return true;
        }
        return type == ItemType.RECRUITMENT && holder.applicantDeptView == null;
    }


    /**
     * Holds the views of either layout; only the group for the inflated layout is filled, and
     * needsNewView tells the layouts apart by the null fields.
     */
    private static class HiringViewHolder {
        TextView candidateNameView;
        TextView candidateDeptView;
        TextView candidatePositionView;
        CircleImageView candidateStatusImage;
        LinearLayout candidateStatusLayout;
        TextView dutyTimeView;
        ImageView candidateStatusIcon;

        TextView staffNameView;
        TextView staffDeptView;
        TextView staffPositionView;
        LinearLayout staffInfoLayout;

        TextView applicantDeptView;
        TextView vacancyNumberView;
        TextView applyTimeView;
        CircleImageView staffPhotoView;
        ImageView progressImage;
        ImageView approveStatusIcon;

    }

    /**
     * 获取列表项的id
     */
    public String getIdAt(int position) {
        // Takes the id from the candidate for hire rows or the vacancy detail for recruitment
        // rows; a missing map, type or entity yields "".
        ItemType type = getItemType(position);
        if (type == ItemType.HIRE) {
            CandidateEntity candidate = getCandidateAt(position);
            return candidate != null ? candidate.getId() : "";
        } else if (type == ItemType.RECRUITMENT) {
            VacancyDetailEntity detail = getVacancyAt(position);
            return detail != null ? detail.getId() : "";
        }

        return "";
    }


    /**
     * Returns null for an empty map or an absent key; a value stored under the key must be of the
     * cast type.
     */
    private CandidateEntity getCandidateAt(int position) {
        Map<String, Object> map = super.getItem(position);
        return isMapEmpty(map) ? null : (CandidateEntity) map.get(CandidateEntity.class.getName());
    }

    private VacancyDetailEntity getVacancyAt(int position) {
        Map<String, Object> map = super.getItem(position);
        return isMapEmpty(map) ? null : (VacancyDetailEntity) map.get(VacancyDetailEntity.class.getName());
    }

    /**
     * Public so callers can ask a row's type; it is null for an empty map or when the map has no
     * entry under the enum's class name.
     */
    public ItemType getItemType(int position) {
        Map<String, Object> map = super.getItem(position);
        return isMapEmpty(map) ? null : (ItemType) map.get(ItemType.class.getName());
    }


    /**
     * Row types; a value of this enum, stored in each row map under the enum's class name, selects
     * both the layout and the binder.
     */
    public enum ItemType {
        /**
         * 入职
         */
        HIRE,
        /**
         * 招聘
         */
        RECRUITMENT;

    }
}
