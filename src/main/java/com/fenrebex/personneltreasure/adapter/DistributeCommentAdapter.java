/*
 * Renders comment and reply entries, each with a sender, an optional receiver and a comment
 * detail. One of two layouts is fixed at construction by withAvatar: the short layout puts "sender
 * [to receiver]: content" in one TextView, and the avatar layout splits it into avatar, header,
 * content and time. In both, buildCommentText produces the plain text, and createNameLinks and
 * createCommentLink attach clickable LinkBuilder links found by their text, so the link strings
 * must match the substrings buildCommentText writes. Name taps call onStaffClick. Content taps and
 * onCommentClick call onReplyClick with the comment id, the adapter's commentType and a screen
 * bottom from measureBottom.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.CommentEntity;
import com.fenrebex.personneltreasure.bean.DistributeCommentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论回复列表适配器
 */
public class DistributeCommentAdapter extends BaseListAdapter<DistributeCommentEntity> {

    /**
     * Callbacks for taps on names or avatars and on comment text; bottom is a screen y coordinate
     * computed by measureBottom.
     */
    public interface CommentActionListener {

        void onStaffClick(EmployeeEntity staffEntity);

        void onReplyClick(EmployeeEntity receiver,
                          String commentId,
                          int commentType,
                          int bottom);
    }

    /**
     * Chooses the layout and which holder fields are filled; since it never changes, recycled
     * views always match the fields getView reads.
     */
    private boolean withAvatar;

    private CommentActionListener listener;

    private DisplayImageOptions photoOptions;

    /**
     * Passed through unchanged to every onReplyClick call.
     */
    private int commentType;

    public DistributeCommentAdapter(Context context, List<DistributeCommentEntity> list, boolean withAvatar, CommentActionListener listener, int commentType) {
        super(context, list);
        this.withAvatar = withAvatar;
        this.listener = listener;
        this.photoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();
        this.commentType = commentType;
    }

    /**
     * Appends the sender name, then either the fromTo label with the receiver name and ": ", or
     * just ": ", then the content when needContent is set. For sender "S", receiver "R" and
     * content "ok" it yields "S" + label + "R: ok". A null entity gives an empty string.
     */
    private String buildCommentText(DistributeCommentEntity commentEntity, boolean needContent) {

        StringBuffer sb = new StringBuffer();

        if (commentEntity == null) {
            return sb.toString();
        }

        if (commentEntity.getSender() != null) {
            sb.append(commentEntity.getSender().getStaffName());
        }

        if (commentEntity.getReceiver() != null) {
            sb.append(AppHelper.getString2(R.string.colon_fromTo) + commentEntity.getReceiver().getStaffName() + ": ");
        } else {

            sb.append(": ");
        }

        if (needContent) {

            if (commentEntity.getCommentDetail() != null) {

                sb.append(commentEntity.getCommentDetail().getCommentContent());

            }
        }

        return sb.toString();
    }

    /**
     * Makes the comment content clickable in text_1 colour without an underline; a tap replies to
     * staff with this comment's id. Returns null for a null comment, so callers must skip adding
     * the link in that case.
     */
    private Link createCommentLink(final EmployeeEntity staff, final CommentEntity comment,
                                   final View view) {

        Link contentLink = null;

        if (comment != null) {

            contentLink = new Link(comment.getCommentContent());
            contentLink.setTextColor(ContextCompat.getColor(AppHelper.getAppContext(), R.color.text_1));
            contentLink.setUnderlined(false);

            contentLink.setOnClickListener(new Link.OnClickListener() {

                @Override
                public void onClick(String s) {

                    if (listener != null) {
                        listener.onReplyClick(staff, comment.getCommentId(), commentType, measureBottom(view));
                    }
                }
            });
        }

        return contentLink;
    }

    /**
     * Returns the screen y of the view's top plus its measured height, or 0 for a null view. A
     * view whose top is at 300 with a measured height of 120 gives 420.
     */
    private int measureBottom(View view) {

        int bottom = 0;
        if (view != null) {

            view.measure(view.getWidth() + View.MeasureSpec.EXACTLY,
                    view.getHeight() + View.MeasureSpec.AT_MOST);

            int[] location = new int[2];
            view.getLocationOnScreen(location);
            bottom = location[1] + view.getMeasuredHeight();
        }

        return bottom;
    }

