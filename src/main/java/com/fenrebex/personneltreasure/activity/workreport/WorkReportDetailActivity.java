/*
 * Shows one work report, loaded by the id in the launching intent, and lets the user add feedback
 * to it, reply to feedback, and delete their own entries. readIntentAndLoad starts
 * loadReportDetail. Its parsed map goes through handleDetailResponse, which fills the scrolling
 * header (proposer, info rows, server attachments, images) and the feedback list. A new feedback
 * entry goes from the confirm button to uploadPendingFiles, then through the upload callbacks that
 * count down pendingUploadCount, then to submitFeedback, which reloads the detail on success. The
 * adapter listeners store which feedback, reply and receiver were tapped in shared fields, and the
 * send and delete requests read those fields later. isEditing blocks every list interaction while
 * the bottom comment panel is open.
 */
package com.fenrebex.personneltreasure.activity.workreport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.base.BaseKeyBoardPullRefreshListActivity;
import com.fenrebex.personneltreasure.adapter.DistributeCommentAdapter;
import com.fenrebex.personneltreasure.adapter.FileListAdapter;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.adapter.PhotoGridAdapter;
import com.fenrebex.personneltreasure.adapter.feedback.WorkFeedbackAdapter;
import com.fenrebex.personneltreasure.approve.ReportType;
import com.fenrebex.personneltreasure.bean.DepartmentEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.ProposerEntity;
import com.fenrebex.personneltreasure.bean.ServerFileEntity;
import com.fenrebex.personneltreasure.bean.ShowedFileEntity;
import com.fenrebex.personneltreasure.bean.WorkFeedbackEntity;
import com.fenrebex.personneltreasure.bean.WorkReportEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollGridView;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ActionSheetDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.workreport.WorkReportDetailParser;
import com.fenrebex.personneltreasure.d.FeedbackActionListener;
import com.fenrebex.personneltreasure.d.FileClickListener;
import com.fenrebex.personneltreasure.d.KeyBoardStateListener;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen for one work report, with two bottom panels on main_layout. One is a single-line reply
 * input for answering feedback. The other is a comment panel for posting new feedback with photos
 * and file attachments.
 */
public class WorkReportDetailActivity extends BaseKeyBoardPullRefreshListActivity {
    protected CircleImageView proposerAvatar;

    protected TextView proposerNameView;

    protected TextView proposerDeptView;

    protected NoScrollListView reportInfoList;

    protected ProposerEntity proposer;

    private String reportId;

    private NoScrollListView serverFileListView;

    private NoScrollGridView replyImageGridView;

    private PhotoGridAdapter replyImageAdapter;

    private LinearLayout replyInputLayout;

    private Button replySendButton;

    private EditText replyEditText;

    /**
     * Vertical position of the tapped feedback row, taken from the adapter. showFooterPlaceholder
     * uses it to work out how far to scroll so the row stays above the keyboard.
     */
    private int replyPosition;

    /**
     * True only while footerPlaceholder is attached to listView, so it is never added twice or
     * removed when absent.
     */
    private boolean footerAttached = false;

    private View footerPlaceholder;

    private WorkFeedbackAdapter feedbackAdapter;

    private List<WorkFeedbackEntity> feedbackList;

    /**
     * Feedback targeted by the next reply or delete. The adapter listeners set it before the input
     * or choice dialog appears.
     */
    private String feedbackId;

    /**
     * Reply targeted by the next reply or delete. When blank, the send button posts a reply to the
     * feedback itself instead of to a reply.
     */
    private String commentId;

    /**
     * Person being answered, added to the request as receiverId. It is null when replying to the
     * feedback as a whole.
     */
    private EmployeeEntity replyReceiver;

    /**
     * True while the comment panel is open. The list listeners and the keyboard listener do
     * nothing while it is set.
     */
    private boolean isEditing = false;

    private LinearLayout commentLayout;

    private LinearLayout inputLayout;

    private EditText commentEditText;

    private ImageView addAttachmentButton;

    private View commentHintView;

    private View editHintView;

    private View editHintPlaceholder;

    private FileListAdapter attachmentAdapter;

    private NoScrollListView attachmentListView;

    private List<ShowedFileEntity> attachmentList;

    /**
     * Server ids of attachments, collected during uploadPendingFiles and sent as accessoryIdList.
     */
    private List<String> accessoryIds;

    private NoScrollGridView imageGridView;

    /**
     * Backing list shared with imageAdapter. It is changed in place and then the adapter is
     * notified.
     */
    private List<String> imageList;

    /**
     * Server ids of uploaded photos, collected during uploadPendingFiles and sent as imageIdList.
     */
    private List<String> imageIds;

    private PhotoGridAdapter imageAdapter;

    private TextView commentButton;

    /**
     * Number of photos and attachments still waiting for an upload callback. submitFeedback runs
     * once it drops to zero or below.
     */
    private int pendingUploadCount;

