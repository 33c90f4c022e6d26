/*
 * Binds visit records to rows of the item_crm_visit_sign layout. Each list item is a map whose
 * entries are keyed by the full class name of ClientEntity or VisitSignEntity and read back
 * through getMapValue. getView recycles rows through a ClientViewHolder kept in the view tag. It
 * fills in the client name, description, sign time, address and a photo grid, and sends taps on
 * the text fields and the map icon to the listener given to setListener. getClientEntity reads the
 * client with the same key, so a caller can turn a reported index back into its client.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivex.mapsdk.MapActivity;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.bean.crm.VisitSignEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.OnItemActionListener;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拜访记录列表
 */
public class ClientVisitAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Receives the row index from taps on a row's text fields, and from taps on the map icon when
     * the row has no sign entity. It stays null until setListener is called, and until then those
     * taps do nothing.
     */
    private OnItemActionListener itemClickListener;
    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ClientViewHolder {
        TextView timeView;
        TextView addressView;
        TextView descView;//文本描述
        ImageView mapButton;
        TextView clientNameView;
        NoScrollGridView imageGrid;
    }

    public ClientVisitAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * Hides the grid when isListEmpty reports the id list empty. Otherwise it turns each image id
     * into a URL through AppHelper.getImageUrl and shows the photos four per row with no add
     * button. For six ids the grid has two rows, and tapping the fifth photo opens the picture
     * viewer on the full URL list at index 4.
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
                // The picture viewer is only started when the adapter's context is an Activity.
                if (context instanceof Activity) {
                    BigPictureActivity.startPictureViewer(context, imageUrls, position);
                }
            }
        });

    }

    /**
     * Replaces any earlier listener, so later taps on every row go to the new one.
     */
    public void setListener(OnItemActionListener clientVisitTabFragment) {
        this.itemClickListener = clientVisitTabFragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClientViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ClientViewHolder();
            convertView = inflater.inflate(R.layout.item_crm_visit_sign, null);
            convertView.setTag(viewHolder);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.textViewAddress);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.textViewTime);
            viewHolder.descView =  convertView
                    .findViewById(R.id.textViewContent);
            viewHolder.imageGrid =  convertView
                    .findViewById(R.id.imageGrid);
            viewHolder.mapButton =  convertView
                    .findViewById(R.id.imageViewMap);

            viewHolder.clientNameView =  convertView
                    .findViewById(R.id.textViewCompany);
            // The company row is switched on only when the view is first inflated.
            // VisitSignAdapter inflates the same layout without touching this row.
            convertView.findViewById(R.id.layoutCompany).setVisibility(View.VISIBLE);
        } else {
            viewHolder = (ClientViewHolder) convertView.getTag();
        }

        // The entries are looked up by the class's full name, which is the same key
        // getClientEntity uses.
        Map<String, Object> map = items.get(position);
        ClientEntity client = (ClientEntity) super.getMapValue(ClientEntity.class
                .getName(), map);
        // The name is written only when a client is present and its name is non-blank. Otherwise
        // the view keeps whatever text it already had.
        if(null != client && StringMoneyUtils.isNotBlank(client.getName())) {
            viewHolder.clientNameView.setText(client.getName());
        }

        final VisitSignEntity signEntity = (VisitSignEntity) super.getMapValue(VisitSignEntity.class
                .getName(), map);

        // A new listener is made at each bind and captures this row's position, so a recycled view
        // reports the index it now shows and not the one it was first bound to.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIndexSelected(position);
                }
            }
        };
        viewHolder.descView.setOnClickListener(onClickListener);
        viewHolder.addressView.setOnClickListener(onClickListener);
        viewHolder.timeView.setOnClickListener(onClickListener);
        viewHolder.mapButton.setOnClickListener(onClickListener);

        // Without a sign entity, the description, time, address and image grid are left as they
        // were. The map icon then keeps the index listener set above.
        if (signEntity != null) {
            viewHolder.descView.setText(signEntity.getDescription());
            final LocationEntity location = signEntity.getLocation();
            bindImages(viewHolder.imageGrid, signEntity.getImgIdList());
            if (location != null) {
                viewHolder.timeView.setText(TimeUtil.longToYearMonthDayTime(location.getSignTime()));
                viewHolder.addressView.setText(location.getLocationName());
            }

            // Replaces the index listener on the map icon. For rows with a sign entity, the icon
            // opens the map at the sign location instead of reporting the index, and it does
            // nothing when the location is null.
            viewHolder.mapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 查看地图
                    if (location != null) {
                        MapActivity.launch(context, location.getLatitude(), location.getLongitude());
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Reads the item at position with the same class-name key as getView and returns whatever
     * getMapValue yields for it, cast to ClientEntity.
     */
    public ClientEntity getClientEntity(int position) {
        Map<String, Object> map = items.get(position);
        ClientEntity client = (ClientEntity) super.getMapValue(ClientEntity.class
                .getName(), map);
        return client;
    }
}
