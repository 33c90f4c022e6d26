/*
 * Shows a single training notification, loaded by the id passed as push_detail_id, and lets the
 * user register for it. onCreate injects the views and then loads the detail. bindDetail turns the
 * response into label and value rows and decides whether the register button appears. Registering
 * posts a reply, and on response code 0 it marks resultChanged and reloads the detail, so the
 * status fields come from the server again. Both the back key and the toolbar listener leave
 * through finishWithResult, which hands the latest status back to the caller only after a
 * successful registration.
 */
package com.fenrebex.personneltreasure.activity.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.LocationFieldAdapter;
import com.fenrebex.personneltreasure.approve.ValidityStatus;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.NotifyCourseEntity;
import com.fenrebex.personneltreasure.customizable.view.NoScrollListView;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.train.NotifyCourseDetailParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Activity for view notification course detail.
 */
public class NotifyCourseDetailActivity extends NativeBaseFenrebexActivity {

    @ViewInject(R.id.iv_status)
    ImageView statusImage;

    @ViewInject(R.id.iv_cover)
    ImageView coverImage;

    @ViewInject(R.id.list_detail)
    NoScrollListView detailList;

    @ViewInject(R.id.btn_action)
    Button actionButton;

    /**
     * Notification id from the intent. It is used for both the detail request and the reply
     * request, and it is echoed back in the result.
     */
    private String pushDetailId;

    /**
     * Copied from the most recent detail response. finishWithResult reads these two fields.
     */
    private boolean hasRegistered;
    private String notificationStatusText;