    /**
     * Both conditions must hold, so calling this before any footer was added, or twice in a row,
     * does nothing.
     */
    private void removeFooterPlaceholder() {
        if (listView.getFooterViewsCount() > 0 && footerAttached) {
            listView.removeFooterView(footerPlaceholder);
            footerAttached = false;
        }
    }

    /**
     * Posts a reply to an existing reply using buildReplyParams. On response code 0 it reloads the
     * whole detail rather than patching the adapter. Any other code leaves the screen as it was.
     */
    private void sendReplyToFeedbackReply() {
        ApiRequest request = new ApiRequest(
                baseUrl + "api/workReportAppController/saveReportFeedbackReplyToReply/v1",
                context, buildReplyParams(), new IntParser("responseCode"));

        executeRequest(request, false, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer data, boolean isCache) {
                if (data == 0) {
                    loadReportDetail();
                }
            }
        });
    }

    /**
     * Empties all four draft lists and the text field. The next submission therefore starts with
     * no leftover ids or files, and both the image grid and the attachment list end up hidden.
     */
    private void clearCommentInput() {
        imageList.clear();
        attachmentList.clear();
        accessoryIds.clear();
        imageIds.clear();
        imageAdapter.notifyDataSetChanged();
        imageGridView.setVisibility(View.GONE);
        commentEditText.setText("");
        refreshAttachmentVisibility();
    }

    /**
     * Attaches the tall footer first, so the list has room to scroll past its last row.
     */
    private void showFooterPlaceholder(int keyboardHeight) {
        listView.addFooterView(footerPlaceholder);
        footerAttached = true;

        // Measures the reply panel at its current width exactly and at most its current height, to
        // get a measured height for the space it covers.
        replyInputLayout.measure(
                View.MeasureSpec.makeMeasureSpec(
                        replyInputLayout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(
                        replyInputLayout.getHeight(), View.MeasureSpec.AT_MOST));

        // Example: display height 1920 and keyboard 800 give visibleBottom 1120. A measured panel
        // height of 120 leaves 1000 visible. A replyPosition of 1300 then scrolls by 300 over 100
        // ms, while a position at or above 1000 causes no scroll.
        int visibleBottom = DeviceUtil.getDisplayHeight(context) - keyboardHeight;
        int scrollDistance = replyPosition - (visibleBottom - replyInputLayout.getMeasuredHeight());
        if (scrollDistance > 0) {
            listView.smoothScrollBy(scrollDistance, 100);
        }
    }

    /**
     * The count covers every attachment plus every chosen photo. Each upload callback decrements
     * it, and whichever callback brings it to zero calls submitFeedback. With nothing to upload,
     * the feedback is submitted straight away.
     */
    private void uploadPendingFiles() {
        accessoryIds.clear();
        imageIds.clear();
        pendingUploadCount = 0;
        pendingUploadCount = attachmentList.size() + imageAdapter.getPhotoCount();
        showProgress(AppHelper.getString(R.string.uploading));

        if (pendingUploadCount <= 0) {
            submitFeedback();
        } else {
            List<String> photos = imageAdapter.getSelectedItems();
            for (String photo : photos) {
                uploadFile(photo, "api/common/uploadImage/v1", "imgServerId");
            }

            for (ShowedFileEntity attachment : attachmentList) {
                // Attachments that are already on the server are not uploaded again. They are
                // completed at once with their existing id, which also counts down
                // pendingUploadCount.
                if (super.isTrue(attachment.getIsLocalFile())) {
                    uploadAttachment(attachment.getFileId());
                } else {
                    onUploadFinished(attachment.getFileId());
                }
            }
        }
    }

    /**
     * A null report leaves the header untouched. Otherwise the info rows are rebuilt in a fixed
     * order: date, report type, subject, content, reporters.
     */
    private void bindReportDetail(WorkReportEntity report, String reporterNames) {
        if (report == null) {
            return;
        }

        bindServerAttachments(report.getAccessoryList());

        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(buildInfoRow(AppHelper.getString(R.string.date),
                TimeUtil.longToYearMonthDayTime(report.getReportDate())));

        // The report-type row is only added when fromType recognises the stored type.
        ReportType reportType = ReportType.fromType(report.getReportType());
        if (reportType != null) {
            rows.add(buildInfoRow(AppHelper.getString(R.string.workReport), reportType.getName()));
        }

        rows.add(buildInfoRow(AppHelper.getString(R.string.subject), report.getReportSubject()));
        rows.add(buildInfoRow(AppHelper.getString(R.string.work_done), report.getReportContent()));
        rows.add(buildInfoRow(AppHelper.getString(R.string.report_staff), reporterNames));
        reportInfoList.setAdapter(new LocationFieldAdapter(context, rows));

        // The image ids are turned into displayable paths by the base class before binding the
        // grid.
        List<String> imageUrls = super.convertPaths(report.getImgIdList());
        bindImages(imageUrls);
    }

    /**
     * Toggles the soft keyboard 300 ms later on a Timer thread, after showReplyInput has made the
     * input visible and requested focus.
     */
    private void showKeyboardDelayed() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) replyEditText
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    /**
     * Tells the caller whether the report's proposer is the signed-in staff member, comparing ids
     * case-insensitively. If the detail never loaded a proposer, the activity finishes without
     * setting a result.
     */
    private void finishWithResult() {
        if (proposer != null) {
            Intent intent = new Intent();
            intent.putExtra("isSelf", app.getStaffId().equalsIgnoreCase(proposer.getStaffId()));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Shows the draft attachment list only while it holds at least one file.
     */
    private void refreshAttachmentVisibility() {
        int visibility = attachmentList.size() > 0 ? View.VISIBLE : View.GONE;
        super.setViewsVisibility(visibility, attachmentListView);
    }

    /**
     * A translucent view with a fixed 1080-pixel height. It is only attached while the reply
     * keyboard is up, to give the list extra scroll room.
     */
    private void createFooterPlaceholder() {
        footerPlaceholder = new View(context);
        footerPlaceholder.setBackgroundResource(R.color.transparent_20);
        footerPlaceholder.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1080));
    }

    /**
     * Sends the comment text together with the ids collected by the upload callbacks.
     */
    private void submitFeedback() {
        HashMap<String, Object> params = super.createParamMap("comment", readText(commentEditText));
        params.put("accessoryIdList", accessoryIds);
        params.put("imageIdList", imageIds);
        params.put("reportId", reportId);

        ApiRequest request = new ApiRequest(
                baseUrl + "api/workReportAppController/saveReportFeedback/v1",
                context, params, new IntParser("responseCode"));

        executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                // Both callbacks set canShowProgress back to true, which re-enables the confirm
                // button's guard against a second submission.
                canShowProgress = true;
                closeProgressDialog();
                showError(error);
            }

            @Override
            public void onSuccess(Integer data, boolean isCache) {
                canShowProgress = true;
                closeProgressDialog();
                // Only code 0 closes the panel, which also clears the draft, and reloads. On any
                // other code the draft and edit mode stay in place.
                if (data == 0) {
                    setEditMode(false);
                    loadReportDetail();
                }
            }
        });
    }

    private void deleteFeedbackReply() {
        ApiRequest request = new ApiRequest(
                baseUrl + "api/workReportAppController/deleteWorkReportFeedbackReply/v1",
                context, super.createParamMap("dataId", commentId),
                new IntParser("responseCode"));

        // The ids are copied into finals before the asynchronous request. A later tap that changes
        // commentId or feedbackId therefore cannot change which item is removed when the response
        // arrives.
        final String commentIdCopy = commentId;
        final String feedbackIdCopy = feedbackId;

        executeRequest(request, false, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer data, boolean isCache) {
                if (data == 0) {
                    // On success the reply is removed locally from the adapter instead of
                    // reloading the report.
                    feedbackAdapter.removeComment(feedbackIdCopy, commentIdCopy);
                }
            }
        });
    }

    private void deleteFeedback() {
        ApiRequest request = new ApiRequest(
                baseUrl + "api/workReportAppController/deleteWorkReportFeedback/v1",
                context, super.createParamMap("dataId", feedbackId),
                new IntParser("responseCode"));

        // Copied for the same reason as in deleteFeedbackReply, because feedbackId can change
        // before the response arrives.
        final String feedbackIdCopy = feedbackId;

        executeRequest(request, false, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer data, boolean isCache) {
                if (data == 0) {
                    feedbackAdapter.removeFeedback(feedbackIdCopy);
                }
            }
        });
    }

    private void openAttachment(ShowedFileEntity file) {
        openShowedFile(file);
    }

    /**
     * receiverId is only added when a specific person is being answered. Replies to the feedback
     * itself carry just commentId and comment.
     */
    private HashMap<String, Object> buildReplyParams() {
        HashMap<String, Object> params = super.createParamMap("commentId", commentId);
        params.put("comment", super.readText(replyEditText));
        if (replyReceiver != null) {
            params.put("receiverId", replyReceiver.getStaffId());
        }
        return params;
    }

    /**
     * Photo options take the current and maximum photo counts. The file option gets the current
     * attachment count and 3.
     */
    private List<ActionSheetDialog.ActionItem> buildAttachmentPickerItems() {
        List<ActionSheetDialog.ActionItem> items = super.createPickOptions(
                imageAdapter.getPhotoCount(), imageAdapter.getMaxCount());
        items.add(super.createRemainingFileDialog(attachmentAdapter.getCount(), 3));
        return items;
    }

    /**
     * Both bottom panels use these params, so they sit on top of each other at the bottom of
     * main_layout.
     */
    private RelativeLayout.LayoutParams createBottomLayoutParams() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return params;
    }

    /**
     * Only a non-null result map reaches handleDetailResponse. Errors are shown through showError.
     */
    private void loadReportDetail() {
        super.executeRequest(buildDetailRequest(), false,
                new ResultCallback<Map<String, Object>>() {
                    @Override
                    public void onError(ErrorEntity error, boolean isCache) {
                        showError(error);
                    }

                    @Override
                    public void onSuccess(Map<String, Object> data, boolean isCache) {
                        if (data != null) {
                            handleDetailResponse(data);
                        }
                    }
                });
    }

    /**
     * Opens the per-person comment screen for this report, passing the same intent key that
     * readIntentAndLoad reads.
     */
    private void openPersonnelCommentDetail(EmployeeEntity employee) {
        Intent intent = new Intent(context, WorkReportPersonnelCommentDetailActivity.class);
        intent.putExtra("push_detail_id", reportId);
        intent.putExtra(EmployeeEntity.class.getName(), employee);
        startActivity(intent);
    }

    /**
     * Removes the footer before hiding the keyboard. It resets the send button to disabled but
     * keeps the typed text, which the send handler still reads afterwards.
     */
    private void hideReplyInput() {
        removeFooterPlaceholder();
        super.hideKeyboard();
        replySendButton.setVisibility(View.VISIBLE);
        replyInputLayout.setVisibility(View.GONE);
        replySendButton.setEnabled(false);
        // commentButton is still null the first time this runs, because setupReplyInput calls it
        // before initCommentViews creates the button.
        if (commentButton != null) {
            commentButton.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds the reply panel to main_layout, pinned to the bottom, and wires the send button to the
     * two reply endpoints.
     */
    private void setupReplyInput() {
        replyInputLayout = (LinearLayout) inflater.inflate(R.layout.layout_item_reply, null);
        RelativeLayout.LayoutParams params = createBottomLayoutParams();
        ((RelativeLayout) findViewById(R.id.main_layout)).addView(replyInputLayout, params);

        replyEditText = (EditText) replyInputLayout.findViewById(R.id.et_reply);
        replySendButton = (Button) replyInputLayout.findViewById(R.id.btn_reply_send);
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState();
            }

            // The send button is enabled and darkened only while the text is not blank, so
            // whitespace-only replies cannot be sent.
            private void updateSendButtonState() {
                if (StringMoneyUtils.isNotBlank(replyEditText.getText().toString())) {
                    replySendButton.setEnabled(true);
                    replySendButton.setTextColor(context.getResources().getColor(R.color.user_gray_80));
                } else {
                    replySendButton.setEnabled(false);
                    replySendButton.setTextColor(context.getResources().getColor(R.color.user_gray_70));
                }
            }
        });

        // The panel starts hidden. It only appears through showReplyInput.
        hideReplyInput();
        replySendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideReplyInput();
                // A blank commentId means the user tapped a feedback entry, which goes to
                // saveReportFeedbackReply. Otherwise the reply is to another reply.
                if (StringMoneyUtils.isBlank(commentId)) {
                    sendFeedbackReply();
                } else {
                    sendReplyToFeedbackReply();
                }
            }
        });
    }

    /**
     * Refills the same list instance the adapter was built with, so notifying the adapter is
     * enough. A null or empty input leaves the list empty.
     */
    private void bindFeedbackList(List<WorkFeedbackEntity> feedbacks) {
        feedbackList.clear();
        if (!super.isListEmpty(feedbacks)) {
            feedbackList.addAll(feedbacks);
        }
        feedbackAdapter.notifyDataSetChanged();
    }

    /**
     * The header is a list header, so the report details scroll together with the feedback
     * entries.
     */
    private void setupHeaderView() {
        View headerView = inflater.inflate(R.layout.work_report_detail_header, null);
        serverFileListView = (NoScrollListView) headerView.findViewById(R.id.listview);
        replyImageGridView = (NoScrollGridView) headerView.findViewById(R.id.gv_doc_images);
        reportInfoList = (NoScrollListView) headerView.findViewById(R.id.lv_operating_info);
        proposerDeptView = (TextView) headerView.findViewById(R.id.tv_proposer_dept);
        proposerNameView = (TextView) headerView.findViewById(R.id.tv_proposer_name);
        proposerAvatar = (CircleImageView) headerView.findViewById(R.id.proposer_avatar);

        serverFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowedFileEntity file = (ShowedFileEntity) parent.getAdapter().getItem(position);
                openShowedFile(file);
            }
        });
        replyImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The image grid is only made visible once bindImages has created
                // replyImageAdapter.
                handleItemClick(replyImageAdapter, position);
            }
        });
        proposerAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar does nothing until bindProposer has stored a proposer.
                if (proposer != null) {
                    showBigPicture(AppHelper.getImageUrl(proposer.getImgUrl()));
                }
            }
        });

        listView.addHeaderView(headerView);
    }

    /**
     * Clears the old text and hides the comment button while the reply panel is showing.
     */
    private void showReplyInput(int position) {
        replyEditText.setText("");
        commentButton.setVisibility(View.GONE);

        // Example: replying to a person shows the reply prefix followed by their name and ": ".
        // Replying to the feedback itself shows the general comment hint.
        if (replyReceiver != null) {
            replyEditText.setHint(AppHelper.getString(R.string.reply_with_colon)
                    + replyReceiver.getStaffName() + ": ");
        } else {
            replyEditText.setHint(AppHelper.getString(R.string.appraisal_comment_hint));
        }

        replyInputLayout.setVisibility(View.VISIBLE);
        replySendButton.setEnabled(false);
        replyEditText.requestFocus();
        // Stored here so the keyboard listener can scroll this row into view once the keyboard
        // reports its height.
        replyPosition = position;
        showKeyboardDelayed();
    }

    /**
     * Each part of the result is optional. A missing key leaves that part of the screen as it was,
     * but the refresh indicator is always completed.
     */
    private void handleDetailResponse(Map<String, Object> data) {
        if (data.containsKey(WorkReportEntity.class.getName())) {
            WorkReportEntity report = (WorkReportEntity) data.get(WorkReportEntity.class.getName());
            String departments = joinDepartmentNames((List<DepartmentEntity>) data.get("reportedDepartmentList"));
            String persons = joinEmployeeNames((List<EmployeeEntity>) data.get("reportedPersonList"));
            // Example: departments "HR，IT" and persons "Ann" give "HR，IT, Ann". With blank
            // departments the result is "Ann", and with blank persons it is the departments alone.
            String reporters = departments;

            if (StringMoneyUtils.isNotBlank(persons)) {
                reporters = StringMoneyUtils.isNotBlank(departments)
                        ? departments + ", " + persons
                        : persons;
            }

            bindReportDetail(report, reporters);
        }

        if (data.containsKey(EmployeeEntity.class.getName())) {
            EmployeeEntity employee = (EmployeeEntity) data.get(EmployeeEntity.class.getName());
            bindProposer(toProposer(employee));
        }

        if (data.containsKey("feedbackList")) {
            List<WorkFeedbackEntity> feedbacks = (List<WorkFeedbackEntity>) data.get("feedbackList");
            bindFeedbackList(feedbacks);
        }

        pullRefreshListView.onRefreshComplete();
    }

    /**
     * Posts a reply to the whole feedback entry stored in feedbackId and reloads the detail on
     * code 0.
     */
    private void sendFeedbackReply() {
        HashMap<String, Object> params = super.createParamMap("feedbackId", feedbackId);
        params.put("comment", super.readText(replyEditText));

        ApiRequest request = new ApiRequest(
                baseUrl + "api/workReportAppController/saveReportFeedbackReply/v1",
                context, params, new IntParser("responseCode"));

        executeRequest(request, false, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(Integer data, boolean isCache) {
                if (data == 0) {
                    loadReportDetail();
                }
            }
        });
    }

    /**
     * Remaining photo slots. For example, a maximum of 9 with 4 photos chosen leaves 5.
     */
    @Override
    protected int getMaxPictureCount() {
        return imageAdapter.getMaxCount() - imageAdapter.getPhotoCount();
    }

    /**
     * A new adapter sized to the list is created on every reload. The grid uses 4 columns and is
     * hidden when there are no images.
     */
    protected void bindImages(List<String> imageUrls) {
        if (super.isListEmpty(imageUrls)) {
            setViewsVisibility(View.GONE, replyImageGridView);
        } else {
            setViewsVisibility(View.VISIBLE, replyImageGridView);
            replyImageAdapter = new PhotoGridAdapter(context, imageUrls, imageUrls.size());
            replyImageGridView.setAdapter(replyImageAdapter);
            replyImageGridView.setNumColumns(4);
        }
    }

    /**
     * A null proposer is ignored and the previously bound one is kept. The avatar is loaded
     * asynchronously through ImageLoader.
     */
    protected void bindProposer(ProposerEntity proposer) {
        if (proposer != null) {
            this.proposer = proposer;
            ImageViewAware imageAware = new ImageViewAware(proposerAvatar, false);
            ImageLoader.getInstance().displayImage(
                    AppHelper.getImageUrl(proposer.getImgUrl()),
                    imageAware,
                    ImageLoaderOptionsUtil.getUserPhotoOptions());

            proposerNameView.setText(proposer.getName());
            // The field is cleared first so stale text from an earlier load never stays. Example:
            // dept "Sales" and position "Lead" give "Sales  Lead", and a position alone gives "
            // Lead".
            proposerDeptView.setText("");
            if (StringMoneyUtils.isNotBlank(proposer.getDept())) {
                proposerDeptView.setText(proposer.getDept());
            }
            if (StringMoneyUtils.isNotBlank(proposer.getPosition())) {
                proposerDeptView.append("  " + proposer.getPosition());
            }
        }
    }

    /**
     * Row clicks are handled by the adapter listeners set in initPullRefresh, so this hook is left
     * empty.
     */
    @Override
    protected void onItemClicked(int position) {
    }

    /**
     * Loading starts from readIntentAndLoad instead, so this hook is left empty.
     */
    @Override
    protected void loadData() {
    }

    /**
     * isEditing is set before hideReplyInput so that method sees the new mode. The draft is
     * cleared when entering and when leaving, so cancelling discards it.
     */
    protected void setEditMode(boolean edit) {
        isEditing = edit;
        hideReplyInput();
        clearCommentInput();
        super.setViewsVisibility(edit ? View.VISIBLE : View.GONE,
                commentLayout, commentEditText, inputLayout, editHintPlaceholder, editHintView);
        super.setViewsVisibility(edit ? View.GONE : View.VISIBLE, commentButton, commentHintView);
    }

    /**
     * Picked files are appended without checking for duplicates, and the list is shown once it is
     * non-empty.
     */
    @Override
    protected void onFilesPicked(List<ShowedFileEntity> files) {
        if (!super.isListEmpty(files)) {
            attachmentList.addAll(files);
            attachmentAdapter.notifyDataSetChanged();
            refreshAttachmentVisibility();
        }
    }

    @Override
    protected void onPicturesPicked(List<String> images) {
        // mergeSelectedItems returns the entries to append. The grid is visible only while at
        // least one photo is chosen.
        List<String> merged = super.mergeSelectedItems(imageList, imageAdapter, images);
        imageList.addAll(merged);
        imageAdapter.notifyDataSetChanged();
        super.setViewsVisibility(
                imageAdapter.getPhotoCount() > 0 ? View.VISIBLE : View.GONE, imageGridView);
    }

    /**
     * Shares the countdown with onUploadFinished. Whichever callback brings it to zero triggers
     * the submission.
     */
    @Override
    protected void onUploadResult(String imageId) {
        imageIds.add(imageId);
        pendingUploadCount--;
        if (pendingUploadCount <= 0) {
            submitFeedback();
        }
    }

    @Override
    protected void onPhotoTaken(String photoPath) {
        List<String> merged = super.mergeSelectedItem(imageList, imageAdapter, "file:///" + photoPath);
        imageList.addAll(merged);
        imageAdapter.notifyDataSetChanged();
        super.setViewsVisibility(
                imageAdapter.getPhotoCount() > 0 ? View.VISIBLE : View.GONE, imageGridView);
    }

    /**
     * Also called directly from uploadPendingFiles for attachments that are already on the server.
     */
    @Override
    protected void onUploadFinished(String fileId) {
        accessoryIds.add(fileId);
        pendingUploadCount--;
        if (pendingUploadCount <= 0) {
            submitFeedback();
        }
    }

    /**
     * Routes the choice dialogs by request code, and only when actionId is 10001. 30102 comes from
     * tapping one's own reply, 30103 from removing feedback, and 30104 from long-pressing a draft
     * attachment.
     */
    @Override
    protected void onChoiceSelected(int actionId, int position, int requestCode) {
        if (actionId == 10001) {
            if (requestCode == 30102) {
                deleteFeedbackReply();
            }

            if (requestCode == 30103) {
                deleteFeedback();
            }

            // The position is validated before removal, so a stale dialog cannot remove an
            // out-of-range entry.
            if (requestCode == 30104 && super.isValidListPosition(attachmentList, position)) {
                attachmentList.remove(position);
                attachmentAdapter.notifyDataSetChanged();
                refreshAttachmentVisibility();
            }
        }
    }

    /**
     * Pull-to-refresh is disabled. The 46dp bottom margin keeps the last rows clear of the bottom
     * comment bar.
     */
    @Override
    protected void initPullRefresh() {
        pullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, DeviceUtil.dp2px(this, 46.0f));
        pullRefreshListView.setLayoutParams(layoutParams);
        registerForContextMenu(listView);

        feedbackList = new ArrayList<>();
        feedbackAdapter = new WorkFeedbackAdapter(context, feedbackList);
        listView.setAdapter(feedbackAdapter);

        feedbackAdapter.setEmployeeClickListener(new DistributeCommentAdapter.CommentActionListener() {
            @Override
            public void onReplyClick(EmployeeEntity employee, String commentId, int feedbackIndex, int position) {
                if (!isEditing) {
                    // The feedback id is resolved from the entry's index, and the tapped reply's
                    // id and row position are stored for the later send or delete.
                    feedbackId = feedbackAdapter.getFeedbackIdAt(feedbackIndex);
                    WorkReportDetailActivity.this.commentId = commentId;
                    replyPosition = position;

                    // Tapping one's own reply offers deletion. Tapping anyone else's opens a reply
                    // addressed to that person.
                    if (isCurrentUser(employee)) {
                        showChoiceDialog(feedbackIndex, 30102);
                    } else {
                        replyReceiver = employee;
                        showReplyInput(position);
                    }
                }
            }

            @Override
            public void onStaffClick(EmployeeEntity employee) {
                if (!isEditing) {
                    openPersonnelCommentDetail(employee);
                }
            }
        });

        feedbackAdapter.setFeedbackListener(new FeedbackActionListener() {
            @Override
            public void onValueSaved(String fbId, int position) {
                if (!isEditing) {
                    // Clearing commentId and replyReceiver makes the send button use the
                    // feedback-reply endpoint without a receiverId.
                    replyReceiver = null;
                    commentId = null;
                    feedbackId = fbId;
                    showReplyInput(position);
                }
            }

            @Override
            public void onValueRemoved(String fbId) {
                if (!isEditing) {
                    feedbackId = fbId;
                    // The position argument is 0 because the 30103 branch uses feedbackId, not a
                    // position.
                    showChoiceDialog(0, 30103);
                }
            }
        });

        feedbackAdapter.setFileClickListener(new FileClickListener() {
            @Override
            public void onFileShown(ShowedFileEntity file) {
                if (!isEditing) {
                    openAttachment(file);
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the reply panel is open, the first touch on the list only closes it and is
                // consumed, so it neither scrolls nor clicks a row.
                if (replyInputLayout.getVisibility() == View.VISIBLE) {
                    hideReplyInput();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Converts server file records for display. With no files, the list view's visibility is left
     * unchanged.
     */
    protected void bindServerAttachments(List<ServerFileEntity> serverFiles) {
        List<ShowedFileEntity> files = new ArrayList<ShowedFileEntity>();
        if (!super.isListEmpty(serverFiles)) {
            for (ServerFileEntity serverFile : serverFiles) {
                files.add(ShowedFileEntity.serverFile2ShowedFile(serverFile));
            }
        }

        if (!super.isListEmpty(files)) {
            serverFileListView.setAdapter(new FileListAdapter(context, files));
            serverFileListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null when both title and value are blank. The two keys are the ones
     * LocationFieldAdapter reads.
     */
    protected Map<String, String> buildInfoRow(String title, String value) {
        Map<String, String> row = null;

        if (StringMoneyUtils.isNotBlank(value) || StringMoneyUtils.isNotBlank(title)) {
            row = new HashMap<>();
            row.put("fenrebex_value_label", title);
            row.put("fenrebex_value", value);
        }

        return row;
    }

    public String getReportId() {
        return reportId;
    }

    /**
     * The parser's map is keyed by entity class names and by the list keys that
     * handleDetailResponse reads.
     */
    protected ApiRequest buildDetailRequest() {
        return new ApiRequest(
                baseUrl + "api/workReportAppController/queryWorkReportDetail/v3",
                context,
                super.createParamMap("dataId", reportId),
                new WorkReportDetailParser());
    }

    /**
     * Names are joined with a full-width comma and the trailing one is dropped, for example ["HR",
     * "IT"] gives "HR，IT". An empty list gives "".
     */
    protected String joinDepartmentNames(List<DepartmentEntity> departments) {
        StringBuilder result = new StringBuilder();

        if (super.isListEmpty(departments)) {
            return "";
        }

        for (DepartmentEntity department : departments) {
            result.append(department.getDepartmentName() + "\uFF0C");
        }

        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    /**
     * Same joining as joinDepartmentNames, using staff names.
     */
    protected String joinEmployeeNames(List<EmployeeEntity> employees) {
        StringBuilder result = new StringBuilder();

        if (super.isListEmpty(employees)) {
            return "";
        }

        for (EmployeeEntity employee : employees) {
            result.append(employee.getStaffName() + "\uFF0C");
        }

        if (result.length() > 0) {
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }

    /**
     * createFooterPlaceholder runs before setupReplyInput, whose first hideReplyInput may touch
     * the footer. initCommentViews runs after it and ends with setEditMode(false), which sets the
     * bottom panels to their start state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar back action and the hardware back key both go through finishWithResult, so
        // the caller always gets the isSelf flag once a proposer has loaded.
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        };

        super.setToolbarMiddleText(AppHelper.getString(R.string.work_report_detail));
        super.setupBackNavigation();
        createFooterPlaceholder();
        setupHeaderView();
        setupReplyInput();
        initCommentViews();
        readIntentAndLoad();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the screen. An open reply panel is closed first, but that does not
        // stop the finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (replyInputLayout.getVisibility() == View.VISIBLE) {
                hideReplyInput();
            }
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The report id comes from the "push_detail_id" extra and is sent as dataId in the detail
     * request.
     */
    protected void readIntentAndLoad() {
        reportId = getIntent().getStringExtra("push_detail_id");
        loadReportDetail();
    }

    /**
     * The draft lists are created before any view or adapter uses them, so the final
     * setEditMode(false) can clear them safely.
     */
    protected void initCommentViews() {
        attachmentList = new ArrayList<>();
        accessoryIds = new ArrayList<>();
        imageList = new ArrayList<>();
        imageIds = new ArrayList<>();
        imageAdapter = new PhotoGridAdapter(context, imageList, 9);
        imageAdapter.setShowAddButton(false);
        attachmentAdapter = new FileListAdapter(context, attachmentList);

        View commentView = inflater.inflate(R.layout.layout_comment, null);
        commentHintView = commentView.findViewById(R.id.edit_overlay);
        editHintView = commentView.findViewById(R.id.edit_hint);
        editHintPlaceholder = commentView.findViewById(R.id.edit_hint_placeholder);

        // main_layout is made visible before the comment panel is added, pinned to its bottom.
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = createBottomLayoutParams();
        ((RelativeLayout) findViewById(R.id.main_layout)).addView(commentView, layoutParams);

        commentLayout = (LinearLayout) commentView.findViewById(R.id.comment_layout);
        View attachmentSection = commentView.findViewById(R.id.bottom_layout);
        commentLayout.setBackgroundResource(R.color.user_gray_80);
        commentEditText = (EditText) commentView.findViewById(R.id.et_comment);
        inputLayout = (LinearLayout) commentView.findViewById(R.id.ll_comment_input);
        addAttachmentButton = (ImageView) commentView.findViewById(R.id.file_opt);
        addAttachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ActionSheetDialog.ActionItem> items = buildAttachmentPickerItems();
                showOptionsDialog(items);
            }
        });

        imageGridView = (NoScrollGridView) commentView.findViewById(R.id.gv_images);
        imageGridView.setAdapter(imageAdapter);
        imageGridView.setVisibility(View.GONE);
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClick(imageAdapter, position);
            }
        });
        imageGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press toggles the checked state through the adapter and returns whatever
                // the adapter reports as handled.
                return ((PhotoGridAdapter) parent.getAdapter()).toggleChecked(parent, view, position, id);
            }
        });
        commentButton = (TextView) commentView.findViewById(R.id.tv_comment_button);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditMode(true);
            }
        });

        View attachmentTitle = attachmentSection.findViewById(R.id.file_tip);
        attachmentTitle.setVisibility(View.GONE);
        attachmentListView = (NoScrollListView) attachmentSection.findViewById(R.id.listview);
        attachmentListView.setAdapter(attachmentAdapter);
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShowedFileEntity file = attachmentAdapter.getItem(position);
                openShowedFile(file);
            }
        });
        attachmentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-pressing a draft attachment opens the choice dialog routed by code 30104 in
                // onChoiceSelected.
                showChoiceDialog(position, 30104);
                return true;
            }
        });

        Button cancelButton = (Button) commentLayout.findViewById(R.id.btn_comment_cancel);
        cancelButton.setText(AppHelper.getString(R.string.cancel));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditMode(false);
            }
        });

        Button confirmButton = (Button) commentLayout.findViewById(R.id.btn_comment_confirm);
        confirmButton.setText(AppHelper.getString(R.string.confirm));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A blank comment only shows a hint. Otherwise canShowProgress acts as a one-shot
                // guard: it is cleared here and set again by both submitFeedback callbacks, so
                // repeated taps do not start parallel uploads.
                if (StringMoneyUtils.isBlank(readText(commentEditText))) {
                    showToast(AppHelper.getString(R.string.work_report_hint));
                } else if (canShowProgress) {
                    canShowProgress = false;
                    uploadPendingFiles();
                }
            }
        });

        keyBoardLayout.setOnKeyBoardStateListener(new KeyBoardStateListener() {
            @Override
            public void onRangeChanged(int state, int keyboardHeight) {
                // Keyboard changes are ignored in edit mode, so the footer placeholder and
                // scrolling apply only to the reply panel.
                if (!isEditing) {
                    switch (state) {
                        // Case -3 adds the placeholder and scrolls the list; case -2 removes the
                        // footer again.
                        case -3:
                            showFooterPlaceholder(keyboardHeight);
                            break;
                        case -2:
                            removeFooterPlaceholder();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Starts with the comment button showing and the editing panel hidden. Now that
        // commentButton exists, hideReplyInput can set its visibility.
        setEditMode(false);
    }
}
