/*
 * Renders daily-summary rows from maps that hold a DailySummaryEntity under that class's fully
 * qualified name and an optional "commentList" of comment maps. getView resets the row and fills
 * progress, date and description from the entity. It also wires the title and arrow to report the
 * row's summary id to the registered DailySummaryClickListener. Nested comments are shown through
 * an inner SubCommentAdapter in a NoScrollListView. findPositionBySummaryId goes the other way,
 * from an id back to a position, and both directions rely on getSummaryIdAt reading the same
 * class-name key.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.CommentEntity;
import com.fenrebex.personneltreasure.bean.DailySummaryEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DailySummaryAdapter extends BaseListAdapter<Map<String, Object>> {

    public DailySummaryAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    /**
     * Optional click callback; while it is null, taps on the title and arrow do nothing.
     */
    private DailySummaryClickListener listener = null;

    /**
     * Looks up the entity by DailySummaryEntity's class name and returns its id, or null when the
     * key is absent or maps to null.
     */
    private String getSummaryIdAt(int position) {

        Map<String, Object> dailySummary = super.getItem(position);

        if (dailySummary.containsKey(DailySummaryEntity.class.getName())) {
            DailySummaryEntity dailySummaryEntity = (DailySummaryEntity) dailySummary.get(DailySummaryEntity.class.getName());
            if (dailySummaryEntity != null) {
                return dailySummaryEntity.getSummaryId();
            }
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DailySummaryViewHolder viewHolder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_daily_summary, null);

            viewHolder = new DailySummaryViewHolder();

            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DailySummaryViewHolder) convertView.getTag();
        }

        Map<String, Object> content = super.getItem(position);

        // Text and visibility are reset before the early return below, so an empty map shows a
        // blank row instead of a recycled row's content.
        viewHolder.titleView.setText("");
        viewHolder.progressView.setText("");
        viewHolder.dateView.setText("");

        viewHolder.titleView.setVisibility(View.VISIBLE);
        viewHolder.commentContainer.setVisibility(View.GONE);

        if (super.isMapEmpty(content)) {
            return convertView;
        }

        if (content.containsKey(DailySummaryEntity.class.getName())) {

            DailySummaryEntity dailySummaryEntity = (DailySummaryEntity) content.get(DailySummaryEntity.class.getName());

            if (dailySummaryEntity != null) {

                // The (int) cast drops any fraction, so a progress of 62.8 would show as 62%.
                viewHolder.progressView.setText(AppHelper.getString2(R.string.colon_progress) + (int) dailySummaryEntity.getTaskProgress() + "%");

                viewHolder.dateView.setText(TimeUtil.longToDay(dailySummaryEntity.getCreatedDate()));

                viewHolder.descriptionView.setText(dailySummaryEntity.getTaskDescription());
            }

            // Both listeners look up the summary id at click time from the captured position, not
            // from the entity bound here.
            viewHolder.arrowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onSummaryClick(getSummaryIdAt(position));
                    }
                }
            });

            viewHolder.titleView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSummaryClick(getSummaryIdAt(position));
                    }
                }
            });
        }

        // The list defaults to empty, so a map without "commentList" keeps the comment container
        // hidden. The stored value is cast unchecked, so it must be a list of maps.
        List<Map<String, Object>> subCommentList = new ArrayList<>();
        if (content.containsKey("commentList")) {
            subCommentList = (List<Map<String, Object>>) content.get("commentList");
        }

        if (!super.isListEmpty(subCommentList)) {

            viewHolder.commentContainer.setVisibility(View.VISIBLE);

            // A fresh SubCommentAdapter is created on each bind, so the nested list always shows
            // this row's own comments.
            viewHolder.commentList.setAdapter(new SubCommentAdapter(context, subCommentList));
        }

        return convertView;
    }

    /**
     * Scans rows in order and returns the index of the first one whose summary id equals
     * summaryId. An id that StringMoneyUtils.isBlank rejects, or no match, gives -1. For ids ["a",
     * null, "b"], searching "b" returns 2.
     */
    public int findPositionBySummaryId(String summaryId) {

        if (StringMoneyUtils.isBlank(summaryId)) {

            return -1;
        }

        if (!super.isListEmpty(items)) {

            for (int i = 0; i < items.size(); i++) {
                if (summaryId.equals(getSummaryIdAt(i))) {
                    return i;
                }
            }
        }

        return -1;
    }

    static class DailySummaryViewHolder {

        @ViewInject(R.id.txt_progress)
        TextView progressView;

        @ViewInject(R.id.txt_date)
        TextView dateView;

        @ViewInject(R.id.txt_description)
        TextView descriptionView;

        @ViewInject(R.id.txt_title)
        TextView titleView;

        @ViewInject(R.id.imageview_arrow)
        ImageView arrowView;

        @ViewInject(R.id.container_comment)
        LinearLayout commentContainer;

        @ViewInject(R.id.list_comment)
        NoScrollListView commentList;
    }

    public void setListener(DailySummaryClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the summary id of a tapped row; the id is null when the row holds no entity.
     */
    public interface DailySummaryClickListener {
        void onSummaryClick(String summaryId);
    }

    /**
     * Nested adapter for one summary's comments. Each map holds an EmployeeEntity and a
     * CommentEntity keyed by their class names, and either may be missing.
     */
    private class SubCommentAdapter extends BaseListAdapter<Map<String, Object>> {

        SubCommentAdapter(Context context, List<Map<String, Object>> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            SubCommentViewHolder viewHolder;

            if (convertView == null) {

                convertView = inflater.inflate(R.layout.list_item_survey_comment, null);

                viewHolder = new SubCommentViewHolder();

                x.view().inject(viewHolder, convertView);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (SubCommentViewHolder) convertView.getTag();
            }

            // Cleared first so that a recycled comment row never shows a previous author, time or
            // content when one entity is missing.
            viewHolder.nameView.setText("");
            viewHolder.timeView.setText("");
            viewHolder.contentView.setText("");

            Map<String, Object> data = super.getItem(position);

            if (!super.isMapEmpty(data)) {

                EmployeeEntity employeeEntity = (EmployeeEntity) data.get(EmployeeEntity.class.getName());

                if (employeeEntity != null) {
                    viewHolder.nameView.setText(employeeEntity.getStaffName());
                }

                CommentEntity commentEntity = (CommentEntity) data.get(CommentEntity.class.getName());

                if (commentEntity != null) {
                    viewHolder.contentView.setText(commentEntity.getCommentContent());
                    viewHolder.timeView.setText(TimeUtil.longToYearMonthDayTime(commentEntity.getCommentTime()));
                }
            }

            return convertView;
        }
    }

    static class SubCommentViewHolder {

        @ViewInject(R.id.txt_comment_name)
        TextView nameView;

        @ViewInject(R.id.txt_comment_time)
        TextView timeView;

        @ViewInject(R.id.txt_comment_content)
        TextView contentView;

    }
}
