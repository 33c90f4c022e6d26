/*
 * Fills the rows of a reward record list, where each item is a map keyed by class name holding an
 * EmployeeEntity and a RewardEntity. Each row's holder is injected once by xUtils and kept in the
 * row tag. Every getView call clears the texts and hides the honour image, then fills the name, a
 * combined department-and-position line and the photo, followed by the reward time, reason, first
 * honour image and count. A null map, a missing reward key or a null reward ends the fill early
 * and leaves the cleared state. The two image option sets are built once in the constructor and
 * reused for every row.
 */
package com.fenrebex.personneltreasure.adapter.reward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.RewardEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RewardListAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Built in the constructor and reused for each image load, so no per-row options object is
     * created.
     */
    private DisplayImageOptions userPhotoOptions,rewardOptions;

    public RewardListAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
        rewardOptions = ImageLoaderOptionsUtil.getRewardOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardListHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(2131427772, null);
            holder = new RewardListHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RewardListHolder) convertView.getTag();
        }

        Map<String, Object> map = items.get(position);

        holder.deptPositionView.setText("");
        holder.timeView.setText("");
        holder.reasonView.setText("");
        holder.nameView.setText("");
        holder.countView.setText("");
        // The honour image is hidden here and shown again only by loadHonourImage, so rows without
        // honour images show none.
        holder.rewardImage.setVisibility(View.GONE);

        // A null map returns the row in its cleared state.
        if (map == null) {
            return convertView;
        }

        if (map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employee = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            if (employee != null) {
                if (StringMoneyUtils.isNotBlank(employee.getStaffName())) {
                    holder.nameView.setText(employee.getStaffName());
                }
                // Department and position are joined with three spaces; for example "Sales" and
                // "Lead" give "Sales   Lead", and a position alone gives "   Lead" with leading
                // spaces.
                String empDeptPosition = "";
                if (StringMoneyUtils.isNotBlank(employee.getDepartmentName())) {
                    empDeptPosition += employee.getDepartmentName();
                }
                if (StringMoneyUtils.isNotBlank(employee.getPositionName())) {
                    empDeptPosition += "   " + employee.getPositionName();
                }
                holder.deptPositionView.setText(empDeptPosition);

                ImageViewAware imageAware = new ImageViewAware(holder.photoView, false);
                ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(employee.getStaffImgUrl()), imageAware,
                        userPhotoOptions);
            }
        }

        // Employee data is already shown at this point, so a row with no reward entry still shows
        // its name and photo.
        if (!map.containsKey(RewardEntity.class.getName())) {
            return convertView;
        }

        RewardEntity rewardDetail = (RewardEntity) map.get(RewardEntity.class.getName());
        if (rewardDetail == null) {
            return convertView;
        }
        // The time is shown only when present, prefixed by a string resource and formatted by
        // TimeUtil.
        if (rewardDetail.getRewardTime() != null) {
            holder.timeView.setText(
                    AppHelper.getString(2131626515)
                            + TimeUtil.longToYearMonthDayTime(rewardDetail.getRewardTime()));
        }
        if (StringMoneyUtils.isNotBlank(rewardDetail.getReason())) {
            holder.reasonView.setText(
                    AppHelper.getString(2131626513) + rewardDetail.getReason());
        }
        // Only the first honour image is shown, and the count defaults to the list size; for
        // example, three image ids give "X3".
        if (!isListEmpty(rewardDetail.getHonourImageIdList())) {
            loadHonourImage(holder.rewardImage, rewardDetail.getHonourImageIdList().get(0));
            holder.countView.setText("X" + rewardDetail.getHonourImageIdList().size());
        }
        // An explicit reward number takes precedence over the image count.
        if (rewardDetail.getNumber() != null) {
            // For example, a number of 5 replaces "X3" with "X5".
            holder.countView.setText("X" + rewardDetail.getNumber().intValue());
        }

        return convertView;
    }

    /**
     * Does nothing for a null view; otherwise it makes the view visible and queues the honour
     * image load with the shared rewardOptions.
     */
    private void loadHonourImage(ImageView imageView, String rewardUrl) {
        if (null == imageView) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageViewAware imageAware = new ImageViewAware(imageView, false);
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(rewardUrl),
                imageAware, rewardOptions);
    }

    /**
     * Its fields are filled by x.view().inject, which matches each annotation's id to a view in
     * the inflated row.
     */
    static class RewardListHolder {
        @ViewInject(R.id.civ_user_photo)
        CircleImageView photoView;
        @ViewInject(2131297999)
        TextView nameView;
        @ViewInject(2131297998)
        TextView deptPositionView;
        @ViewInject(R.id.tv_reward_time)
        TextView timeView;
        @ViewInject(R.id.iv_reward)
        ImageView rewardImage;
        @ViewInject(R.id.tv_reward_reason)
        TextView reasonView;
        @ViewInject(2131297897)
        TextView countView;
    }
}
