/*
 * Backs an expandable list in which each group is a file category and its children are that
 * category's files. An optional checkbox lets the user pick files up to a limit. Selection state
 * lives in selectionMap, keyed by file id rather than by position, so it survives regrouping and
 * view recycling. toggleSelection updates the map, redraws the list and reports to the
 * SelectAllListener, and getSelectedFiles maps the ids back to file objects through findFileById.
 * Child rows put their file id into the name view's tag, which getFileByView reads back from a
 * clicked view.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.FileCategoryEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.util.DataLengthConvert;
import com.fenrebex.personneltreasure.util.OpenFileUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandableFileAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private List<FileCategoryEntity> categories;
    /**
     * Parallel to categories: fileGroups.get(i) holds the files of categories.get(i).
     */
    private List<List<ShowedFileEntity>> fileGroups;
    /**
     * File id mapped to a selected flag; an id whose value is false counts as unselected.
     */
    private Map<String, Boolean> selectionMap;
    private boolean showCheckbox;
    /**
     * Maximum number of selected files. It defaults to 0, so nothing can be selected until
     * setLimit is given a positive value.
     */
    private int limit;

    protected BaseListAdapter.SelectAllListener listener = null;

    public ExpandableFileAdapter(Context context, List<FileCategoryEntity> categories, List<List<ShowedFileEntity>> fileGroups,
                                 boolean showCheckbox) {
        inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.fileGroups = fileGroups;
        this.selectionMap = new HashMap<String, Boolean>();
        this.showCheckbox = showCheckbox;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (isIndexOutOfRange(fileGroups, groupPosition)) {
            return null;
        }

        if (isIndexOutOfRange(fileGroups.get(groupPosition), childPosition)) {
            return null;
        }


        return fileGroups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; with hasStableIds returning true, an id follows its position
        // rather than its file.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_attachment_item, null);
            viewHolder = new ExpandableViewHolder();
            viewHolder.sizeText = (TextView) convertView.findViewById(R.id.file_item_size);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.file_item_name);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.file_item_time);
            viewHolder.mimeIcon = (ImageView) convertView.findViewById(R.id.mime_type_icon);
            viewHolder.localBadge = (ImageView) convertView.findViewById(R.id.local_file_badge);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.file_check_box);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpandableViewHolder) convertView.getTag();
        }
        // 显示/隐藏选择框
        viewHolder.checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);

        // Recycled rows are reset first, so a null child shows blank text, no badge and its
        // previous checkbox image.
        viewHolder.sizeText.setText("");
        viewHolder.nameText.setText("");
        viewHolder.timeText.setText("");
        viewHolder.localBadge.setVisibility(View.GONE);

        ShowedFileEntity item = (ShowedFileEntity) getChild(groupPosition, childPosition);
        if (item != null) {
            // The file id is stored as the name view's tag so that getFileByView can identify the
            // file from the row alone.
            viewHolder.nameText.setTag(item.getFileId());
            viewHolder.nameText.setText(item.getFileName());
            viewHolder.sizeText.setText(DataLengthConvert.getDataLengthStr(item.getFileLength()));
            String time = TimeUtil.longToYearMonthDayTime(item.getLastModifyTime());
            viewHolder.timeText.setText(time);
            viewHolder.mimeIcon.setImageResource(OpenFileUtil.getMIMEImage(item.getFileName()));
            // The badge marks files that are not local: a null or false flag makes it visible.
            viewHolder.localBadge.setVisibility(isTrue(item.getIsLocalFile()) ? View.GONE : View.VISIBLE);

            viewHolder.checkBox.setImageResource(isSelected(item.getFileId()) ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
        }

        // A new listener is attached on every bind so that it captures this row's current group
        // and child positions, not those of the row's previous use.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowedFileEntity item = (ShowedFileEntity) getChild(groupPosition, childPosition);
                if (item != null) {
                    toggleSelection(item.getFileId());
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (isIndexOutOfRange(fileGroups, groupPosition)) {
            return 0;
        }
        // A null group list is reported as having no children.
        if (isListEmpty(fileGroups.get(groupPosition))) {
            return 0;
        }
        return fileGroups.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (isIndexOutOfRange(categories, groupPosition)) {
            return null;
        }

        return categories.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return isListEmpty(categories) ? 0 : categories.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_attachment_group, null);
            viewHolder = new ExpandableViewHolder();
            viewHolder.groupTitle = (TextView) convertView.findViewById(R.id.group_title);
            viewHolder.groupIcon = (ImageView) convertView.findViewById(R.id.group_icon);
            viewHolder.groupArrow = (ImageView) convertView.findViewById(R.id.group_arrow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ExpandableViewHolder) convertView.getTag();
        }

        viewHolder.groupArrow.setImageResource(isExpanded ? R.drawable.arrow_up : R.drawable.arrow_down);
        FileCategoryEntity item = (FileCategoryEntity) getGroup(groupPosition);
        // getGroup returns null for an out-of-range position, and that value is dereferenced here,
        // so group positions must be valid. The title shows the count in brackets, for example
        // "Images(3)".
        if (item.getType() != null) {
            viewHolder.groupTitle.setText(item.getType().getTitle() + "(" + item.getFileCount() + ")");
            viewHolder.groupIcon.setImageResource(item.getType().getResourceId());
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * 根据 item 对应的 view 获得关联的文件
     */
    public ShowedFileEntity getFileByView(View view) {
        // Returns null for a group-row view or when the file id cannot be found.
        String fileId = null;
        if (isChildRow(view)) {
            ExpandableViewHolder viewHolder = (ExpandableViewHolder) view.getTag();
            fileId = (String) viewHolder.nameText.getTag();
        }
        return fileId != null ? findFileById(fileId) : null;
    }

    /**
     * 根据 fileId 查找文件对象
     */
    private ShowedFileEntity findFileById(String fileId) {
        // Linear search across all groups that returns the first file with an equal id; empty or
        // null group lists are skipped.
        for (List<ShowedFileEntity> list : fileGroups) {
            if (isListEmpty(list)) {
                continue;
            }

            for (ShowedFileEntity file : list) {
                if (file.getFileId().equals(fileId)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Only child rows fill timeText in their holder, so a non-null timeText separates file rows
     * from category rows that share the same holder class.
     */
    public boolean isChildRow(View view) {
        if (view != null) {
            ExpandableViewHolder viewHolder = (ExpandableViewHolder) view.getTag();
            return viewHolder != null && viewHolder.timeText != null;
        }
        return false;
    }

    private <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    private boolean isMapEmpty(Map<String, Boolean> map) {
        return map == null || map.isEmpty();
    }

    /**
     * True only for a non-empty list and a position outside 0..size-1; a null or empty list
     * reports false.
     */
    private <T> boolean isIndexOutOfRange(List<T> list, int position) {
        if (isListEmpty(list)) {
            return false;
        }
        return position < 0 || position >= list.size();
    }

    private boolean isTrue(Boolean value) {
        return value != null && value;
    }


    /**
     * 判断该文件是否:
     * 存在, Map 中存在该文件的ID
     * 选中, Map 中的值为 true
     */
    protected boolean isSelected(String fileId) {
        if (fileId == null) return false;

        // containsKey is checked before get so that the Boolean returned by get is never null when
        // it is unboxed.
        return !isMapEmpty(selectionMap) && selectionMap.containsKey(fileId) && selectionMap.get(fileId);
    }

    protected void toggleSelection(String fileId) {
        if (fileId == null) return;

        // Deselecting is always allowed; selecting is allowed only while the count is below the
        // limit. Example: with limit 3 and 3 files selected, toggling a selected file clears it
        // and calls onDeselectAll, while toggling an unselected one leaves the map unchanged and
        // calls onSelectAll.
        if (isSelected(fileId) || countSelected() < getLimit()) {
            // isSelected is read again here; the negation stores false for a deselect, so the key
            // stays in the map with value false.
            selectionMap.put(fileId, !isSelected(fileId));
            // A redraw is needed so that getChildView repaints the checkbox images from the
            // updated map.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onDeselectAll();
            }
        } else {
            if (listener != null) {
                listener.onSelectAll();
            }
        }
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Counts only entries whose value is true, because deselected ids remain in the map with
     * false.
     */
    public int countSelected() {
        if (isMapEmpty(selectionMap)) {
            return 0;
        }

        int count = 0;
        for (Map.Entry<String, Boolean> entry : selectionMap.entrySet()) {
            if (isTrue(entry.getValue())) count++;
        }
        return count;
    }

    /**
     * Returns null if nothing was ever toggled, but an empty list if every toggled file was later
     * deselected. Ids that findFileById can no longer locate add null elements.
     */
    public List<ShowedFileEntity> getSelectedFiles() {
        if (isMapEmpty(selectionMap)) {
            return null;
        }

        List<ShowedFileEntity> selectedFiles = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : selectionMap.entrySet()) {
            if (isTrue(entry.getValue())) {
                selectedFiles.add(findFileById(entry.getKey()));
            }
        }
        return selectedFiles;
    }

    public void setSelectionListener(BaseListAdapter.SelectAllListener listener) {
        this.listener = listener;
    }


    /**
     * One holder type serves both row kinds: child rows fill the first six fields and group rows
     * fill the last three.
     */
    public static class ExpandableViewHolder {
        TextView sizeText;
        TextView nameText;
        TextView timeText;
        ImageView mimeIcon;
        ImageView localBadge;
        ImageView checkBox;

        TextView groupTitle;
        ImageView groupIcon;
        ImageView groupArrow;
    }

}
