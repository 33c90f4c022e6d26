/*
 * Shows a list of location sign-in records, one VisitSignEntity per row, in the
 * item_crm_visit_sign layout without the company row. getView reuses rows through a holder stored
 * in the view tag. It writes the description, the formatted sign time and the place name, and
 * fills a four-column photo grid whose taps open the picture viewer. Taps on the description,
 * address, time and map icon send the row position to itemClickListener when one is present. Here
 * the map icon has no other action.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.crm.VisitSignEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.d.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位签到列表
 */
public class VisitSignAdapter extends BaseListAdapter<VisitSignEntity> {

    /**
     * Target for row-tap callbacks. Every tap checks it for null before calling it.
     */
    private OnItemActionListener itemClickListener;

    private static class VisitSignViewHolder {
        TextView timeView;
        TextView addressView;
        TextView descView;
        ImageView iconView;
        NoScrollGridView imageGrid;
    }

    public VisitSignAdapter(Context context, List<VisitSignEntity> items) {
        super(context, items);
    }

    /**
     * An empty id list hides the grid. Otherwise each id becomes a URL through
     * AppHelper.getImageUrl and the photos are shown with no add button. The grid's item position
     * indexes straight into imageUrls, so tapping the third photo opens the viewer at index 2.
     */
    private void bindImages(NoScrollGridView imageGrid, List<String> imageList) {
        if (isListEmpty(imageList)) {
            imageGrid.setVisibility(View.GONE);
            return;
        }
        imageGrid.setNumColumns(4);
        imageGrid.setVisibility(View.VISIBLE);
        final ArrayList<String> imageUrls = new ArrayList<String>();
        for (String imgID : imageList) {
            imageUrls.add(AppHelper.getImageUrl(imgID));
        }
        PhotoGridAdapter imageAdapter = new PhotoGridAdapter(context, imageUrls, imageList.size());
        imageAdapter.setShowAddButton(false);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The viewer is started only when the adapter's context is an Activity.
                if (context instanceof Activity) {
                    BigPictureActivity.startPictureViewer(context, imageUrls, position);
                }
            }
        });
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VisitSignViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new VisitSignViewHolder();
            convertView = inflater.inflate(R.layout.item_crm_visit_sign, null);
            convertView.setTag(viewHolder);
            viewHolder.addressView = (TextView) convertView
                    .findViewById(R.id.textViewAddress);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.textViewTime);
            viewHolder.descView = (TextView) convertView
                    .findViewById(R.id.textViewContent);
            viewHolder.imageGrid = (NoScrollGridView) convertView
                    .findViewById(R.id.imageGrid);
            // The map image here only carries the row-tap listener.
            viewHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.imageViewMap);
        } else {
            viewHolder = (VisitSignViewHolder) convertView.getTag();
        }

        // Reads the backing list directly by position. A null element leaves every text view and
        // the grid as they were.
        final VisitSignEntity signEntity = items.get(position);

        // Made at each bind so it captures the current position, and a recycled view reports the
        // index it now shows.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onIndexSelected(position);
                }
            }
        };
        viewHolder.descView.setOnClickListener(onClickListener);
        viewHolder.addressView.setOnClickListener(onClickListener);
        viewHolder.timeView.setOnClickListener(onClickListener);
        viewHolder.iconView.setOnClickListener(onClickListener);

        // Time and address are cleared when there is no location, so a recycled row does not keep
        // the earlier row's values.
        if (signEntity != null) {
            viewHolder.descView.setText(signEntity.getDescription());

            final LocationEntity location = signEntity.getLocation();
            // The grid is rebound before the location check, so it reflects the current entity
            // even when there is no location.
            bindImages(viewHolder.imageGrid, signEntity.getImgIdList());
            if (location != null) {
                // The sign time is formatted with TimeUtil.longToYearMonthDayTime before display,
                // and the address shows the location's name.
                viewHolder.timeView.setText(com.fenrebex.personneltreasure.util.TimeUtil
                        .longToYearMonthDayTime(location.getSignTime()));
                viewHolder.addressView.setText(location.getLocationName());
            } else {
                viewHolder.timeView.setText("");
                viewHolder.addressView.setText("");
            }
        }

        return convertView;
    }
}
