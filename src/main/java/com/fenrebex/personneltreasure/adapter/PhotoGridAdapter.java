/*
 * Backs a photo grid whose list holds photo strings plus a placeholder entry used as the add tile,
 * present when the button is shown and the limit is not reached. The placeholder is the add icon's
 * drawable id written as a string, so one value both marks the add item in the list and yields the
 * resource to draw it. Check states are kept per position in a map beside the list. removeItem
 * shifts those states and restores the add tile, while toggleChecked flips one state and updates
 * its mark directly.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhotoGridAdapter extends BaseAdapter {
    /**
     * Shared with the caller and changed in place: the placeholder is appended to and removed from
     * this very list.
     */
    private List<String> items;
    /**
     * Decimal string of the add icon's drawable id; any photo entry equal to it is treated as the
     * add tile.
     */
    private String addItemTag;
    /**
     * Check state is keyed by position; removing an item shifts later keys down so they follow
     * their photos.
     */
    private Map<Integer, Boolean> checkedStates;
    /**
     * Photo limit: once getPhotoCount equals it, addAddItem appends no placeholder.
     */
    private int maxCount;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    /**
     * When false, hasAddItem reports false and addAddItem adds nothing.
     */
    private boolean showAddButton = true;

    public PhotoGridAdapter(Context context, List<String> items, int maxCount) {
        this.initialize(context, items, maxCount, true);
    }

    private void initialize(Context context, List<String> items, int maxCount, boolean show) {
        this.items = items;
        this.maxCount = maxCount;
        this.addItemTag = Integer.toString(R.drawable.abc_label);
        this.checkedStates = new HashMap<Integer, Boolean>();
        // Checks are reset before the placeholder is appended, so only the incoming photo
        // positions get a false entry.
        this.resetChecks();
        this.addAddItem();
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = ImageLoaderOptionsUtil.getIhrOptions();
    }

    private boolean isAtLimit() {
        return this.getPhotoCount() == this.maxCount;
    }

    private boolean hasNoPhotos() {
        return this.getPhotoCount() == 0;
    }

    private void removeAddItem() {
        if (items.size() > 0) {
            // remove(Object) takes out the first entry equal to the tag and does nothing when none
            // is present.
            items.remove(this.addItemTag);
        }
    }

    public void addAddItem() {
        if (this.showAddButton && !this.hasAddItem()) {
            // 没有达到上限值
            if (!this.isAtLimit()) {
                items.add(this.addItemTag);
            }
        }
    }

    public void resetChecks() {
        checkedStates.clear();
        // Every current position gets an explicit false, including the placeholder if it is
        // present.
        for (int index = 0; index < this.items.size(); index++) {
            checkedStates.put(index, false);
        }
        super.notifyDataSetChanged();
    }

    public void removeItem(int whichOne) {
        // With no photos, at most the placeholder is left, so nothing is removed and the checks
        // are only reset.
        if (this.hasNoPhotos()) {
            this.resetChecks();
            return;
        }
        this.items.remove(whichOne);
        // Later positions move down one key, so their check states stay with their photos.
        this.checkedStates.remove(whichOne);
        // Example: states {0:t,1:f,2:t,3:f} with position 1 removed drop key 1, then move 2 to 1
        // and 3 to 2, giving {0:t,1:t,2:f}. The bound uses the new size, which equals the old last
        // key.
        for (int index = whichOne + 1; index <= this.items.size(); index++) {
            Boolean state = this.checkedStates.remove(index);
            if (state != null) {
                this.checkedStates.put(index - 1, state);
            }
        }
        // 添加一个加号
        this.addAddItem();
        super.notifyDataSetChanged();
    }

    public String getAddItemTag() {
        return this.addItemTag;
    }

    public ArrayList<String> getSelectedItems() {
        ArrayList<String> selectedItems = new ArrayList<String>();
        // Returns every photo entry, checked or not; only the placeholder is left out.
        for (String item : this.items) {
            if (!item.equals(this.addItemTag)) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    /**
     * 获取照片数
     */
    public int getPhotoCount() {
        // Example: three photos plus the add tile give a getCount of 4 and a photo count of 3.
        return this.hasAddItem() ? this.getCount() - 1 : this.getCount();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.checkable_photo_item, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.checkMark.setVisibility(View.GONE);
        if (parent.getChildCount() == position) {
            if (hasNoPhotos()) {
                // parseInt turns the tag back into the drawable id it was built from.
                viewHolder.photo.setImageResource(Integer.parseInt(this.addItemTag));
            } else {
                // 加号项直接设置
                if (this.isAddItem(position)) {
                    viewHolder.photo.setImageResource(Integer.parseInt(this.addItemTag));
                } else {
                    ImageViewAware imageAware = new ImageViewAware(viewHolder.photo, false);
                    ImageLoader.getInstance().displayImage(items.get(position), imageAware, imageOptions);
                    // 从选定的列表里检查下
                    if (this.checkedStates.containsKey(position)) {
                        // containsKey guards the unboxing, since a missing key would give null.
                        if (this.checkedStates.get(position)) {
                            viewHolder.checkMark.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        return convertView;
    }

    public boolean toggleChecked(AdapterView<?> parent, View view, int whichOne, long id) {
        if (this.isAddItem(whichOne)) {
            return false;
        }
        // An absent key counts as unchecked, so the first toggle on a position sets it to true.
        boolean checked = this.checkedStates.containsKey(whichOne) ? this.checkedStates.get(whichOne) : false;
        this.checkedStates.put(whichOne, !checked);
        // The mark is updated on the clicked view itself; no notifyDataSetChanged is sent, so the
        // rest of the grid is not redrawn.
        if (view != null) {
            ImageView checkMark = (ImageView) view.findViewById(R.id.check_mark);
            int visibility = checked ? View.GONE : View.VISIBLE;
            checkMark.setVisibility(visibility);
        }
        return true;
    }

    public boolean isAddItem(int whichOne) {
        // Out-of-range positions are reported as not being the add tile instead of throwing.
        if (whichOne >= this.items.size()) {
            return false;
        }
        return this.items.get(whichOne).equals(this.addItemTag);
    }

    public boolean isChecked(int whichOne) {
        if (whichOne < this.items.size() && !this.isAddItem(whichOne) && this.checkedStates.containsKey(whichOne)) {
            return this.checkedStates.get(whichOne);
        }
        return false;
    }

    public boolean hasAddItem() {
        return (this.showAddButton & this.items.contains(this.addItemTag));
    }

    public boolean canAddFrom(List<String> list) {
        if (!this.showAddButton) {
            return false;
        }
        if (list == null || list.contains(this.addItemTag)) {
            return false;
        }
        // Example: with maxCount 9, a list of 9 entries gives false and a list of 8 gives true.
        if (list.size() == this.maxCount) {
            return false;
        }
        return true;
    }

    /**
     * 是否显示添加图标
     */
    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
        // Turning the button on re-adds the tile only when under the limit; turning it off removes
        // the tag from the list directly.
        if (showAddButton) {
            this.addAddItem();
        } else {
            this.removeAddItem();
        }
    }

    /**
     * 设置最多选择数量
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private static class ViewHolder {
        @ViewInject(R.id.photo)
        ImageView photo;
        @ViewInject(R.id.check_mark)
        ImageView checkMark;
    }
}
