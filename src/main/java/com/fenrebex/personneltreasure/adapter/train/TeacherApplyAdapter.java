/*
 * Binds teacher-application entries to list rows, reusing views through an injected holder kept in
 * each row's tag. Each row shows a prefixed name and a length whose hour unit depends on the app
 * language. A PaymentStatus looked up from the entry's status code supplies the status icon, the
 * container background and the avatar image together, and a helper returns the application id at a
 * position.
 */
package com.fenrebex.personneltreasure.adapter.train;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.TeacherApplyEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TeacherApplyAdapter extends BaseListAdapter<TeacherApplyEntity> {

    public TeacherApplyAdapter(Context context, List<TeacherApplyEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherApplyViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.train_teacher_apply_list_item, null);
            viewHolder = new TeacherApplyViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherApplyViewHolder) convertView.getTag();
        }
        // Clearing before binding stops a reused row from showing the previous entry; the tag text
        // is hidden and nothing in this method shows it again, and the status icon reappears only
        // when a status is found.
        viewHolder.nameText.setText("");
        viewHolder.tagText.setVisibility(View.GONE);
        viewHolder.lengthText.setText("");
        viewHolder.statusIcon.setVisibility(View.GONE);

        // Reads through the base adapter's getItem, so a null result leaves the row in the cleared
        // state.
        TeacherApplyEntity item = super.getItem(position);
        if (item != null) {
            viewHolder.nameText.setText(AppHelper.getString2(R.string.device_name) + item.getName());
            // Example: a length of 12 reads as the label followed by "12小时" when the app is in
            // Chinese and "12h" otherwise; the length is concatenated as is, with no number
            // formatting.
            String s = AppHelper.getString2(R.string.car_total_length)
                    + item.getLength() + (AppHelper.isChinese() ? "小时" : "h");
            viewHolder.lengthText.setText(s);
            // When the lookup gives null, the icon stays hidden and the background and avatar are
            // not touched, so they keep the values from the view's earlier use.
            PaymentStatus status = PaymentStatus.fromType(item.getStatus());
            if (status != null) {
                viewHolder.statusIcon.setImageResource(status.getStatusId());
                viewHolder.statusIcon.setVisibility(View.VISIBLE);
                viewHolder.statusContainer.setBackgroundResource(status.getBackId());
                viewHolder.avatarImage.setImageResource(status.getLabelId());
            }
        }
        return convertView;
    }

    /**
     * Returns null for a null entry, the same case in which getView leaves the row blank.
     */
    public String getTrainerApplyIdAt(int position) {
        String trainerApplyId = null;
        TeacherApplyEntity item = super.getItem(position);
        if (item != null) {
            trainerApplyId = item.getTrainerApplyId();
        }
        return trainerApplyId;
    }

    /**
     * Each field is bound to the layout id in its ViewInject annotation when getView injects a new
     * holder.
     */
    private static class TeacherApplyViewHolder {

        @ViewInject(R.id.train_teacher_apply_item_avatar)
        CircleImageView avatarImage;// 标签图像

        @ViewInject(R.id.train_teacher_apply_item_container)
        LinearLayout statusContainer;// 标签容器

        @ViewInject(R.id.train_teacher_apply_item_icon)
        ImageView statusIcon;// 状态图标

        @ViewInject(R.id.train_teacher_apply_item_name)
        TextView nameText;// 申请课程名称

        @ViewInject(R.id.train_teacher_apply_item_tag)
        TextView tagText;// 标签名字

        @ViewInject(R.id.train_teacher_apply_item_offer)
        TextView lengthText;// 课程长度
    }
}
