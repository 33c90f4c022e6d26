/*
 * Binds notification entries to rows with a cover image loaded from the URL that AppHelper builds,
 * plus content, formatted time, title, status text and an unread badge. Read state is kept on the
 * entities, and markAsRead changes it in place. The list only shows the change after the host
 * redraws it.
 */
package com.fenrebex.personneltreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.NotifyEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class NotifyAdapter extends BaseListAdapter<NotifyEntity> {

    static class NotifyViewHolder {
        ImageView coverView;
        TextView contentView;
        TextView timeView;
        ImageView unreadBadge;
        TextView statusView;
        TextView titleView;
    }

    /**
     * Rounded display options with the news image resource, built once in the constructor.
     */
    private DisplayImageOptions options;

    public NotifyAdapter(Context context, List<NotifyEntity> list) {
        super(context, list);

        options = ImageLoaderOptionsUtil.getRoundOptions(8, R.mipmap.news);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotifyViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_employee_notify_item, null);
            viewHolder = new NotifyViewHolder();
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.notify_cover);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.notify_content);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.notify_time);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.notify_title);
            viewHolder.statusView = (TextView)convertView.findViewById(R.id.notify_status);
            viewHolder.unreadBadge = (ImageView) convertView.findViewById(R.id.unreadBadge);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NotifyViewHolder) convertView.getTag();
        }

        NotifyEntity item = items.get(position);
        ImageViewAware aware = new ImageViewAware(viewHolder.coverView, false);
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(item.getImgUrl()), aware, options);
        viewHolder.contentView.setText(item.getContent());
        viewHolder.timeView.setText(TimeUtil.longToYearMonthDayTime(item.getTime()));
        viewHolder.titleView.setText(item.getTitle());
        viewHolder.statusView.setText(item.getBulletinStats());
        // The badge appears only while the entry is unread.
        viewHolder.unreadBadge.setVisibility(item.getIsHasRead() ? View.GONE : View.VISIBLE);

        return convertView;
    }

    /**
     * Updates only the entity, with no redraw here, so the caller must refresh the adapter for the
     * badge to disappear. A null entry at that position is left alone.
     */
    public void markAsRead(int position) {
        if (items.get(position) != null) {
            items.get(position).setIsHasRead(true);
        }
    }
}
