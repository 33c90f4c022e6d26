/*
 * Renders course entities as list rows with a name, cover image, instructor, credit and a status
 * icon derived from the training record status. Rows are recycled through an xUtils-injected
 * holder. The three text fields are cleared before binding, and nothing more is bound when the
 * base adapter gives no course for the position. getCourseIdAt maps a row position back to its
 * course id.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.CourseEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseAdapter extends BaseListAdapter<CourseEntity> {

    private DisplayImageOptions photoOptions;

    public CourseAdapter(Context context, List<CourseEntity> list) {
        super(context, list);
        // Uses the getIhrOptions display options rather than the user-photo options that the
        // contact adapters use.
        this.photoOptions = ImageLoaderOptionsUtil.getIhrOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseViewHolder viewHolder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_course, null);

            viewHolder = new CourseViewHolder();

            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (CourseViewHolder) convertView.getTag();
        }

        //初始化, 防止控件复用带来的影响
        viewHolder.creditView.setText("");
        viewHolder.nameView.setText("");
        viewHolder.teacherView.setText("");

        // The course is read after the reset, so a null course leaves a blank row rather than
        // stale text.
        CourseEntity course = super.getItem(position);

        if (course != null) {

            viewHolder.nameView.setText(course.getName());

            // The cover id is passed as the image source to the base adapter's loader.
            super.loadImage(new ImageViewAware(viewHolder.coverView, false),
                    course.getCoverImgId(), false, photoOptions);

            // The instructor and credit lines put a localized label string before the raw value,
            // so a credit of 2 renders as that label followed by "2".
            viewHolder.teacherView.setText(AppHelper.getString2(R.string.colon_instructor) + course.getTeacher());
            viewHolder.creditView.setText(AppHelper.getString2(R.string.colon_courseCredit) + course.getCredit());

            // A null status falls through to the default case. Any status not
            // listed keeps the previous icon.
            switch (String.valueOf(course.getTrainingRecordStatus())) {

                // Matching is on the exact status text, so any difference in case or spelling
                // falls to the default case.
                case "NOT_EXAM":
                    viewHolder.statusView.setImageResource(R.drawable.ic_process);
                    break;

                case "WAITING_HR_APPROVAL":
                    viewHolder.statusView.setImageResource(R.drawable.ic_upload);
                    break;

                case "FAIL":
                    viewHolder.statusView.setImageResource(R.drawable.ic_fail);
                    break;

                case "PASS":
                    viewHolder.statusView.setImageResource(R.drawable.ic_pass);
                    break;

                default:
                    break;
            }
        }

        return convertView;
    }

    /**
     * Returns the course id at position, or null when getItem yields no course.
     */
    public String getCourseIdAt(int position) {

        CourseEntity courseEntity = getItem(position);
        if (courseEntity != null) {
            return courseEntity.getCourseId();
        } else {
            return null;
        }
    }

    /**
     * ViewHolder 中使用 org.xutils.view.annotation.ViewInject 注入控件
     */
    private static class CourseViewHolder {

        @ViewInject(R.id.txt_course_name)
        TextView nameView;

        @ViewInject(R.id.txt_course_credit)
        TextView creditView;

        @ViewInject(R.id.txt_instructor)
        TextView teacherView;

        @ViewInject(R.id.imageView_cover)
        ImageView coverView;

        @ViewInject(R.id.imageview_status)
        ImageView statusView;
    }
}