    /**
     * Set only when a reply succeeds. Without it, the caller receives no result data.
     */
    private boolean resultChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_course_detail);

        // Binds the @ViewInject fields. It must run after setContentView and before
        // readIntentAndLoad, which touches actionButton.
        x.view().inject(this);

        super.setToolbarMiddleText(AppHelper.getString2(R.string.notify_course_detail));
        // This listener is set before setupBackNavigation and finishes through finishWithResult,
        // the same way onKeyDown does.
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        };
        setupBackNavigation();

        readIntentAndLoad();

        requestUnreadCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default back handling does not finish the
            // activity a second time without the result.
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        // If nothing changed, setResult is never called, so the caller sees RESULT_CANCELED and
        // keeps its row as it is.
        if (resultChanged) {
            Intent finishIntent = new Intent();

            finishIntent.putExtra("push_detail_id", pushDetailId);
            // The status is stored under the ValidityStatus class name. The list screen reads the
            // extra under that same key.
            finishIntent.putExtra(ValidityStatus.class.getName(), notificationStatusText);
            finishIntent.putExtra("has_register", hasRegistered);

            setResult(Activity.RESULT_OK, finishIntent);
        }

        finish();
    }

    private void replyNotification() {
        final ApiRequest request = buildReplyRequest();

        super.executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity e, boolean isCache) {
                showError(e);
            }

            @Override
            public void onSuccess(Integer responseCode, boolean isCache) {
                closeProgressDialog();

                // Only code 0 counts as a successful registration. Any other code closes the
                // progress dialog and leaves the state unchanged.
                if (responseCode == 0) {

                    resultChanged = true;
                    // The detail is reloaded rather than patched locally, so the button and the
                    // status image follow the server's new state.
                    loadDetail();
                }
            }
        });
    }

    private void loadDetail() {
        ApiRequest request = new ApiRequest(baseUrl + "api/trainingApp/training/notificationDetail/v1",
                context, super.createParamMap("dataId", pushDetailId), new NotifyCourseDetailParser());

        super.executeRequest(request, false, new ResultCallback<NotifyCourseEntity>() {
            @Override
            public void onError(ErrorEntity e, boolean isCache) {
                showError(e);
            }

            @Override
            public void onSuccess(NotifyCourseEntity result, boolean isCache) {
                bindDetail(result);

            }
        }
        );
    }

    private void bindDetail(NotifyCourseEntity course) {
        // A null course leaves the screen as it was.
        if (course == null) {
            return;
        }

        String cover = course.getCoverImgId();
        super.loadImage(new ImageViewAware(coverImage, false), cover, false, ImageLoaderOptionsUtil.getCourseOption());

        List<Map<String, String>> rows = new ArrayList<>();

        if (StringMoneyUtils.isNotBlank(course.getName())) {
            Map<String, String> courseNameRow = buildDetailRow(AppHelper.getString2(R.string.course_name), course.getName());
            rows.add(courseNameRow);
        }

        // The time row is always added, shown as begin, a separator, then end. The other rows
        // appear only when their text is not blank.
        String beginTimeString = TimeUtil.longToYearMonthDayTime(course.getBeginTime());
        String endTimeString = TimeUtil.longToYearMonthDayTime(course.getEndTime());
        String separator = AppHelper.getString2(R.string.line);
        Map<String, String> timeRow = buildDetailRow(AppHelper.getString2(R.string.show_time),
                beginTimeString + " " + separator + " " + endTimeString);
        rows.add(timeRow);

        if (StringMoneyUtils.isNotBlank(course.getTeacher())) {
            Map<String, String> teacherRow = buildDetailRow(AppHelper.getString2(R.string.course_teacher),
                    course.getTeacher());
            rows.add(teacherRow);
        }

        if (StringMoneyUtils.isNotBlank(course.getLocation())) {
            Map<String, String> locationRow = buildDetailRow(AppHelper.getString2(R.string.location), course.getLocation());
            rows.add(locationRow);
        }

        if (StringMoneyUtils.isNotBlank(course.getDescription())) {
            Map<String, String> descriptionRow = buildDetailRow(AppHelper.getString2(R.string.label_description),
                    course.getDescription());
            rows.add(descriptionRow);
        }

        if (!isListEmpty(rows)) {
            detailList.setAdapter(new LocationFieldAdapter(context, rows));
        }

        notificationStatusText = course.getNotificationStatus();
        // hasRegistered must be set before updateActionState, because that method reads this field
        // to choose the registered icon.
        hasRegistered = isTrue(course.getStatus());
        boolean showAction = shouldShowAction(isTrue(course.getStatus()), ValidityStatus.fromType(course.getNotificationStatus()));
        updateActionState(showAction, ValidityStatus.fromType(course.getNotificationStatus()));
    }

    private boolean shouldShowAction(boolean registered, ValidityStatus status) {
        // The button shows only for a notification that has not been registered and is PROCESSING.
        // For example, registered=false with PROCESSING shows it, while EXPIRED or registered=true
        // hides it.
        return !registered && status == ValidityStatus.PROCESSING;
    }

    private void updateActionState(boolean showAction, ValidityStatus status) {
        // The status image is hidden first, then the expired icon is applied, then the registered
        // icon. Because the registered check runs last, its icon wins when both apply.
        statusImage.setVisibility(View.GONE);
        actionButton.setVisibility(showAction ? View.VISIBLE : View.GONE);

        // The click listener is attached even when the button is hidden. Confirming through the
        // dialog's negative listener sends the reply.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(context);

                String fullText = AppHelper.getString2(R.string.want_to_register_notify_course);

                confirmDialog.setTitle(fullText);
                confirmDialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyNotification();
                    }
                });

                confirmDialog.show();
            }
        });

        if (status == ValidityStatus.EXPIRED) {
            statusImage.setImageResource(status.getStatusId());
            statusImage.setVisibility(View.VISIBLE);
        }

        if (hasRegistered) {
            statusImage.setImageResource(R.drawable.icon_registered);
            statusImage.setVisibility(View.VISIBLE);
        }
    }

    private void readIntentAndLoad() {
        actionButton.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Without the extra, nothing is loaded and the button stays hidden.
        if (!intent.hasExtra("push_detail_id")) {
            return;
        }

        pushDetailId = intent.getStringExtra("push_detail_id");

        loadDetail();
    }

    protected ApiRequest buildReplyRequest() {
        return new ApiRequest(baseUrl + "api/trainingApp/training/replyNotification/v1", context,
                super.createParamMap("dataId", pushDetailId), new IntParser("responseCode"));
    }

    protected Map<String, String> buildDetailRow(String label, String content) {
        Map<String, String> result = null;

        // Returns null only when both the label and the content are blank. Otherwise the map holds
        // both values, and either may be blank.
        if (StringMoneyUtils.isNotBlank(content) || StringMoneyUtils.isNotBlank(label)) {
            result = new HashMap<>();
            result.put("fenrebex_value_label", label);
            result.put("fenrebex_value", content);
        }

        return result;
    }
}
