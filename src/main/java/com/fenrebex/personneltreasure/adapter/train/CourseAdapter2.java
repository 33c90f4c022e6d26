/*
 * Binds a list of course entities to list rows, reusing row views through a holder whose fields
 * are filled by annotation injection and kept in the row's tag. Each row shows the course name,
 * and the score and credit formatted to two decimals. The cover image is loaded through the base
 * adapter with rounded display options, and a helper maps a row position back to its course id.
 */
package com.fenrebex.personneltreasure.adapter.train;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.BaseCourseEntity;
import com.fenrebex.personneltreasure.bean.CourseEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseAdapter2 extends BaseListAdapter<CourseEntity> {

    /**
     * One options object is built per adapter and reused for every row's cover load.
     */
    private DisplayImageOptions displayOptions
            = ImageLoaderOptionsUtil.getRoundOptions(0, R.drawable.common_default_dot);


    public CourseAdapter2(Context context, List<CourseEntity> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder viewHolder;
        // A row is inflated only when the list offers no view to reuse; the holder is injected
        // once and stored as the view's tag, so later calls skip the id lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.train_course_list_item_new_layout, null);
            viewHolder = new CourseViewHolder();
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseViewHolder) convertView.getTag();
        }
        // A reused view still shows its previous course, so the texts are cleared and the badge
        // made visible before binding; with a null item the row stays in this blank state.
        viewHolder.creditText.setText("");
        viewHolder.nameText.setText("");
        viewHolder.scoreText.setText("");
        viewHolder.badgeIcon.setVisibility(View.VISIBLE);

        CourseEntity item = super.items.get(position);
        if (item != null) {
            viewHolder.nameText.setText(item.getName());
            // Example: a score of 87.456 becomes the score label followed by "87.46";
            // String.format uses the default locale, so the decimal mark can differ by device
            // language.
            String s = AppHelper.getString2(R.string.train_course_item_score) + String.format("%.2f", item.getScore());
            viewHolder.scoreText.setText(s);
            s = AppHelper.getString2(R.string.credit) + String.format("%.2f", item.getCredit());
            viewHolder.creditText.setText(s);
            // The cover is requested by its id through the base adapter's loader with the shared
            // round options; the false flags are passed through as given.
            super.loadImage(new ImageViewAware(viewHolder.coverImage, false),
                    item.getCoverImgId(), false, displayOptions);
        }
        return convertView;
    }

    /**
     * Returns null when the position holds a null entry; a position outside the list fails in
     * List.get instead of returning null.
     */
    public String getCourseIdAt(int position) {
        String courseId = null;
        BaseCourseEntity item = super.items.get(position);
        if (item != null && item != null) {
            courseId = item.getCourseId();
        }
        return courseId;
    }

    /**
     * Each field is bound to the layout id in its ViewInject annotation when getView injects a new
     * holder.
     */
    static class CourseViewHolder {

        @ViewInject(R.id.train_course_list_item_apply_icon)
        ImageView badgeIcon;// 标签图标

        @ViewInject(R.id.train_course_list_item_cover)
        ImageView coverImage;// 课程封面

        @ViewInject(R.id.train_course_list_item_credit)
        TextView creditText;// 课程学分

        @ViewInject(R.id.train_course_list_item_name)
        TextView nameText;// 课程名称

        @ViewInject(R.id.train_course_list_item_score)
        TextView scoreText;// 课程分数

    }
}