    /**
     * Collects the links in sender, receiver, content order and leaves out any that are null. The
     * sender link ends with ": " only when there is no receiver, and the receiver link always
     * does, matching where buildCommentText places the colon.
     */
    private List<Link> createNameLinks(final EmployeeEntity sender,
                                       final EmployeeEntity receiver,
                                       final CommentEntity comment,
                                       final View view) {

        List<Link> links = new ArrayList<>();
        Link senderLink = null;
        Link receiverLink = null;
        Link contentLink = null;

        if (receiver != null) {

            receiverLink = new Link(receiver.getStaffName() + ": ");
            receiverLink.setUnderlined(false);
            receiverLink.setTextColor(ContextCompat.getColor(AppHelper.getAppContext(), R.color.text_6));

            receiverLink.setOnClickListener(new Link.OnClickListener() {

                @Override
                public void onClick(String s) {

                    if (listener != null) {
                        listener.onStaffClick(receiver);
                    }
                }
            });
        }

        if (sender != null) {

            senderLink = new Link(sender.getStaffName() + (receiver != null ? "" : ": "));
            senderLink.setUnderlined(false);
            senderLink.setTextColor(ContextCompat.getColor(AppHelper.getAppContext(), R.color.text_6));

            senderLink.setOnClickListener(new Link.OnClickListener() {

                @Override
                public void onClick(String s) {

                    if (listener != null) {
                        listener.onStaffClick(sender);
                    }
                }
            });
        }

        // The content link replies to the sender, so tapping the content answers the person who
        // wrote it.
        contentLink = createCommentLink(sender, comment, view);

        if (senderLink != null) {
            links.add(senderLink);
        }

        if (receiverLink != null) {
            links.add(receiverLink);
        }

        if (contentLink != null) {
            links.add(contentLink);
        }

        return links;
    }

    /**
     * Replies to the sender of the comment at this position. Nothing happens when the comment
     * detail is null.
     */
    public void onCommentClick(int position, View view) {

        DistributeCommentEntity comment = super.getItem(position);

        if (comment == null || comment.getCommentDetail() == null) {
            return;
        }

        if (listener != null) {
            listener.onReplyClick(comment.getSender(), comment.getCommentDetail().getCommentId(), commentType, measureBottom(view));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DistributeCommentViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new DistributeCommentViewHolder();

            // Only the fields of the chosen layout are filled and the others stay null, which is
            // why later code reads them only under the same withAvatar test.
            if (withAvatar) {

                convertView = inflater.inflate(R.layout.list_item_distribute_comment, null);

                convertView.setTag(viewHolder);

                viewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_comment_time);
                viewHolder.headerView = (TextView) convertView.findViewById(R.id.txt_comment_name);
                viewHolder.contentView = (TextView) convertView.findViewById(R.id.txt_comment_content);
                viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.image_avatar);

            } else {

                convertView = inflater.inflate(R.layout.list_item_distribute_comment_short, null);

                convertView.setTag(viewHolder);

                viewHolder.textView = (TextView) convertView.findViewById(R.id.txt_content);
                viewHolder.dividerView = convertView.findViewById(R.id.view_divider);
            }
        } else {
            viewHolder = (DistributeCommentViewHolder) convertView.getTag();
        }

        final DistributeCommentEntity comment = super.getItem(position);

        if (comment == null) {
            return convertView;
        }

        final EmployeeEntity sender = comment.getSender();
        final EmployeeEntity receiver = comment.getReceiver();
        final CommentEntity commentContent = comment.getCommentDetail();

        // Short mode passes the comment to createNameLinks, so the names and the content become
        // links in one TextView. parent is the view measured for the reply bottom.
        if (!withAvatar) {

            viewHolder.textView.setText(buildCommentText(comment, true));
            LinkBuilder.on(viewHolder.textView)
                    .addLinks(createNameLinks(sender, receiver, commentContent, parent))
                    .build();

        } else {

            // Avatar loading and its click handler are set up only when a sender exists.
            if (sender != null) {

                super.loadImage(new ImageViewAware(viewHolder.avatarView, false),
                        sender.getStaffImgUrl(), true, photoOptions);

                viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onStaffClick(sender);
                        }
                    }
                });
            }

            // The header uses the text without content and gets only the name links; null is
            // passed, so createCommentLink adds no content link there.
            viewHolder.headerView.setText(buildCommentText(comment, false));

            LinkBuilder.on(viewHolder.headerView)
                    .addLinks(createNameLinks(sender, receiver, null, parent))
                    .build();

            // Content and time are filled only when the detail exists, and the content view gets
            // its own reply link.
            if (commentContent != null) {

                viewHolder.contentView.setText(commentContent.getCommentContent());
                LinkBuilder.on(viewHolder.contentView)
                        .addLink(createCommentLink(sender, commentContent, parent))
                        .build();

                viewHolder.timeView.setText(TimeUtil.longToYearMonthDayTime(commentContent.getCommentTime()));
            }

        }

        return convertView;
    }

    static class DistributeCommentViewHolder {

        ImageView avatarView;

        TextView headerView;

        TextView timeView;

        TextView contentView;

        TextView textView;

        View dividerView;
    }
}
