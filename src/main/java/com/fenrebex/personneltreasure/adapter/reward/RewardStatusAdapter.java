/*
 * Fills the rows of a reward list that can also show a payment status icon for each reward. Each
 * item is a map keyed by class name that may hold an EmployeeEntity and a RewardEntity. getView
 * resets the row, fills in the employee details, then the reward time, reason, shared star icon,
 * count and status icon. The star bitmap is loaded once and cached in rewardBitmap for all rows.
 * The showStatus flag, set through setShowStatus, decides whether a matched status icon is shown,
 * and it applies to rows bound after it changes.
 */
package com.fenrebex.personneltreasure.adapter.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RewardStatusAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Starts as false, so status icons stay hidden until setShowStatus(true) is called.
     */
    private boolean showStatus;

    // Reward icon is the same for every row, so it is loaded once and reused.
    private Bitmap rewardBitmap = null;

    private DisplayImageOptions userPhotoOptions;

    public RewardStatusAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
        userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    /**
     * Makes the view visible before loading. While the cache is empty each call starts its own
     * load, and the first non-null result is stored for later rows.
     */
    private void loadRewardImage(final ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        if (null == rewardBitmap) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(AppHelper.getStarImageId()), imageView,
                    ImageLoaderOptionsUtil.getRewardOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                rewardBitmap = loadedImage;
                                imageView.setImageBitmap(rewardBitmap);
                            }
                        }
                    });
        } else {
            imageView.setImageBitmap(rewardBitmap);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RewardStatusHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(2131427773, null);
            holder = new RewardStatusHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (RewardStatusHolder) convertView.getTag();
        }

        Map<String, Object> map = items.get(position);

        holder.deptPositionView.setText("");
        holder.timeView.setText("");
        holder.reasonView.setText("");
        holder.nameView.setText("");
        holder.countView.setText("");
        holder.statusIcon.setVisibility(View.GONE);
        // Only the first row shows the top divider; for example, position 0 is visible and
        // position 3 is gone.
        holder.topDivider.setVisibility(0 == position ? View.VISIBLE : View.GONE);

        // A null map returns the row in its cleared state, with the status icon hidden.
        if (map == null) {
            return convertView;
        }

        if (map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employee = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            if (employee != null) {
                if (StringMoneyUtils.isNotBlank(employee.getStaffName())) {
                    holder.nameView.setText(employee.getStaffName());
                }
                // As in the other reward list, "Sales" and "Lead" give "Sales   Lead", and a blank
                // department leaves three leading spaces before the position.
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

        if (!map.containsKey(RewardEntity.class.getName())) {
            return convertView;
        }

        RewardEntity rewardDetail = (RewardEntity) map.get(RewardEntity.class.getName());
        if (rewardDetail == null) {
            return convertView;
        }
        if (rewardDetail.getRewardTime() != null) {
            holder.timeView.setText(
                    AppHelper.getString(2131626515)
                            + TimeUtil.longToYearMonthDayTime(rewardDetail.getRewardTime()));
        }
        if (StringMoneyUtils.isNotBlank(rewardDetail.getReason())) {
            holder.reasonView.setText(
                    AppHelper.getString(2131626513) + rewardDetail.getReason());
        }
        // The star icon is shown for every row that has a RewardEntity, whether or not a number is
        // set.
        loadRewardImage(holder.rewardImage);
        if (rewardDetail.getNumber() != null) {
            // Unlike RewardListAdapter, the text starts with a space; for example, a number of 2
            // gives " X2".
            holder.countView.setText(" X" + rewardDetail.getNumber().intValue());
        }

        // fromType can return null, and in that case no icon resource is set and the icon stays
        // hidden.
        PaymentStatus status = PaymentStatus.fromType(rewardDetail.getStatus());
        if (status != null) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.statusIcon.setImageResource(status.getStatusId());
        }
        // This overrides the visibility set above: with showStatus false the icon is always
        // hidden, and with true it is shown only if a status matched.
        holder.statusIcon.setVisibility(showStatus && status != null ? View.VISIBLE : View.GONE);

        return convertView;
    }

    /**
     * Changes only this flag; rows already on screen keep their current icon until they are bound
     * again.
     */
    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    /**
     * Filled by x.view().inject from the annotated ids; statusIcon and topDivider are the views
     * this holder adds to the reward list holder.
     */
    static class RewardStatusHolder {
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
        @ViewInject(R.id.iv_reward_status)
        ImageView statusIcon;
        @ViewInject(R.id.view_top_divider)
        View topDivider;
    }
}
