/*
 * Fills course list rows with each course's name and a cover image loaded through the base
 * adapter's image loader, using rounded display options built once in the constructor. Rows are
 * recycled through a view holder whose fields xUtils injects from annotations. getCourseIdAt lets
 * callers map a clicked position back to its course ID.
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
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CourseAdapter extends BaseListAdapter<CourseEntity> {
    /**
     * Shared by every row, so the rounding and placeholder settings are built once per adapter
     * rather than on each getView call.
     */
    private DisplayImageOptions coverOptions;

    public CourseAdapter(Context context, List<CourseEntity> list) {
        super(context, list);
        coverOptions = ImageLoaderOptionsUtil.getRoundOptions(0, 2131231044);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(2131427634, null);
            holder = new CourseViewHolder();
            // xUtils fills the holder's annotated fields from the inflated row, and the holder is
            // then stored as the tag so later recycles skip both steps.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (CourseViewHolder) convertView.getTag();
        }

        // Cleared first so a recycled row whose item is null does not keep the previous course's
        // title.
        holder.titleView.setText("");
        CourseEntity course = items.get(position);
        if (course != null) {
            holder.titleView.setText(course.getName());
            super.loadImage(new ImageViewAware(holder.coverView, false), course.getCoverImgId(),
                            false, coverOptions);
        }

        return convertView;
    }

    /**
     * Returns null when the item at that position is null.
     */
    public String getCourseIdAt(int position) {
        BaseCourseEntity course = items.get(position);
        return course == null ? null : course.getCourseId();
    }

    static class CourseViewHolder {
        @ViewInject(R.id.iv_course_coverimg) ImageView coverView;
        @ViewInject(R.id.tv_course_name) TextView titleView;
    }
}
