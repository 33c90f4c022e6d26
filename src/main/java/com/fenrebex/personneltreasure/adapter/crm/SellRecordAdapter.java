/*
 * Binds follow-up records. Each item map carries a SellRecordEntity under its class name and a
 * contact object under contactDetail, and the contact's runtime type decides which contact rows
 * appear. bindRecord fills three nested views per row: a field list built from createRow maps and
 * a LocationFieldAdapter, a four-column photo grid from the record's image ids, and a file list
 * from its accessories. Field taps, and long-presses on drafts, go to the
 * SellRecordActionListener; photo taps open BigPictureActivity and file taps go to the hosting
 * activity.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.approve.FollowUpType;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.bean.crm.EmailSaleContactEntity;
import com.fenrebex.personneltreasure.bean.crm.SellRecordEntity;
import com.fenrebex.personneltreasure.bean.crm.TelSaleContactEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellRecordAdapter extends BaseListAdapter<Map<String, Object>> {

    /**
     * Null until setActionListener is called. While null, field taps do nothing and long-presses
     * are not consumed.
     */
    private SellRecordActionListener listener;

    public SellRecordAdapter(Context context, List<Map<String, Object>> items) {
        super(context, items);
    }

    private static class SellRecordHolder {
        NoScrollListView contactList;
        NoScrollGridView imageGrid;
        NoScrollListView fileList;
        ImageView draftIcon;
    }

    /**
     * contactInfo is the raw contact object, except that a LocationEntity arrives wrapped in a
     * one-element list.
     */
    public interface SellRecordActionListener {
        void onContactClick(SellRecordEntity record, Object contactInfo);

        void onDraftLongClick(SellRecordEntity record);
    }

    public void setActionListener(SellRecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        SellRecordHolder holder;
        if (convertView == null) {
            holder = new SellRecordHolder();
            v = inflater.inflate(R.layout.item_sell_record, null);
            v.setTag(holder);
            holder.contactList = (NoScrollListView) v.findViewById(R.id.record_fields_lv);
            holder.imageGrid = (NoScrollGridView) v.findViewById(R.id.photos_gv);
            holder.fileList = (NoScrollListView) v.findViewById(R.id.file_list_lv);
            holder.draftIcon = (ImageView) v.findViewById(R.id.draft_iv);
        } else {
            v = convertView;
            holder = (SellRecordHolder) v.getTag();
        }

        Map<String, Object> item = items.get(position);
        SellRecordEntity record = (SellRecordEntity) item.get(SellRecordEntity.class.getName());
        // Kept as Object because its class depends on the follow-up type; bindRecord checks it
        // with instanceof before use.
        Object contact = item.get("contactDetail");

        this.bindRecord(record, contact, holder);

        return v;
    }

    private void bindRecord(final SellRecordEntity record, final Object contact, SellRecordHolder holder) {
        // A null record returns at once and leaves the holder as it is.
        if (record == null) return;

        if (isTrue(record.getIsDraft())) {
            holder.draftIcon.setVisibility(View.VISIBLE);
        } else {
            holder.draftIcon.setVisibility(View.GONE);
        }

        // Rows are added in this order: follow-up time (always), the follow-up way when the type
        // code is known, the type-specific contact rows, then the description when present.
        List<Map<String, String>> list = new ArrayList<>();
        Map<String, String> value;
        value = createRow(AppHelper.getString2(R.string.text_follow_up_time),
                TimeUtil.longToYearMonthDayTime(record.getCreateTime()));
        list.add(value);

        FollowUpType type = FollowUpType.fromType(record.getContactType());
        if (type != null) {
            value = createRow(AppHelper.getString2(R.string.text_way_to_follow_up),
                    type.getName());
            list.add(value);
        }
        // Needs both a visit or sign-in type and a LocationEntity contact; if they don't match, no
        // place row is added. This row map also carries longitude and latitude as strings next to
        // the label and value.
        if ((type == FollowUpType.VISIT || type == FollowUpType.SIGNIN) && contact instanceof LocationEntity) {
            LocationEntity location = (LocationEntity) contact;
            value = createRow(AppHelper.getString2(R.string.text_contact_place_select),
                    location.getLocationName());
            value.put("longitude", location.getLongitude() + "");
            value.put("latitude", location.getLatitude() + "");
            list.add(value);
        }
        // Phone follow-ups add two rows, contact name then telephone.
        if (type == FollowUpType.TEL && contact instanceof TelSaleContactEntity) {
            TelSaleContactEntity c = (TelSaleContactEntity) contact;
            value = createRow(AppHelper.getString2(R.string.text_contact), c.getContactName());
            list.add(value);
            value = createRow(AppHelper.getString2(R.string.text_contact_tel), c.getContactTel());
            list.add(value);

        }
        if (type == FollowUpType.EMAIL && contact instanceof EmailSaleContactEntity) {
            EmailSaleContactEntity c = (EmailSaleContactEntity) contact;
            value = createRow(AppHelper.getString2(R.string.text_contcat_email), c.getEmail());
            list.add(value);
        }
        if (record.getDescription() != null) {
            value = createRow(AppHelper.getString2(R.string.text_detail_record), record.getDescription());
            list.add(value);
        }

        LocationFieldAdapter adapter = new LocationFieldAdapter(context, list);
        holder.contactList.setAdapter(adapter);
        // Listeners are replaced on every bind so they hold this row's record and contact rather
        // than a recycled row's.
        holder.contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // A location is wrapped in a one-element list; any other contact, including
                    // null, is passed as it is.
                    if (contact instanceof LocationEntity) {
                        listener.onContactClick(record, Collections.singletonList((LocationEntity) contact));
                    } else {
                        listener.onContactClick(record, contact);
                    }
                }
            }
        });
        holder.contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns true, consuming the long-press, only for drafts with a listener.
                // Otherwise it returns false and the press is not consumed.
                if (isTrue(record.getIsDraft()) && listener != null) {
                    listener.onDraftLongClick(record);
                    return true;
                }
                return false;
            }
        });

        if (isListEmpty(record.getImgIdList())) {
            holder.imageGrid.setVisibility(View.GONE);
        } else {
            holder.imageGrid.setVisibility(View.VISIBLE);
        }
        // bindImages checks emptiness again and also sets the column count and adapter.
        bindImages(holder.imageGrid, record.getImgIdList());

        // Hidden first so a recycled row does not show another record's files. It becomes visible
        // again only after a non-empty accessory list is bound.
        holder.fileList.setVisibility(View.GONE);

        if (super.isListEmpty(record.getAccessoryList())) {
            return;
        }

        // Each server file is converted with ShowedFileEntity.serverFile2ShowedFile. The tap
        // listener holds this final list, so a tapped position indexes straight into it.
        final List<ShowedFileEntity> fileItems = new ArrayList<>();
        if (!super.isListEmpty(record.getAccessoryList())) {
            for (ServerFileEntity fe : record.getAccessoryList()) {
                fileItems.add(ShowedFileEntity.serverFile2ShowedFile(fe));
            }
        }
        FileListAdapter fileAdapter = new FileListAdapter(this.context, fileItems);
        holder.fileList.setAdapter(fileAdapter);
        // Opening a file casts the context to NativeBaseFenrebexActivity, so the adapter must be
        // built with such an activity or the tap throws ClassCastException.
        holder.fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((NativeBaseFenrebexActivity)context).openShowedFile(fileItems.get(position));
            }
        });
        holder.fileList.setVisibility(View.VISIBLE);
    }

    // Returns null when both label and value are blank.
    private Map<String, String> createRow(String label, String info) {
        if (StringMoneyUtils.isNotBlank(info) || StringMoneyUtils.isNotBlank(label)) {
            Map<String, String> value = new HashMap<>();
            value.put("fenrebex_value_label", label);
            value.put("fenrebex_value", info);
            return value;
        }
        return null;
    }

    /**
     * Ids become URLs through AppHelper.getImageUrl in the same order, so grid position n opens
     * URL n in the viewer. The photo adapter gets the id count and has its add button hidden, so
     * the grid is read-only.
     */
    private void bindImages(NoScrollGridView gridView, List<String> ids) {
        if (isListEmpty(ids)) {
            gridView.setVisibility(View.GONE);
            return;
        } else {
            gridView.setNumColumns(4);
            gridView.setVisibility(View.VISIBLE);
        }

        final ArrayList<String> images = new ArrayList<>();
        for (String imageId : ids) {
            images.add(AppHelper.getImageUrl(imageId));
        }

        PhotoGridAdapter adapter = new PhotoGridAdapter(context, images, ids.size());
        adapter.setShowAddButton(false);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer starts only from an Activity context; otherwise the tap does nothing.
                if (context instanceof Activity) {
                    BigPictureActivity.startPictureViewer(context, images, position);
                }
            }
        });
    }
}
