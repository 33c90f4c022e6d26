/*
 * Renders a list of work feedback entries, each showing its author's avatar, name, department and
 * position, the feedback text and time, photos, attachments and nested comments. getView reuses
 * each row through a FeedbackViewHolder, hides every optional view, and then bindPerson,
 * bindDetail, bindReaders and bindComments show only the parts that have data. Clicks are passed
 * on to three listeners installed through setters, and a listener left null turns its click into a
 * no-op. removeComment and removeFeedback find an entry by its feedback id in the inherited items
 * list, change that list in place and then refresh the views.
 */
package com.fenrebex.personneltreasure.adapter.feedback;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.BigPictureActivity;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.adapter.DistributeCommentAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.bean.DistributeCommentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.bean.WorkFeedbackEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.d.FeedbackActionListener;
import com.fenrebex.personneltreasure.d.FileClickListener;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class WorkFeedbackAdapter extends BaseListAdapter<WorkFeedbackEntity> {

    private FeedbackActionListener feedbackListener;
    private DistributeCommentAdapter.CommentActionListener employeeClickListener;
    private FileClickListener fileClickListener;

    /**
     * When true, every row gets the reply tag and the date click action, not only rows written by
     * the current staff member.
     */
    private boolean editable = false;
    private final DisplayImageOptions userPhotoOptions = ImageLoaderOptionsUtil.getUserPhotoOptions();

    private AppPreferences app;
    /**
     * Built once in the constructor and appended to the date text of every eligible row, so the
     * resource lookup and span setup are not repeated on each bind.
     */
    private SpannableString replyTag;

    public WorkFeedbackAdapter(final Context context, final List<WorkFeedbackEntity> items) {
        super(context, items);
        ImageLoaderOptionsUtil.getOptions();
        app = AppPreferences.getInstance();
        replyTag = buildReplyTag();
    }

    /**
     * Makes one clickable, non-underlined Link per employee, matched by staff name, for
     * LinkBuilder to apply to the readers text. Each click handler keeps its own employee, so the
     * listener gets the right person. An empty or null list gives an empty list, not null.
     */
    private List<Link> createStaffLinks(List<EmployeeEntity> personList) {
        List<Link> links = new ArrayList<>();

        if (!isListEmpty(personList)) {
            for (final EmployeeEntity employee : personList) {
                Link link = new Link(employee.getStaffName());
                link.setTextColor(context.getResources().getColor(R.color.color_name));
                link.setUnderlined(false);
                link.setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {
                        if (employeeClickListener != null) {
                            employeeClickListener.onStaffClick(employee);
                        }
                    }
                });

                links.add(link);
            }
        }

        return links;
    }

    /**
     * Joins names as "A, B": the loop adds ", " after each name ("A, B, ") and the delete trims
     * the last two characters. A null or empty list returns null, which bindReaders treats as
     * blank and so shows nothing.
     */
    private String joinStaffNames(List<EmployeeEntity> personList) {
        if (isListEmpty(personList)) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        for (EmployeeEntity person : personList) {
            sb.append(person.getStaffName() + ", ");
        }

        if (sb.length() > 0) {
            sb.delete(sb.length()-2, sb.length());
        }

        return sb.toString();
    }

    /**
     * Returns the comment list stored in the entity itself, so removeComment's changes to it show
     * up on the next getView without copying.
     */
    private List<DistributeCommentEntity> getCommentListAt(int position) {
        WorkFeedbackEntity feedback = getItem(position);
        return feedback != null ? feedback.getCommentList() : null;
    }

    /**
     * Colors the whole reply string, from index 0 to its length, with the actionable font color.
     */
    private SpannableString buildReplyTag() {
        SpannableString span = new SpannableString(AppHelper.getString2(R.string.reply));
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.font_actionable)), 0,
                AppHelper.getString2(R.string.reply).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    private WorkFeedbackEntity.FeedbackDetailBean getDetailAt(int position) {
        WorkFeedbackEntity feedback = getItem(position);
        return feedback != null ? feedback.getFeedbackDetail() : null;
    }


    private EmployeeEntity getPersonAt(int position) {
        WorkFeedbackEntity feedback = getItem(position);
        return feedback != null ? feedback.getFeedbackPerson() : null;
    }

    /**
     * Maps each image id to a URL in the same order, so grid positions match picture viewer
     * indices. An empty or null input gives null.
     */
    private ArrayList<String> resolveImageUrls(List<String> imgIdList) {
        if (isListEmpty(imgIdList)) {
            return null;
        }

        ArrayList<String> urls = new ArrayList<>();

        for (String imgId : imgIdList) {
            String url = AppHelper.getImageUrl(imgId);
            urls.add(url);
        }

        return urls;
    }

    // Screen bottom of the lowest visible part of the item
    private int getVisibleBottom(FeedbackViewHolder holder) {
        if (holder.commentList.getVisibility() == View.VISIBLE) {
            return measureBottom(holder.commentList);
        } else if (holder.commentArea.getVisibility() == View.VISIBLE) {
            return measureBottom(holder.commentArea);
        } else {
            return measureBottom(holder.replyButton);
        }
    }

    /**
     * Linear scan that returns the first row whose detail has this feedback id. A blank id, or no
     * match, returns -1.
     */
    private int findPositionById(String feedbackId) {
        if (StringMoneyUtils.isBlank(feedbackId)) {
            return -1;
        }

        for (int i = 0; i < items.size(); i++) {
            if (feedbackId.equals(getFeedbackIdAt(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Converts server file records one by one, keeping their order, so attachment click positions
     * index this same list. An empty or null input gives null.
     */
    private List<ShowedFileEntity> toShowedFiles(List<ServerFileEntity> serverFiles) {
        if (isListEmpty(serverFiles)) {
            return null;
        }

        List<ShowedFileEntity> files = new ArrayList<>();
        for (ServerFileEntity serverFile : serverFiles) {
            files.add(ShowedFileEntity.serverFile2ShowedFile(serverFile));
        }

        return files;
    }

    /**
     * Forms each measure spec by adding the mode constant to the view's current size. It measures
     * the view, then adds the measured height to its on-screen top. For example, a view whose top
     * is at screen y 800 and whose measured height is 120 gives 920. A null view gives 0.
     */
    private int measureBottom(View target) {
        int bottom = 0;

        if (target != null) {
            int heightMeasureSpec = target.getHeight() + View.MeasureSpec.AT_MOST;
            int widthMeasureSpec = target.getWidth() + View.MeasureSpec.EXACTLY;

            target.measure(widthMeasureSpec, heightMeasureSpec);

            int[] position = new int[2];
            target.getLocationOnScreen(position);
            bottom = position[1] + target.getMeasuredHeight();
        }

        return bottom;
    }

    /**
     * The views are revealed only when the joined name string is not blank. getView passes null
     * here, so joinStaffNames returns null and the readers area keeps the GONE state getView set.
     */
    private void bindReaders(List<EmployeeEntity> personList, FeedbackViewHolder holder) {
        if (holder == null) {
            return;
        }

        String list = joinStaffNames(personList);
        if (StringMoneyUtils.isNotBlank(list)) {
            // The readers text must be set before LinkBuilder runs, because the links are found by
            // matching staff names inside that text.
            setVisibilityAll(View.VISIBLE, holder.commentArea, holder.readers, holder.replyListTitle);
            holder.readers.setText(list);
            LinkBuilder.on(holder.readers).addLinks(createStaffLinks(personList)).build();
        }
    }

    /**
     * A new DistributeCommentAdapter is made on each bind, carrying the row position and the
     * employee listener. Nothing is shown when the list is null or empty.
     */
    private void bindComments(final int position, final List<DistributeCommentEntity> commentList, final FeedbackViewHolder holder) {
        if (holder == null) {
            return;
        }

        if (!isListEmpty(commentList)) {
            setVisibilityAll(View.VISIBLE, holder.commentList, holder.replyListTitle);

            holder.commentList.setAdapter(new DistributeCommentAdapter(context, commentList, false, employeeClickListener, position));
            holder.commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Reads the adapter back from the parent at click time, so the click goes to
                    // whichever comment adapter the recycled row holds at that moment.
                    DistributeCommentAdapter commentAdapter = (DistributeCommentAdapter) parent.getAdapter();
                    commentAdapter.onCommentClick(pos, holder.commentList);
                }
            });
        }
    }

    /**
     * Both the avatar and the name open the same staff click. The role area is shown if either the
     * department or the position is present, and each text is shown only when its own value is not
     * blank.
     */
    private void bindPerson(final EmployeeEntity employee, final FeedbackViewHolder holder) {
        if (employee== null || holder == null) {
            return;
        }

        // Images load through ImageViewAware with the user photo options, which are read once per
        // adapter.
        loadImage(new ImageViewAware(holder.avatar, false), employee.getStaffImgUrl(), true, userPhotoOptions);

        holder.nameText.setText(employee.getStaffName());
        holder.nameText.setVisibility(View.VISIBLE);

        View.OnClickListener linkListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (employeeClickListener != null) {
                    employeeClickListener.onStaffClick(employee);
                }
            }
        };

        holder.avatar.setOnClickListener(linkListener);
        holder.nameText.setOnClickListener(linkListener);

        if (StringMoneyUtils.isNotBlank(employee.getDepartmentName())) {
            holder.deptText.setText(employee.getDepartmentName());
            setVisibilityAll(View.VISIBLE, holder.roleArea, holder.deptText);
        }

        if (StringMoneyUtils.isNotBlank(employee.getPositionName())) {
            holder.roleText.setText(employee.getPositionName());
            setVisibilityAll(View.VISIBLE, holder.roleArea, holder.roleText);
        }
    }

    /**
     * Sets the content, unread marker, date, photos, attachments and reply button for one entry.
     * isSelf or editable decides both whether the reply tag is appended and whether clicking the
     * date sends onValueRemoved with the feedback id.
     */
    private void bindDetail(final WorkFeedbackEntity.FeedbackDetailBean detail, final FeedbackViewHolder holder, final boolean isSelf) {
        if (detail == null || holder == null) {
            return;
        }

        if (StringMoneyUtils.isNotBlank(detail.getComment())) {
            holder.contentText.setText(detail.getComment());
            setVisibilityAll(View.VISIBLE, holder.contentText);
        }

        // INVISIBLE rather than GONE keeps the marker's space in the layout, so rows with and
        // without unread messages line up.
        holder.unreadTag.setVisibility(isTrue(detail.isHasUnreadMessage()) ? View.VISIBLE : View.INVISIBLE);

        setVisibilityAll(View.VISIBLE, holder.dateText);
        // The text is reset here instead of appended to, so a recycled row never keeps an earlier
        // time or reply tag.
        holder.dateText.setText(TimeUtil.longToYearMonthDayTime(detail.getFeedbackTime()));
        if (isSelf || editable) {
            holder.dateText.append(replyTag);
        }

        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((isSelf || editable) && feedbackListener != null) {
                    feedbackListener.onValueRemoved(detail.getFeedbackId());
                }
            }
        });

        final ArrayList<String> list = resolveImageUrls(detail.getImgIdList());
        if (!isListEmpty(list)) {
            holder.photoGrid.setAdapter(new PhotoGridAdapter(context, list, list.size()));
            holder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Opens the viewer with the full URL list and the tapped index, so the user
                    // can page through all of this entry's photos.
                    BigPictureActivity.startPictureViewer(context, list, position);
                }
            });

            setVisibilityAll(View.VISIBLE, holder.photoGrid);
        }

        final List<ShowedFileEntity> files = toShowedFiles(detail.getAccessoryList());
        if (!isListEmpty(files)) {
            holder.attachmentList.setAdapter(new FileListAdapter(context, files));
            setVisibilityAll(View.VISIBLE, holder.attachmentList);

            holder.attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (fileClickListener != null) {
                        fileClickListener.onFileShown(files.get(position));
                    }
                }
            });
        }

        // Always hidden in this adapter.
        holder.zanButton.setVisibility(View.GONE);
        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedbackListener != null) {
                    // Sends the feedback id and the screen bottom of the row's lowest visible
                    // part, computed at click time so it reflects the current layout.
                    feedbackListener.onValueSaved(detail.getFeedbackId(), getVisibleBottom(holder));
                }
            }
        });
    }

    /**
     * Only the first comment whose id matches is removed, and only when the index is valid. The
     * list refreshes even when nothing matched. A blank comment id returns at once, with no
     * refresh.
     */
    public void removeComment(String feedbackId, String commentId) {
        if (StringMoneyUtils.isBlank(commentId)) {
            return;
        }

        int position = findPositionById(feedbackId);
        List<DistributeCommentEntity> comments = getCommentListAt(position);

        int target = -1;
        if (!isListEmpty(comments)) {
            for (int i = 0; i < comments.size(); i++) {
                DistributeCommentEntity comment = comments.get(i);
                // Reads the id through getCommentDetail() for every comment it checks until one
                // matches.
                if (commentId.equals(comment.getCommentDetail().getCommentId())) {
                    target = i;
                    break;
                }
            }
        }

        if (isValidIndex(comments, target)) {
            comments.remove(target);
        }

        notifyDataSetChanged();
    }

    /**
     * Removes the first entry with this id from the inherited items list. An unknown or blank id
     * leaves the list as it is, but the list still refreshes.
     */
    public void removeFeedback(String feedbackId) {
        int position = findPositionById(feedbackId);
        if (isValidIndex(items, position)) {
            items.remove(position);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the feedback id of the detail at this position, or null when the entry or its detail
     * is null.
     */
    public String getFeedbackIdAt(int position) {
        WorkFeedbackEntity.FeedbackDetailBean detail = getDetailAt(position);
        return detail != null ? detail.getFeedbackId() : null;
    }

    public void setEmployeeClickListener(DistributeCommentAdapter.CommentActionListener employeeClickListener) {
        this.employeeClickListener = employeeClickListener;
    }

    public void setFileClickListener(FileClickListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    public void setFeedbackListener(FeedbackActionListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FeedbackViewHolder holder;

        // A new row is inflated and its holder fields are filled by xUtils injection only once.
        // Reused rows get their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_work_feedback, null);
            holder = new FeedbackViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (FeedbackViewHolder) convertView.getTag();
        }

        WorkFeedbackEntity feedback = getItem(position);

        // Resets every optional view before binding. Recycled rows may still show a previous
        // entry's department, photos or comments, and each bind method only turns views on.
        holder.photoGrid.setNumColumns(4);
        holder.dateText.setText("");
        holder.nameText.setVisibility(View.VISIBLE);
        setVisibilityAll(View.GONE, holder.deptText, holder.roleArea, holder.contentText,
                holder.roleText, holder.photoGrid, holder.commentList, holder.replyListTitle, holder.attachmentList, holder.commentArea, holder.readers);

        // A null entry is returned with the optional views hidden and an empty date.
        if (feedback == null) {
            return convertView;
        }

        final EmployeeEntity person = getPersonAt(position);
        // An entry counts as the current user's own when its author's staff id equals the stored
        // staff id. A null author is never treated as self.
        final boolean isSelf = (person != null && app.getStaffId().equals(person.getStaffId()));

        bindPerson(person, holder);
        bindDetail(getDetailAt(position), holder, isSelf);
        bindReaders(null, holder);
        bindComments(position, getCommentListAt(position), holder);

        return convertView;
    }

    static class FeedbackViewHolder {

        @ViewInject(R.id.unread_tag)
        ImageView unreadTag;
        @ViewInject(R.id.item_avatar)
        CircleImageView avatar;
        @ViewInject(R.id.item_name)
        TextView nameText;
        @ViewInject(R.id.item_dept)
        TextView deptText;
        @ViewInject(R.id.item_role)
        TextView roleText;
        @ViewInject(R.id.item_role_area)
        LinearLayout roleArea;
        @ViewInject(R.id.item_date)
        TextView dateText;
        @ViewInject(R.id.item_content)
        TextView contentText;
        @ViewInject(R.id.item_reply)
        ImageView replyButton;
        @ViewInject(R.id.item_zan)
        ImageView zanButton;
        @ViewInject(R.id.reply_list_title)
        ImageView replyListTitle;
        @ViewInject(R.id.item_photos)
        NoScrollGridView photoGrid;
        @ViewInject(R.id.listview_attachments)
        NoScrollListView attachmentList;
        @ViewInject(R.id.listview_reply)
        NoScrollListView commentList;
        /**
         * Container that bindReaders reveals together with the readers text, and one of the views
         * getVisibleBottom checks.
         */
        @ViewInject(R.id.readers_view)
        View commentArea;
        @ViewInject(R.id.item_readers)
        TextView readers;
    }

}
