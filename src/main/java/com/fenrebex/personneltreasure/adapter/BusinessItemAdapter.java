/*
 * Binds a list of business entries to rows showing a title, a start time, an end time and an
 * optional colored status. getView inflates list_item_business only when it gets no view to reuse,
 * caches the row's child views in a BusinessItemHolder stored as the view's tag, and rebinds that
 * holder for each position. Position 0 is a header row whose time cells show column titles in
 * larger text. The status column is filled only while showStatus is true.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.BusinessItemEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class BusinessItemAdapter extends BaseAdapter {

    private List<BusinessItemEntity> items;
    /**
     * Set to false in the constructor; getView reads it on each bind to decide whether the status
     * text, divider, weight and color are applied.
     */
    private boolean showStatus;
    private LayoutInflater inflater;

    public BusinessItemAdapter(Context context, List<BusinessItemEntity> items) {
        this.items = items;
        this.showStatus = false;
        inflater = LayoutInflater.from(context);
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
        // Row ids are the positions themselves, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated, not
     * every time a row is rebound while scrolling.
     */
    static class BusinessItemHolder {
        TextView titleView;

        TextView statusView;

        TextView startTimeView;

        TextView endTimeView;

        LinearLayout statusLayout;
        View statusDivider;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BusinessItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_business, null);
            holder = new BusinessItemHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.label_value);
            holder.statusView = (TextView) convertView.findViewById(R.id.status_textview);
            holder.startTimeView = (TextView) convertView.findViewById(R.id.start_time_textview);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.end_time_textview);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.status_layout);
            holder.statusDivider = convertView.findViewById(R.id.status_divider);
            convertView.setTag(holder);
        } else {
            holder = (BusinessItemHolder) convertView.getTag();
        }
        BusinessItemEntity entity = items.get(position);

        if (showStatus) {
            // The row's weight sum is set to 7 only while the status column is shown.
            holder.statusLayout.setWeightSum(7);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusDivider.setVisibility(View.VISIBLE);
            Context context = AppHelper.getAppContext();
            // When fromType returns null, the status text and color are left as they were.
            PaymentStatus statusEnum = PaymentStatus.fromType(entity.getStatus());
            if (statusEnum != null) {
                // Status groups get separate colors: the two processing states and waiting for HR
                // approval share one, passed has another, and rejected and cancel share a third;
                // any other value keeps the current color.
                switch (statusEnum) {
                    case CANCEL_PROCESSING:
                    case PROCESSING:
                    case WAITING_HR_APPROVAL:
                        holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_f16352));
                        break;
                    case PASSED:
                        holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_00cc52));
                        break;
                    case REJECTED:
                    case CANCEL:
                        holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_s8));
                        break;
                    default:
                        break;
                }
                holder.statusView.setText(statusEnum.getName());

            }
        }

        // Title and both times are written for every row, including position 0, whose time cells
        // are then overwritten with column titles below.
        holder.titleView.setText(entity.getTitle());
        holder.startTimeView.setText(TimeUtil.longToYearMonthDayTime(entity.getStartTime()));
        holder.endTimeView.setText(TimeUtil.longToYearMonthDayTime(entity.getEndTime()));

        // Sizes are set on both branches because views are recycled: a view bound at position 0
        // with size 16 is reset to 14 when it is later reused for position 5.
        if (position == 0) {
            holder.startTimeView.setText(AppHelper.getString2(R.string.start_time_title));
            holder.endTimeView.setText(AppHelper.getString2(R.string.end_time_title));
            holder.titleView.setTextSize(16);
            holder.startTimeView.setTextSize(16);
            holder.endTimeView.setTextSize(16);
        } else {
            holder.titleView.setTextSize(14);
            holder.startTimeView.setTextSize(14);
            holder.endTimeView.setTextSize(14);
        }

        return convertView;
    }

}
