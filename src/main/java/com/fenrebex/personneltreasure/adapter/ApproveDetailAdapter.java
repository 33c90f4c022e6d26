/*
 * Renders an approval trail, one row per ApproveEntity with the approver's avatar, name,
 * department, position, an optional remark and a status cell. getView reuses rows through a holder
 * kept in the view's tag. Before binding it clears the text fields and hides the status icon and
 * department block, then fills them from the entity. The status cell depends on the entity's
 * status as mapped by ApprovalStatus.fromType: some statuses show only their name, some an icon
 * plus a timestamp, and some a timestamp and name on two lines. A null entity leaves the row in
 * its cleared state.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.ApprovalStatus;
import com.fenrebex.personneltreasure.bean.ApproveEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class ApproveDetailAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<ApproveEntity> items;

    /**
     * Built once per adapter and passed to every avatar load.
     */
    private DisplayImageOptions photoOptions;

    public ApproveDetailAdapter(Context context, List<ApproveEntity> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApproveDetailViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.approve_detail_row, null);
            // The row background and the status circle background do not depend on the item, so
            // they are set only when a row is first inflated.
            convertView.setBackgroundColor(ContextCompat.getColor(
                    AppHelper.getAppContext(), R.color.color_background_row));

            holder = new ApproveDetailViewHolder();
            convertView.setTag(holder);

            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.status_layout);
            holder.statusLayout.setBackgroundResource(R.drawable.bg_circle_gray);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.approver_avatar);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.deptView = (TextView) convertView.findViewById(R.id.dept);
            holder.positionView = (TextView) convertView.findViewById(R.id.position);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.contentView = (TextView) convertView.findViewById(R.id.content);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.status_icon);
            holder.deptLayout = (LinearLayout) convertView.findViewById(R.id.dept_layout);

        } else {
            holder = (ApproveDetailViewHolder) convertView.getTag();
        }
        ApproveEntity entity = items.get(position);
        // Cleared on every bind because convertView may still hold another approver's text;
        // without this, a row with a blank department, position or content would show stale
        // values.
        holder.deptView.setText("");
        holder.positionView.setText("");
        holder.contentView.setText("");
        holder.timeView.setText("");
        holder.statusIcon.setVisibility(View.GONE);
        holder.deptLayout.setVisibility(View.GONE);
        if (entity != null) {
            // The image URL is completed by AppHelper.getImageUrl before the loader displays it
            // into the avatar view.
            ImageViewAware imageViewAware = new ImageViewAware(holder.avatarView, false);
            String imgUrl = AppHelper.getImageUrl(entity.getImgUrl());
            ImageLoader.getInstance().displayImage(imgUrl, imageViewAware, photoOptions);
            holder.nameView.setText(entity.getName());
            // The department block starts INVISIBLE, keeping its space, and turns VISIBLE if
            // either department or position is non-blank; for example, a blank dept with a
            // position set shows the block with only the position text.
            holder.deptLayout.setVisibility(View.INVISIBLE);
            if (StringMoneyUtils.isNotBlank(entity.getDept())) {
                holder.deptView.setText(entity.getDept());
                holder.deptLayout.setVisibility(View.VISIBLE);
            }
            if (StringMoneyUtils.isNotBlank(entity.getPosition())) {
                holder.positionView.setText(entity.getPosition());
                holder.deptLayout.setVisibility(View.VISIBLE);
            }
            // A blank remark collapses the whole content block rather than leaving an empty line.
            if (StringMoneyUtils.isBlank(entity.getContent())) {
                holder.contentLayout.setVisibility(View.GONE);
            } else {
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.contentView.setText(entity.getContent());
            }
            // When fromType yields null, the status cell stays cleared: empty time text and a
            // hidden icon.
            ApprovalStatus status = ApprovalStatus.fromType(entity.getStatus());
            if (status != null) {
                switch (status) {
                    case WAITING_HR_APPROVAL:
                    case REASSIGN:
                    case NO_APPROVED:
                        // 没有图标, 显示状态
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.timeView.setText(status.getName());
                        break;
                    case PASSED:
                    case REJECTED:
                    case CANCEL:
                    case CANCEL_PROCESSING:
                    case CANCEL_APPROVED:
                        // 显示图标和时间
                        holder.statusIcon.setBackgroundResource(status.getResourceId());
                        // The icon resource comes from the status itself, and the time text is
                        // entity.getTime formatted by TimeUtil.
                        holder.timeView.setText(TimeUtil.longToYearMonthDayTime(entity.getTime()));
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        break;
                    case ARCHIVE:
                    case CANCEL_DENIED:
                        // 显示时间+状态
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.timeView.setText(TimeUtil.longToYearMonthDayTime(entity.getTime())
                                                        + "\n" + status.getName());
                        break;
                    default:
                        break;
                }
            }
        }
        return convertView;
    }


    /**
     * Holds a row's child views so getView looks them up only once per inflated row; statusLayout
     * is used only when the row is inflated.
     */
    static class ApproveDetailViewHolder {

        TextView nameView;

        TextView deptView;

        TextView positionView;

        TextView timeView;

        ImageView statusIcon;

        TextView contentView;

        CircleImageView avatarView;

        LinearLayout contentLayout;

        LinearLayout statusLayout;

        LinearLayout deptLayout;

    }

}
