/*
 * Binds a list of appraisal participants to rows that show avatar, 1-based order number, name and
 * an "assessed" mark, and exposes filtered views of the same list. Each getView call scans the
 * whole list through findFirstUnassessedIndex, so the first participant who has not yet assessed
 * is drawn in dark yellow and every other name in black. A null assessed flag counts as "not
 * assessed" everywhere, because isTrue treats null as false. getStaffIds builds on
 * getUnassessedEmployees, which also drops the user stored in AppPreferences. getAssessedPersons
 * collects the participants who have already assessed.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ApproverAdapter extends BaseListAdapter<AppraisalPersonEntity> {

    static class AppraisalViewHolder {
        @ViewInject(R.id.appraisal_view_avatar)
        CircleImageView avatarView;
        @ViewInject(R.id.item_name)
        TextView nameView;
        @ViewInject(R.id.item_number)
        TextView indexView;
        @ViewInject(R.id.appraisal_view_line)
        ImageView lineView;
        @ViewInject(R.id.appraisal_assessed_icon)
        ImageView assessedIcon;
    }

    /**
     * Avatar display options, built once in the constructor and reused for every row.
     */
    private DisplayImageOptions options;

    /**
     * Highlighting of the first unassessed name happens only while this is false, and the
     * constructor sets it to false.
     */
    private boolean highlightFirst;

    public ApproverAdapter(Context context, List<AppraisalPersonEntity> list) {
        super(context, list);
        this.options = ImageLoaderOptionsUtil.getUserPhotoOptions();
        this.highlightFirst = false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppraisalViewHolder viewHolder = null;
        if (convertView == null) {
            // The row layout is inflated only when there is no recycled view; otherwise the holder
            // saved in the tag is reused.
            convertView = inflater.inflate(R.layout.layout_attend_share_people_view, null);
            viewHolder = new AppraisalViewHolder();
            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AppraisalViewHolder) convertView.getTag();
        }

        // Recycled rows keep their old text, so the name is cleared before the item is read; a
        // null item then leaves an empty name.
        viewHolder.nameView.setText("");

        // Order number is 1-based: position 0 shows "1".
        viewHolder.indexView.setText("" + (position + 1));
        AppraisalPersonEntity person = super.getItem(position);
        // The connecting line is hidden on the last row only, so it appears only between
        // consecutive participants.
        viewHolder.lineView.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);

        // The scan is repeated on every row bind, so the highlight moves as soon as the underlying
        // flags change. Example: flags [true, null, false] give index 1, so row 1 is yellow and
        // row 2 is black.
        final int firstUnassessed = findFirstUnassessedIndex();
        if (person != null) {
            ImageViewAware aware = new ImageViewAware(viewHolder.avatarView, false);
            loadImage(aware, person.getStaffImgUrl(), true, options);
            viewHolder.nameView.setText(person.getStaffName());

            viewHolder.assessedIcon.setVisibility(isTrue(person.getIsHasAssessed()) ? View.VISIBLE : View.GONE);

            if (!isTrue(person.getIsHasAssessed()) && !highlightFirst && firstUnassessed == position) {
                // The colour is set in both branches because a recycled row may still carry the
                // yellow of a previous position.
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.dark_yellow));
            } else {
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.title_black));
            }

        }
        return convertView;
    }

    /**
     * 找到未评级
     */
    private int findFirstUnassessedIndex() {
        // -1 is returned for an empty list or when everyone has assessed, so no position ever
        // matches it.
        int index = -1;
        if (super.isListEmpty(items)) return index;
        for (int i = 0; i < items.size(); i++) {
            AppraisalPersonEntity item = super.getItem(i);
            if (item != null && !isTrue(item.getIsHasAssessed())) {
                return i;
            }
        }
        return index;
    }

    /**
     * Matches by comparing the logged-in staff id from AppPreferences with the item's staff id; a
     * null item is never the current user.
     */
    private boolean isCurrentUser(AppraisalPersonEntity item) {
        if (item == null) return false;

        AppPreferences pref = AppPreferences.getInstance();
        return pref.getStaffId().equals(item.getStaffId());
    }

    /**
     * Returns the participants whose flag is TRUE, in list order. Adding them to a
     * List<EmployeeEntity> compiles only because AppraisalPersonEntity is a subtype of
     * EmployeeEntity.
     */
    public List<EmployeeEntity> getAssessedPersons() {
        List<EmployeeEntity> list = new ArrayList<>();

        // 是那些已经评分过的用户
        if (!super.isEmpty()) {
            for (int i = 0; i < items.size(); ++i) {
                AppraisalPersonEntity item = items.get(i);
                if (isTrue(item.getIsHasAssessed())) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Yields the staff ids of the same people getUnassessedEmployees returns, in the same order,
     * and an empty list when there are none.
     */
    public List<String> getStaffIds() {
        List<String> list = new ArrayList<>();
        List<EmployeeEntity> employees = getUnassessedEmployees();
        if (!super.isListEmpty(employees)) {
            for (EmployeeEntity emp : employees) {
                list.add(emp.getStaffId());
            }
        }
        return list;
    }

    /**
     * Skips the current user and everyone already assessed. For example, with [me (unassessed), A
     * (assessed), B (null flag)], only B is returned.
     */
    public List<EmployeeEntity> getUnassessedEmployees() {
        List<EmployeeEntity> list = new ArrayList<>();
        if (!super.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                AppraisalPersonEntity item = items.get(i);
                if (isCurrentUser(item) || isTrue(item.getIsHasAssessed())) {
                    continue;
                }
                list.add(item);
            }
        }
        return list;
    }
}
