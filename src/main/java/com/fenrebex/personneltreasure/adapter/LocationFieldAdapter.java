/*
 * Renders form rows from string maps, each giving a label, a value and optionally a latitude and
 * longitude; the location icon is shown only when both coordinates are present. For the fee and
 * amount labels, once setApplyInfo has supplied a non-empty applyType, the value gets an appended
 * colored, underlined link text whose click opens ApplyAccountDetailActivity with the stored apply
 * id and type. getLocation and getLocationList turn the same maps into LocationEntity objects for
 * rows that have coordinates.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.ApplyAccountDetailActivity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.SpannableStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocationFieldAdapter extends BaseListAdapter<Map<String, String>> {

    /**
     * applyId and applyType are written only by setApplyInfo and are read both when a row is bound
     * and when the link is clicked.
     */
    private String applyId;
    private String applyType;

    static class LocationFieldHolder {
        TextView labelView;
        TextView valueView;
        ImageView locationIcon;
    }

    public LocationFieldAdapter(Context context, List<Map<String, String>> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The listener reads applyId and applyType from the adapter's fields at click time, so it
        // uses the values current when the user taps, not those present at bind time.
        View.OnClickListener onAnalysisDetailsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplyAccountDetailActivity.start(context, applyId, applyType);
            }
        };
        LocationFieldHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_form_location, null);
            holder = new LocationFieldHolder();
            convertView.setTag(holder);
            LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.layout_row_bg);
            holder.labelView = (TextView) convertView.findViewById(R.id.label_value);
            holder.valueView = (TextView) convertView.findViewById(R.id.label_name);
            holder.locationIcon = (ImageView) convertView.findViewById(R.id.btn_location);
        } else {
            holder = (LocationFieldHolder) convertView.getTag();
        }
        Map<String, String> map = items.get(position);
        // A missing label key yields an empty label rather than null.
        holder.labelView.setText(map.containsKey("fenrebex_value_label") ? map.get("fenrebex_value_label") : "");
        if (map.containsKey("fenrebex_value")) {
            // The link is added only when applyType is non-empty and the label equals one of three
            // string resources; every other row shows the raw value.
            if (CheckUtils.isNotEmpty(applyType) && (CommonUtil.getString(R.string.business_fee).equals(map.get("fenrebex_value_label"))
                    || CommonUtil.getString(R.string.business_amount1).equals(map.get("fenrebex_value_label"))
                    || CommonUtil.getString(R.string.business_amount2).equals(map.get("fenrebex_value_label")))) {

                // The value comes first and the link text is appended after it in the same
                // builder, so both appear in one TextView.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(map.get("fenrebex_value"));
                SpannableStringBuilder ssb = new SpannableStringBuilder(CommonUtil.getString(R.string.text_account_analysis));
                ssb = SpannableStringUtil.addForeColorSpan(ssb, CommonUtil.getColor(R.color.color_007bfc));
                ssb = SpannableStringUtil.addUnderLineSpan(ssb);
                spannableStringBuilder.append(ssb);

                holder.valueView.setText(spannableStringBuilder);
                holder.valueView.setOnClickListener(onAnalysisDetailsClickListener);
            } else {
                holder.valueView.setText(map.get("fenrebex_value"));
            }
        } else {
            holder.valueView.setText("");
        }
        // Both keys must be present for the icon to show; their values are not checked here.
        holder.locationIcon.setVisibility(map.containsKey("latitude") && map.containsKey("longitude") ? View.VISIBLE : View.GONE);
        return convertView;
    }


    /**
     * Returns null when the map is empty or lacks either coordinate key.
     */
    public LocationEntity getLocation(int position) {
        Map<String, String> map = super.getItem(position);
        if (super.isMapEmpty(map) || !map.containsKey("latitude") || !map.containsKey("longitude")) {
            return null;
        }
        LocationEntity locationEntity = new LocationEntity();
        // Both coordinates are parsed inside one try, so a failure on latitude also skips
        // longitude, and the entity is still returned with whatever had been set.
        try {
            locationEntity.setLatitude(Double.parseDouble(map.get("latitude")));
            locationEntity.setLongitude(Double.parseDouble(map.get("longitude")));
        } catch (Exception e) {
            //igore
        }
        locationEntity.setLocationName(map.get("fenrebex_value"));
        return locationEntity;
    }

    /**
     * Passes every position through getLocation and keeps only non-null results with a non-blank
     * name, in row order; for example, five rows of which two have coordinates and a name give a
     * list of two.
     */
    public List<LocationEntity> getLocationList() {
        List<LocationEntity> locationEntities = new ArrayList<>();
        if (super.isListEmpty(items)) {
            return locationEntities;
        }
        for (int i = 0; i < items.size(); i++) {
            LocationEntity locationEntity = getLocation(i);
            if (locationEntity != null && StringMoneyUtils.isNotBlank(locationEntity.getLocationName())) {
                locationEntities.add(locationEntity);
            }
        }
        return locationEntities;
    }

    /**
     * Takes effect the next time rows are bound, since getView checks applyType on each bind.
     */
    public void setApplyInfo(String applyId, String applyType) {
        this.applyId = applyId;
        this.applyType = applyType;
    }
}
