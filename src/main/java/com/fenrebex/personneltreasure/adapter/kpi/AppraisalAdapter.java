/*
 * Builds one row of an appraisal list from a map that can hold a person entry and a result entry,
 * each stored under its entity class's full name. getView reuses recycled rows through the
 * tag-held AppraisalHolder. Each bind first clears every text and hides the optional views, then
 * fills the person part and then the result part. A row with only one of the two entries shows
 * just that half. An anonymous person has its name and photo masked, and the department and
 * position stay hidden.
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
import com.fenrebex.personneltreasure.bean.AppraisalPersonEntity;
import com.fenrebex.personneltreasure.bean.AppraisalResultEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class AppraisalAdapter extends BaseListAdapter<Map<String, Object>> {
    /**
     * One set of display options is used for every avatar load, so masked and named rows go
     * through the same loader settings.
     */
    private DisplayImageOptions avatarOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    public AppraisalAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        AppraisalHolder holder;
        // A new row is inflated and its views are looked up only once. The holder stored as the
        // view tag lets a recycled row skip those findViewById calls on later binds.
        if (convertView == null) {
            view = inflater.inflate(R.layout.adapter_appraisal_list, null);
            view.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            holder = new AppraisalHolder();
            view.setTag(holder);

            // The selector background is set only when the row is created, so recycled rows keep
            // it without setting it again.
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.ll_root_layout);
            holder.rootLayout.setBackgroundResource(R.drawable.list_item_middle_selector);

            holder.avatarImage = (CircleImageView) view.findViewById(R.id.img_icon);
            LinearLayout nameLayout = (LinearLayout) view.findViewById(R.id.layout_name);
            holder.nameText = (TextView) view.findViewById(R.id.text_name);
            holder.departmentText = (TextView) view.findViewById(R.id.text_department);
            holder.positionText = (TextView) view.findViewById(R.id.text_position);
            holder.timeText = (TextView) view.findViewById(R.id.text_time);
            holder.resultText = (TextView) view.findViewById(R.id.text_result);

            holder.statusImage = (ImageView) view.findViewById(R.id.img_status);
            holder.personLayout = (LinearLayout) view.findViewById(R.id.ll_person_layout);
            holder.hintText = (TextView) view.findViewById(R.id.text_hint);
        } else {
            view = convertView;
            holder = (AppraisalHolder) view.getTag();
        }

        // Every text is blanked and the optional views hidden before any data is applied. A
        // recycled row would otherwise still show the previous person's name, times and score
        // whenever the new map lacks those entries.
        final Map<String, Object> map = super.getItem(position);
        holder.departmentText.setText("");
        holder.positionText.setText("");
        holder.resultText.setText("");
        holder.timeText.setText("");
        holder.nameText.setText("");

        holder.statusImage.setVisibility(View.GONE);
        holder.personLayout.setVisibility(View.GONE);
        holder.hintText.setVisibility(View.GONE);

        // When the inherited emptiness check rejects the map, the row is returned in the blank
        // state set just above.
        if (super.isMapEmpty(map)) {
            return view;
        }

        if (map.containsKey(AppraisalPersonEntity.class.getName())) {
            AppraisalPersonEntity person = (AppraisalPersonEntity) map.get(AppraisalPersonEntity.class.getName());
            if (person != null) {
                // A null anonymity flag counts as not anonymous, so only an explicit true masks
                // the person.
                if ((person.getIsAnonymity() != null) && person.getIsAnonymity()) {
                    holder.nameText.setText(AppHelper.getString2(R.string.anonymity));
                    // For an anonymous person, a null URL is given to the image loader instead of
                    // the staff photo. Department and position stay empty, and the person layout
                    // stays hidden.
                    super.loadImage(new ImageViewAware(holder.avatarImage, false), null, true, avatarOptions);
                } else {
                    holder.nameText.setText(person.getStaffName());
                    super.loadImage(new ImageViewAware(holder.avatarImage, false), person.getStaffImgUrl(), true, avatarOptions);
                    holder.departmentText.setText(person.getDepartmentName());
                    // A null position name is turned into an empty string. The department name is
                    // passed to setText unchanged.
                    holder.positionText.setText(person.getPositionName() == null ? "" : person.getPositionName());
                    // The department/position block is made visible only for a named person. Every
                    // other case leaves it hidden from the reset.
                    holder.personLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // The result half is filled on its own, whether or not a person entry was present. The
        // assess time is formatted by TimeUtil as a date with time.
        if (map.containsKey(AppraisalResultEntity.class.getName())) {
            AppraisalResultEntity result = (AppraisalResultEntity) map.get(AppraisalResultEntity.class.getName());
            holder.timeText.setText(TimeUtil.longToYearMonthDayTime(result.getAssessTime()));
            // Two lines are built from localized labels. For example, a score of 85 with the
            // description "Good" gives the score label followed by 85, a line break, then the
            // suggest label followed by Good.
            holder.resultText.setText(AppHelper.getString2(R.string.score2) + result.getAssessScore() + "\n"
                    + AppHelper.getString2(R.string.suggest) + result.getAssessDescription());
        }

        return view;
    }

    /**
     * Caches the looked-up child views of one row; it is kept as that row's tag.
     */
    static class AppraisalHolder {
        LinearLayout rootLayout;
        CircleImageView avatarImage;
        TextView nameText, departmentText, positionText, timeText, resultText, hintText;
        ImageView statusImage;
        LinearLayout personLayout;
    }

}
