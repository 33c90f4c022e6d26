/*
 * Shows a grid of image URIs, each with a checkbox, and tracks which URIs the user has picked, up
 * to maxCount. getView loads each image with the compress options and paints the checkbox from
 * isSelected. toggleSelection is called with the tapped row view. It adds or removes that URI, or
 * shows a dialog when the limit is reached, then notifies the listener and repaints only that
 * row's checkbox. Selection is stored by URI value, not by position, so equal URIs at different
 * positions share one selected state.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog3;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

public class ImageSelectAdapter extends BaseListAdapter<String> {

    private DisplayImageOptions options;

    /**
     * Upper bound on how many URIs may be selected; only additions are checked against it.
     */
    private int maxCount;

    /**
     * Selected URIs in the order they were picked; getSelectedImages hands out this same list.
     */
    private ArrayList<String> selectedImages;


    public ImageSelectAdapter(Context context, List<String> items, int maxCount) {
        super(context, items);
        this.maxCount = maxCount;
        this.selectedImages = new ArrayList<>();
        this.options = ImageLoaderOptionsUtil.getCompressOptions();
    }

    private void refreshCheckState(ImageView ivCheck, int index) {
        ivCheck.setBackgroundResource(isSelected(index) ? R.drawable.checkbox_pre : R.drawable.checkbox_unpre);
    }


    @Override
    public int getSelectedCount() {
        // An empty selection reports 0; otherwise the count is the list size, which counts a URI
        // once per time it was added.
        return isListEmpty(selectedImages) ? 0 : selectedImages.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageSelectViewHolder holder;
        if (convertView == null) {
            holder = new ImageSelectViewHolder();
            convertView = inflater.inflate(R.layout.item_gridview_photo, null);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.ivPhoto);
            holder.ivCheck = (ImageView) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ImageSelectViewHolder) convertView.getTag();
        }

        holder.ivCheck.setVisibility(View.VISIBLE);


        ImageViewAware imageAware = new ImageViewAware(holder.ivPhoto, false);
        ImageLoader.getInstance().displayImage(items.get(position), imageAware, this.options);
        // The checkbox is redrawn on every bind because a recycled cell may still show another
        // image's state.
        refreshCheckState(holder.ivCheck, position);
        return convertView;
    }

    /**
     * Worked case with maxCount 9 and 9 selected: tapping an unselected image shows the dialog and
     * changes nothing, while tapping a selected one still removes it, because the limit check runs
     * only on the add branch.
     */
    public void toggleSelection(final int i, View convertView, ViewGroup parent) {
        boolean isSelected = isSelected(i);
        int selectedCount = getSelectedCount();

        if (!isSelected) {
            if (selectedCount >= maxCount) {

                final ConfirmDialog3 dialog = new ConfirmDialog3(context);
                // The prompt string is a format string that takes maxCount as its argument.
                dialog.setContent(String.format(AppHelper.getString2(R.string.prompt_max_image_count_format), maxCount));
                dialog.setRightText(CommonUtil.getString(R.string.i_know));
                dialog.setRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.show();
                return;
            }
            this.selectedImages.add(items.get(i));
        } else {
            // ArrayList.remove drops only the first equal URI.
            this.selectedImages.remove(items.get(i));
        }
        LogUtil.d("  选择项  i= " + i + "  imgurl = " + items.get(i));
        // After each successful add or remove, the base adapter's selectionListener gets
        // onDeselectAll.
        if (selectionListener != null) {
            selectionListener.onDeselectAll();
        }


        // Only the tapped row's checkbox is repainted instead of refreshing the whole grid, so
        // convertView must be the row view for index i and must contain the checkbox id.
        View ivCheck = convertView.findViewById(R.id.checkbox);
        refreshCheckState((ImageView) ivCheck, i);
    }


    public ArrayList<String> getSelectedImages() {
        return selectedImages;
    }

    public boolean isSelected(int position) {
        String item = super.getItem(position);
        // A blank item is never selected, and an empty selection returns false without searching.
        if (StringMoneyUtils.isBlank(item) || isListEmpty(selectedImages)) {
            return false;
        }

        return selectedImages.contains(item);
    }


    private static class ImageSelectViewHolder {

        ImageView ivPhoto;
        ImageView ivCheck;
    }
}
