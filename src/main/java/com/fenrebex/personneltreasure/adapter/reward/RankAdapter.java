/*
 * Fills the rows of a reward ranking list, where each item is a map keyed by class name that may
 * hold an EmployeeEntity and a RewardRankEntity. getView reuses each row's holder through the view
 * tag and first resets every field, so a recycled row keeps nothing from its last item. It then
 * fills in the employee's photo, name, department and position, followed by the rank badge or rank
 * text and the reward total. The star-shaped reward icon is loaded once through ImageLoader and
 * kept in rewardBitmap, which all rows share. getStaffId reads the same map layout so a caller can
 * find out which staff member a row belongs to.
 */
package com.fenrebex.personneltreasure.adapter.reward;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;
import java.util.Map;

public class RankAdapter extends BaseListAdapter<Map<String, Object>> {

    // Reward icon is the same for every row, so it is loaded once and reused.
    private Bitmap rewardBitmap = null;

    public RankAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Does nothing for a null view; otherwise it makes the view visible before queuing the
     * asynchronous load, so the image appears in a shown view.
     */
    private void displayImage(ImageView imageView, String imgUrl, DisplayImageOptions options) {
        if (null == imageView) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageViewAware imageAware = new ImageViewAware(imageView, false);
        ImageLoader.getInstance().displayImage(imgUrl, imageAware, options);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and bound only once, and its holder is stored in the tag; a
        // recycled convertView just reads that holder back.
        if (convertView == null) {
            convertView = inflater.inflate(2131427774, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = items.get(position);

        // The reset comes before any data check, so a row whose map lacks an entity shows blanks
        // instead of the previous item's values.
        viewHolder.tvDept.setText("");
        viewHolder.tvPosition.setText("");
        viewHolder.tvEmployeeName.setText("");
        viewHolder.ivRankNo.setVisibility(View.GONE);
        // INVISIBLE keeps the rank text's space in the layout, while the badge uses GONE and gives
        // up its space.
        viewHolder.tvRankNumber.setVisibility(View.INVISIBLE);
        viewHolder.tvRewardTotal.setText("");
        // This view shows only on the first row; for example, position 0 is visible and positions
        // 1 and up are gone.
        viewHolder.view.setVisibility(0 == position ? View.VISIBLE : View.GONE);
        final ImageView rewardImage = viewHolder.ivReward;
        // While the cache is empty, every row bound starts its own load. The first non-null result
        // fills rewardBitmap, and rows bound after that set the bitmap directly with no load.
        if (null == rewardBitmap) {
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(AppHelper.getStarImageId()), rewardImage,
                    ImageLoaderOptionsUtil.getRewardOptions(),
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null) {
                                rewardBitmap = loadedImage;
                                rewardImage.setImageBitmap(rewardBitmap);
                            }
                        }
                    });
        } else {
            rewardImage.setImageBitmap(rewardBitmap);
        }

        // Each text field is overwritten only when its value is not blank; otherwise it keeps the
        // empty text set by the reset.
        if (map != null && map.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employeeEntity = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
            if (employeeEntity != null) {
                displayImage(viewHolder.civRankPhoto, AppHelper.getImageUrl(employeeEntity.getStaffImgUrl()),
                        ImageLoaderOptionsUtil.getUserPhotoOptions());

                if (StringMoneyUtils.isNotBlank(employeeEntity.getStaffName())) {
                    viewHolder.tvEmployeeName.setText(employeeEntity.getStaffName());
                }
                if (StringMoneyUtils.isNotBlank(employeeEntity.getDepartmentName())) {
                    viewHolder.tvDept.setText(employeeEntity.getDepartmentName());
                }
                if (StringMoneyUtils.isNotBlank(employeeEntity.getPositionName())) {
                    viewHolder.tvPosition.setText(employeeEntity.getPositionName());
                }
            }
        }

        if (map != null && map.containsKey(RewardRankEntity.class.getName())) {
            RewardRankEntity rankEntity = (RewardRankEntity) map
                    .get(RewardRankEntity.class.getName());
            // For example, rank 1, 2 or 3 shows its own badge drawable, and rank 5 hides the badge
            // and shows "No.5" as text instead.
            if (rankEntity != null) {
                // The top three ranks are shown as badges, the rest as text.
                if (1 == rankEntity.getRankNumber().intValue()) {
                    viewHolder.ivRankNo.setImageResource(2131231369);
                    viewHolder.ivRankNo.setVisibility(View.VISIBLE);
                } else if (2 == rankEntity.getRankNumber().intValue()) {
                    viewHolder.ivRankNo.setImageResource(2131231370);
                    viewHolder.ivRankNo.setVisibility(View.VISIBLE);
                } else if (3 == rankEntity.getRankNumber().intValue()) {
                    viewHolder.ivRankNo.setImageResource(2131231371);
                    viewHolder.ivRankNo.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivRankNo.setVisibility(View.GONE);
                    viewHolder.tvRankNumber.setText("No." + rankEntity.getRankNumber());
                    viewHolder.tvRankNumber.setVisibility(View.VISIBLE);
                }
                // The count is turned into text by string concatenation.
                viewHolder.tvRewardTotal.setText(rankEntity.getTotalCount() + "");
            }
        }
        return convertView;
    }

    /**
     * Returns "" when the map is null, lacks the EmployeeEntity key or holds a null entity;
     * otherwise it returns that entity's staff id.
     */
    public String getStaffId(int position) {
        Map<String, Object> map = items.get(position);
        EmployeeEntity employeeEntity = null;
        if (map != null && map.containsKey(EmployeeEntity.class.getName())) {
            employeeEntity = (EmployeeEntity) map.get(EmployeeEntity.class.getName());
        }
        return employeeEntity != null ? employeeEntity.getStaffId() : "";
    }

    /**
     * Its fields are filled by ButterKnife.bind, which uses the generated
     * RankAdapter$ViewHolder_ViewBinding and its id lookups.
     */
    static class ViewHolder {
        @BindView(R.id.tv_employee_name)
        TextView tvEmployeeName;
        @BindView(R.id.tv_dept)
        TextView tvDept;
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.iv_reward)
        ImageView ivReward;
        @BindView(R.id.tv_reward_total)
        TextView tvRewardTotal;
        @BindView(R.id.tv_rank_no)
        TextView tvRankNumber;
        @BindView(R.id.ll_rank_info)
        LinearLayout llRankInfo;
        @BindView(R.id.civ_rank_photo)
        CircleImageView civRankPhoto;
        @BindView(R.id.iv_rank_no)
        ImageView ivRankNo;
        @BindView(R.id.view)
        View view;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
