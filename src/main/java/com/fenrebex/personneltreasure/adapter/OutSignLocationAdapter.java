/*
 * Shows out-of-office sign-in records, one per row, each with a formatted sign time, a location
 * name, a location icon and an optional reason line. getView first clears every text and hides the
 * icon, then fills in only what the entity provides, so a recycled row shows no data from its
 * previous record.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.OutSignLocationEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class OutSignLocationAdapter extends BaseListAdapter<OutSignLocationEntity> {

    public OutSignLocationAdapter(Context context, List<OutSignLocationEntity> items) {
        super(context, items);
    }

    class OutSignLocationHolder {

        TextView timeView;

        TextView locationView;

        TextView reasonView;
        ImageView iconView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OutSignLocationHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_sign_location, null);
            holder = new OutSignLocationHolder();
            convertView.setTag(holder);

            holder.timeView = (TextView) convertView.findViewById(R.id.time_textview);
            holder.locationView = (TextView) convertView.findViewById(R.id.location_textview);
            holder.reasonView = (TextView) convertView.findViewById(R.id.reason_textview);
            holder.iconView = (ImageView)convertView.findViewById(R.id.btn_location);

        } else {
            holder = (OutSignLocationHolder) convertView.getTag();
        }

        OutSignLocationEntity entity = items.get(position);

        // Because of this reset, a null entity leaves the row blank with the icon hidden.
        holder.timeView.setText("");
        holder.locationView.setText("");
        holder.reasonView.setText("");
        holder.iconView.setVisibility(View.GONE);

        if (entity != null) {

            // A null sign time leaves the time cell empty instead of being formatted.
            if(entity.getSignTime() != null){
                holder.timeView.setText(TimeUtil.longToYearMonthDayTime(entity.getSignTime()));
            }
            // The icon is shown for every non-null entity, whatever its location name.
            holder.iconView.setVisibility(View.VISIBLE);
            holder.locationView.setText(entity.getLocationName());

            // A non-blank reason is shown after a title prefix; a blank one hides the reason line
            // entirely.
            if (!StringMoneyUtils.isBlank(entity.getReason())) {
                holder.reasonView.setText(AppHelper.getString2(R.string.outsign_reason_title) +entity.getReason());
                holder.reasonView.setVisibility(View.VISIBLE);
            } else {
                holder.reasonView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
