/*
 * Binds message entities to list rows showing an avatar, title, body text, formatted time, a
 * survey status label and an unread marker. getView reuses the holder stored as the row tag. It
 * loads the avatar with rounded options built once in the constructor from 8 and the type
 * argument. For the body it prefers content over introduce. FadeInDisplayListener is an
 * image-loading listener that fades an image in only the first time its URI finishes loading and
 * records URIs in a static synchronized list. Within this file the listener is not passed to
 * displayImage.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.MessageEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.approve.ActivityStatus;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageAdapter2 extends BaseListAdapter<MessageEntity> {

    private DisplayImageOptions options;


    public MessageAdapter2(Context context, List<MessageEntity> messages, int type) {
        super(context, messages);


        // Built once per adapter, so every row shares the same avatar options.
        options = ImageLoaderOptionsUtil.getRoundOptions(8, type);
        List<String> loadedImages = FadeInDisplayListener.loadedImages;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_msg, null);
            holder = new MessageViewHolder();
            //初始化控件
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.ivUnread = (ImageView) convertView.findViewById(R.id.iv_unread_tip);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // The entry must be non-null, since every field below is read from it without a check.
        final MessageEntity message = items.get(position);


        ImageViewAware imageAware = new ImageViewAware(holder.ivAvatar, false);
        // The stored image URL goes through AppHelper.getImageUrl before loading, with false
        // telling ImageViewAware not to check the view's actual size.
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(message.getImgUrl()), imageAware, options);

        // Introduce is set first and replaced by content only when content is non-blank: introduce
        // "Hi" with content "" shows "Hi", and with content "Full text" shows "Full text".
        holder.tvContent.setText(message.getIntroduce());
        if (StringMoneyUtils.isNotBlank(message.getContent())) {
            holder.tvContent.setText(message.getContent());
        }
        holder.tvTime.setText(TimeUtil.longToYearMonthDayTime(message.getTime()));
        holder.tvTitle.setText(message.getTitle());

        // Cleared so a recycled row does not keep an earlier message's status.
        holder.tvStatus.setText("");

        // A status that ActivityStatus.fromType does not recognise returns null and leaves the
        // label empty.
        if (StringMoneyUtils.isNotBlank(message.getSurveyStatus())) {
            ActivityStatus type = ActivityStatus.fromType(message.getSurveyStatus());
            if (type != null) {
                holder.tvStatus.setText(ActivityStatus.fromType(message.getSurveyStatus()).getName());
            }
        }
        // A read message hides the marker with GONE, so it takes no layout space; an unread one
        // shows it.
        holder.ivUnread.setVisibility(message.getIsHasRead() ? View.GONE : View.VISIBLE);
        return convertView;
    }


    //定义ViewHolder静态类
    static class MessageViewHolder {
        /**
         * Filled once by findViewById when the row is inflated, then reused through the view tag.
         */
        ImageView ivAvatar;
        TextView tvTitle;
        TextView tvStatus;
        TextView tvTime;
        TextView tvContent;
        ImageView ivUnread;
    }


    /**
     * Fades an image in on its first successful load only, so images shown again while scrolling
     * appear at once.
     */
    static class FadeInDisplayListener extends SimpleImageLoadingListener {
        /**
         * Static, so one list is shared by all listener instances; synchronizedList synchronizes
         * each add or contains call on the list.
         */
        static final List<String> loadedImages = Collections.synchronizedList(new LinkedList<String>());


        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            // A failed or empty load passes a null bitmap and nothing is animated or recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;

                // The first completion for URI A runs a 500 ms fade and records A; any later
                // completion for A skips the fade.
                boolean firstDisplay = !loadedImages.contains(imageUri);
                if (firstDisplay) {

                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedImages.add(imageUri);
                }
            }
        }
    }

}
