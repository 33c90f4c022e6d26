/*
 * Renders each meeting summary as a row with up to three sections: a label-and-value list of
 * proposer, submit time and summary text, a grid of summary images, and a list of attached files.
 * getView reuses a holder stored in the row's tag. bindSummary hides all three sections, then
 * shows only those the summary has data for. Helper methods turn image ids into URLs and server
 * files into display entities. Tapping an image opens the picture viewer at that index, and
 * tapping a file passes it to the FileClickListener given at construction.
 */
package com.fenrebex.personneltreasure.adapter.meeting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.MeetingSummaryEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.FileClickListener;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingSummaryAdapter extends BaseListAdapter<MeetingSummaryEntity> {

    /**
     * May be null, in which case file taps are ignored.
     */
    private FileClickListener listener = null;

    public MeetingSummaryAdapter(Context context, List<MeetingSummaryEntity> list, FileClickListener listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SummaryViewHolder holder;
        // The three section views are looked up only when a row is inflated, and are kept in the
        // holder tag for recycled rows.
        if (convertView == null) {
            holder = new SummaryViewHolder();
            convertView = inflater.inflate(2131427757, null);
            convertView.setTag(holder);
            holder.imageGrid = (NoScrollGridView) convertView.findViewById(R.id.ngv_approval_pictures);
            holder.infoList = (NoScrollListView) convertView.findViewById(R.id.nslview_approval_record);
            holder.accessoryList = (NoScrollListView) convertView.findViewById(R.id.nslview_approval_files);
        } else {
            holder = (SummaryViewHolder) convertView.getTag();
        }
        bindSummary(super.getItem(position), holder);
        return convertView;
    }

    private void bindSummary(MeetingSummaryEntity summary, SummaryViewHolder holder) {
        // Hiding every section first keeps a recycled row from showing the previous summary's
        // images or files. A null summary leaves all three hidden.
        super.setVisibilityAll(View.GONE, holder.imageGrid, holder.accessoryList, holder.infoList);
        if (summary == null) return;
        List<Map<String, String>> infos = new ArrayList<>();
        EmployeeEntity proposer = summary.getProposer();
        // The proposer and submit time entries are added only when present. TimeUtil formats the
        // submit time as a date and time.
        if (proposer != null) infos.add(buildPair(AppHelper.getString2(2131626682), proposer.getStaffName()));
        if (summary.getSubmitTime() != null) infos.add(buildPair(AppHelper.getString2(2131626683), TimeUtil
																	   .longToYearMonthDayTime(summary.getSubmitTime())));
        // The summary entry is added whatever the other fields hold. buildPair returns null here
        // only if both its label and the summary text are blank.
        infos.add(buildPair(AppHelper.getString2(2131626105), summary.getMeetingSummary()));
        if (!isListEmpty(infos)) {
            holder.infoList.setAdapter(new LocationFieldAdapter(context, infos));
            holder.infoList.setVisibility(View.VISIBLE);
        }

        if (!super.isListEmpty(summary.getSummaryImgIdList())) {
            // The URL list is final so the click listener below can use it. The clicked grid
            // position indexes the same list that is handed to the viewer.
            final ArrayList<String> imageUrls = buildImageUrls(summary.getSummaryImgIdList());
            holder.imageGrid.setAdapter(new PhotoGridAdapter(context, imageUrls, imageUrls.size()));
            holder.imageGrid.setVisibility(View.VISIBLE);
            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BigPictureActivity.startPictureViewer(context, imageUrls, position);
                }
            });
        }
        if (!super.isListEmpty(summary.getSummaryAccessoryList())) {
            // A position in the file list maps directly to the same index in files, since the same
            // list backs the FileListAdapter.
            final List<ShowedFileEntity> files = toShowedFiles(summary.getSummaryAccessoryList());
            holder.accessoryList.setAdapter(new FileListAdapter(context, files));
            holder.accessoryList.setVisibility(View.VISIBLE);
            holder.accessoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        listener.onFileShown(files.get(position));
                    }
                }
            });
        }
    }

    /**
     * Returns null when both label and value are blank. Otherwise it returns a map with keys
     * fenrebex_value_label and fenrebex_value, where the value may still be blank.
     */
    private Map<String, String> buildPair(String label, String value) {
        Map<String, String> result = null;
        if (StringMoneyUtils.isNotBlank(value) || StringMoneyUtils.isNotBlank(label)) {
            result = new HashMap<>();
            result.put("fenrebex_value_label", label);
            result.put("fenrebex_value", value);
        }
        return result;
    }

    /**
     * Maps each image id to its URL through AppHelper.getImageUrl and keeps the order, so grid
     * position n shows the n-th id. Null or empty input yields an empty list.
     */
    private ArrayList<String> buildImageUrls(List<String> imageIds) {
        ArrayList<String> urls = new ArrayList<>();
        if (super.isListEmpty(imageIds)) return urls;
        for (String id : imageIds) urls.add(AppHelper.getImageUrl(id));
        return urls;
    }

    /**
     * Converts each server file in order into a new list. Null or empty input gives an empty list.
     */
    private List<ShowedFileEntity> toShowedFiles(List<ServerFileEntity> fileIds) {
        List<ShowedFileEntity> showed = new ArrayList<>();
        if (super.isListEmpty(fileIds)) return showed;
        for (ServerFileEntity id : fileIds) {
            showed.add(ShowedFileEntity.serverFile2ShowedFile(id));
        }
        return showed;
    }

    /**
     * Holds the three section views of one row, stored as the row's tag.
     */
    private static class SummaryViewHolder {
        NoScrollGridView imageGrid;
        NoScrollListView infoList;
        NoScrollListView accessoryList;
    }
}
