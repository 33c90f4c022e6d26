package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ImageGroupAdapter extends BaseListAdapter<Map<String, Object>> {

    static class ImageGroupViewHolder {
        @ViewInject(R.id.image_group_container)
        View container;
        @ViewInject(R.id.image_group_cover)
        ImageView coverView;
        @ViewInject(R.id.item_name)
        TextView groupNameView;
        @ViewInject(R.id.item_number)
        TextView countView;
    }

    /**
     * Compressed display options, built once and shared by every cover image.
     */
    private DisplayImageOptions options;

    public ImageGroupAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        this.options = ImageLoaderOptionsUtil.getCompressOptions();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_attach_image_group_item, null);
            viewHolder = new ImageGroupViewHolder();
            x.view().inject(viewHolder, convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageGroupViewHolder) convertView.getTag();
        }

        // The container view is hidden on the last row only.
        viewHolder.container.setVisibility(isLastPosition(position) ? View.GONE : View.VISIBLE);

        ImageViewAware aware = new ImageViewAware(viewHolder.coverView, false);
        ImageLoader.getInstance().displayImage(getFirstImagePath(position), aware, options);
        viewHolder.groupNameView.setText(getGroupName(position));
        // In a Chinese locale the count gets the measure word suffix, so 12 shows as "12张";
        // otherwise just "12".
        viewHolder.countView.setText(getImageCount(position) + (AppHelper.isChinese() ? "张" : ""));

        return convertView;
    }


    /**
     * Files deleted since the list was built are skipped. An empty string is returned when none of
     * the files exist or the list is empty.
     */
    private String getFirstImagePath(int position) {
        List<File> files = Collections.synchronizedList(getImageFiles(position));
        if (isListEmpty(files))
            return "";
        for (File f : files) {
            if (f.exists()) {
                // The scheme is prefixed to the file's path as it stands, and the result is passed
                // straight to the image loader.
                return "file:///" + f.getPath();
            }
        }
        return "";
    }

    private int getImageCount(int position) {
        List<File> files = getImageFiles(position);
        return super.isListEmpty(files) ? 0 : files.size();
    }


    /**
     * 根据 Position 获取相应的图片文件列表
     */
    @SuppressWarnings("unchecked")
    public List<File> getImageFiles(int position) {
        Map<String, Object> item = super.getItem(position);
        if (!isMapEmpty(item) && item.containsKey("image_file_list")) {
            // Unchecked cast: a value of another type stored under this key fails only when the
            // list is used.
            return (List<File>) item.get("image_file_list");
        }
        // A fresh empty list is returned, so callers can iterate without a null check.
        return new ArrayList<>();
    }

    /**
     * 根据 Position 获取相应文件夹名称
     */
    public String getGroupName(int position) {
        Map<String, Object> item = super.getItem(position);
        if (!isMapEmpty(item) && item.containsKey("image_group_name")) {
            return (String) item.get("image_group_name");
        }
        return "";
    }
}
