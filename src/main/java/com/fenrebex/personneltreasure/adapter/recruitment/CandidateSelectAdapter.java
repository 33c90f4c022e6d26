/*
 * Shows a mixed list of hire and recruitment rows with an optional multi-select mode that tracks
 * rows by string id. Each row is a map whose HiringListAdapter.ItemType value, stored under that
 * enum's class name, picks both the layout and the binder. Hire rows carry a CandidateEntity;
 * recruitment rows carry an EmployeeEntity and a VacancyDetailEntity, each under its own class
 * name. getView reuses or inflates a view, then bindCandidate or bindRecruitment resets and fills
 * it. The selectedIds list is shared by the binders, their click listeners and the id queries,
 * while selectionMode decides whether select icons appear.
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
import com.fenrebex.personneltreasure.bean.CandidateEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.VacancyDetailEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.d.SelectableAdapter;
import com.fenrebex.personneltreasure.d.SelectionListener;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CandidateSelectAdapter extends BaseListAdapter<Map<String, Object>> implements SelectableAdapter {
    /**
     * Display options for the staff photos in recruitment rows, built once for each adapter.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    /**
     * Gets the new selection size after every tap on a select icon; it is called only when it is
     * non-null.
     */
    private com.fenrebex.personneltreasure.d.SelectionListener selectedCountListener;
    /**
     * Both binders read this to show or hide the select icon.
     */
    private boolean selectionMode = false;//选择模式
    /**
     * Ids of the checked rows, in the order they were added. They are matched with equals, so rows
     * that share an id are checked together. Rows with no entity all have the id "", so they also
     * share one state.
     */
    private List<String> selectedIds = new ArrayList<>();

    public CandidateSelectAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    /**
     * When selecting, collects the id of every row in list order, including "" for rows with no
     * type or entity. When deselecting, passes an empty list, so in both cases the selection is
     * replaced rather than merged.
     */
    @Override
    public void selectAll(boolean select) {
        List<String> ids = new ArrayList<>();
        if (select) {
            for (int i = 0; i < items.size(); i++) {
                ids.add(getIdAt(i));
            }
        }

        setSelectedIds(ids);
    }

    /**
     * Refills the existing list instead of swapping the reference, so the list returned by
     * getSelectedIds stays the same object. An argument that isListEmpty reports as empty just
     * clears the selection. The redraw lets each visible row re-read its checked state.
     */
    @Override
    public void setSelectedIds(List<String> ids) {
        selectedIds.clear();
        if (!super.isListEmpty(ids)) {
            selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so a caller that changes it changes the selection without
     * a redraw.
     */
    @Override
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Only toggles whether select icons appear; the selected ids are kept, so re-entering the mode
     * shows the same rows checked.
     */
    @Override
    public void onSelectionChanged(boolean flag) {
        selectionMode = flag;
        notifyDataSetChanged();
    }


    /**
     * A recycled view is reused only when its holder was filled for this row's type; otherwise a
     * fresh layout is inflated and its holder is stored as the tag. A row with no type takes the
     * recruitment branch for both inflating and binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HiringListAdapter.ItemType type = getItemType(position);
        View view;
        SelectViewHolder holder;
        if (needsNewView(convertView, type)) {
            holder = new SelectViewHolder();
            if (type == HiringListAdapter.ItemType.HIRE) {
                view = inflater.inflate(R.layout.item_hiring_select_list, null);
                view.setTag(holder);
                holder.candidateDeptView = view.findViewById(R.id.tv_number);
                holder.candidateNameView = view.findViewById(R.id.tv_title);
                holder.candidatePositionView = view.findViewById(R.id.tv_hired_number);
                holder.dutyTimeView = view.findViewById(R.id.tv_duty_time);
                holder.candidateStatusImage = view.findViewById(R.id.iv_status_image);
                holder.candidateStatusLayout = view.findViewById(R.id.ll_status_background);
                holder.candidateSelectView = view.findViewById(R.id.iv_select);
            } else {
                view = inflater.inflate(R.layout.item_recruitment_select_list, null);
                view.setTag(holder);
                holder.staffNameView = view.findViewById(R.id.tv_name);
                holder.staffDeptView = view.findViewById(R.id.tv_department);
                holder.staffPositionView = view.findViewById(R.id.tv_position);
                holder.applyTimeView = view.findViewById(R.id.tv_time);
                holder.applicantDeptView = view.findViewById(R.id.tv_number);
                holder.vacancyNumberView = view.findViewById(R.id.tv_title);
                holder.staffPhotoView = view.findViewById(R.id.iv_header_icon);
                holder.progressImage = view.findViewById(R.id.iv_approve_result);
                holder.staffInfoLayout = view.findViewById(R.id.ll_top);
                holder.recruitmentSelectView = view.findViewById(R.id.iv_select);
            }
        } else {
            view = convertView;
            holder = (SelectViewHolder) view.getTag();
        }

        if (type == HiringListAdapter.ItemType.HIRE) {
            CandidateEntity candidate = getCandidateAt(position);
            bindCandidate(candidate, holder, position);
        } else {
            Map<String, Object> map = super.getItem(position);
            bindRecruitment(map, holder, position);
        }

        return view;

    }

    /**
     * The select icon is set up before the null check, so a row with no candidate still gets a
     * toggle, working on the id "". The icon starts unselected and is switched on only when the id
     * is in selectedIds, so a recycled view never shows the previous row's state.
     */
    private void bindCandidate(CandidateEntity candidate, SelectViewHolder holder, final int position) {
        holder.candidateNameView.setText("");
        holder.candidatePositionView.setText("");
        holder.candidateDeptView.setText("");

        holder.candidateSelectView.setImageResource(R.drawable.btn_unselect);
        holder.candidateSelectView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);

        final String id = getIdAt(position);
        //重置选择
        if (selectedIds.contains(id)) {
            holder.candidateSelectView.setImageResource(R.drawable.btn_select);
        }
        // A new listener is set on every bind so that it captures this row's id. A tap flips
        // membership and swaps the icon directly, without redrawing the list, then reports the
        // count. Example: with selection [a], tapping row b gives [a, b] and reports 2.
        holder.candidateSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    ((ImageView) v).setImageResource(R.drawable.btn_unselect);
                } else {
                    selectedIds.add(id);
                    ((ImageView) v).setImageResource(R.drawable.btn_select);
                }
                if (selectedCountListener != null) {
                    selectedCountListener.onSelectionChanged(selectedIds.size());
                }
            }
        });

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

        // When there is no duty time the text is cleared; otherwise the label is followed by the
        // day from TimeUtil.longToDay.
        holder.dutyTimeView.setText(candidate.getDutyTime() == null ? ""
                : AppHelper.getString2(R.string.label_encode_hire_duty_time) + TimeUtil.longToDay(candidate.getDutyTime()));
        // Hire rows here always show the same hired image and background; no status is read.
        holder.candidateStatusImage.setImageResource(R.drawable.ft_hired_in);
        holder.candidateStatusLayout.setBackgroundResource(R.drawable.ft_ok_background);
    }

    /**
     * Clears the six texts and hides the info layout, vacancy number, progress image and applicant
     * department. It then wires the select icon exactly as bindCandidate does. An empty map stops
     * there with the cleared row.
     */
    private void bindRecruitment(Map<String, Object> map, SelectViewHolder holder, int position) {
        holder.staffNameView.setText("");
        holder.staffDeptView.setText("");
        holder.staffPositionView.setText("");
        holder.applicantDeptView.setText("");
        holder.vacancyNumberView.setText("");
        holder.applyTimeView.setText("");
        super.setVisibilityAll(View.GONE,
                holder.staffInfoLayout,
                holder.vacancyNumberView,
                holder.progressImage,
                holder.applicantDeptView);

        holder.recruitmentSelectView.setImageResource(R.drawable.btn_unselect);
        holder.recruitmentSelectView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        final String id = getIdAt(position);
        //重置选择
        if (selectedIds.contains(id)) {
            holder.recruitmentSelectView.setImageResource(R.drawable.btn_select);
        }
        holder.recruitmentSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    ((ImageView) v).setImageResource(R.drawable.btn_unselect);
                } else {
                    selectedIds.add(id);
                    ((ImageView) v).setImageResource(R.drawable.btn_select);
                }
                if (selectedCountListener != null) {
                    selectedCountListener.onSelectionChanged(selectedIds.size());
                }
            }
        });
        if (isMapEmpty(map)) {
            return;
        }

        EmployeeEntity employee = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
        if (employee != null) {
            holder.staffNameView.setText(employee.getStaffName());
            super.loadImage(new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(holder.staffPhotoView, false), employee.getStaffImgUrl(), true, userPhotoOptions);

            if (StringMoneyUtils.isNotBlank(employee.getDepartmentName())) {
                holder.staffDeptView.setText(employee.getDepartmentName());

                // The shared info layout becomes visible when either a department or a position is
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
            // This is the only place the progress image is made visible; the drawable set below
            // does not change that.
            if (detail.getApplyTime() != null) {
                holder.applyTimeView.setText(TimeUtil.longToDay(detail.getApplyTime()));
                super.setVisibilityAll(View.VISIBLE,
                        holder.applyTimeView,
                        holder.progressImage);
            }

            holder.progressImage.setImageResource(R.drawable.ft_process);
            if (detail.getVacancyNumber() != null) {
                holder.vacancyNumberView.setText(AppHelper.getString2(R.string.label_vacancy_number) + detail.getVacancyNumber());
                super.setVisibilityAll(View.VISIBLE,
                        holder.vacancyNumberView);
            }
        }
    }

    /**
     * Reuse is decided by a field that only one layout fills: candidateNameView for hire holders
     * and applicantDeptView for recruitment holders. Example: a view recycled from a recruitment
     * row and offered to a hire row has a null candidateNameView, so a hire layout is inflated.
     * With a null type, any non-null convertView is reused.
     */
    private boolean needsNewView(View convertView, HiringListAdapter.ItemType type) {
        if (convertView == null) {
            return true;
        }

        SelectViewHolder holder = (SelectViewHolder) convertView.getTag();
        if (type == HiringListAdapter.ItemType.HIRE && holder.candidateNameView == null) {
            return true;
        }
        return type == HiringListAdapter.ItemType.RECRUITMENT && holder.applicantDeptView == null;
    }


    /**
     * Holds the views of either layout; only the group for the inflated layout is filled and the
     * rest stay null, which needsNewView relies on.
     */
    private static class SelectViewHolder {
        TextView candidateNameView;
        TextView candidateDeptView;
        TextView candidatePositionView;
        CircleImageView candidateStatusImage;
        LinearLayout candidateStatusLayout;
        TextView dutyTimeView;
        ImageView candidateSelectView;

        TextView staffNameView;
        TextView staffDeptView;
        TextView staffPositionView;
        LinearLayout staffInfoLayout;

        TextView applicantDeptView;
        TextView vacancyNumberView;
        TextView applyTimeView;
        CircleImageView staffPhotoView;
        ImageView progressImage;
        ImageView recruitmentSelectView;

    }

    /**
     * 获取列表项的id
     */
    public String getIdAt(int position) {
        // Takes the id from the entity that matches the row type: the candidate for hire rows and
        // the vacancy detail for recruitment rows. A missing map, type or entity yields "".
        HiringListAdapter.ItemType type = getItemType(position);
        if (type == HiringListAdapter.ItemType.HIRE) {
            CandidateEntity candidate = getCandidateAt(position);
            return candidate != null ? candidate.getId() : "";
        } else if (type == HiringListAdapter.ItemType.RECRUITMENT) {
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
     * Returns null for an empty map or an absent key, which sends the row through the recruitment
     * branches of getView.
     */
    private HiringListAdapter.ItemType getItemType(int position) {
        Map<String, Object> map = super.getItem(position);
        return isMapEmpty(map) ? null : (HiringListAdapter.ItemType) map.get(HiringListAdapter.ItemType.class.getName());
    }


    /**
     * Keeps, in list order, the selected ids whose row is a recruitment row. Example: a selection
     * [c1, v1], with c1 a hire row and v1 a recruitment row, gives [v1]. Two recruitment rows
     * sharing a selected id give that id twice.
     */
    public List<String> getSelectedRecruitmentIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String id = getIdAt(i);
            if (selectedIds.contains(id) && HiringListAdapter.ItemType.RECRUITMENT == getItemType(i)) {
                ids.add(id);
            }
        }
        return ids;
    }


    /**
     * Copies the selection and removes every id from getSelectedRecruitmentIds, leaving hire-row
     * ids and selected ids that match no current row. Example: a selection [c1, v1, x], with v1 a
     * recruitment row, gives [c1, x].
     */
    public List<String> getUnselectedIds() {
        List<String> ids = new ArrayList<>();
        ids.addAll(selectedIds);
        ids.removeAll(getSelectedRecruitmentIds());
        return ids;
    }


}
