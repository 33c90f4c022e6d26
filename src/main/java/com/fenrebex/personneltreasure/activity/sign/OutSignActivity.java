/*
 * Shows the out-of-office sign form for one day and sends the sign through a SignPresenter that
 * reports back through the SignView callbacks. onCreate reads the date, builds the views, then
 * asks the presenter for that day's schedule and for the approval process. onScheduleLoaded,
 * onApprovalProcessLoaded and onLocationUpdated fill the screen as their results arrive. Locating
 * runs only between onResume and onStop. Submitting passes the schedule date, the block chosen in
 * SignTypeAdapter, the photos, the remark and the approver and copy ids to the presenter, and does
 * nothing until a schedule has loaded.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrivex.mapsdk.MapActivity;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.sign.SignTypeAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseApplyActivity;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class OutSignActivity extends BaseApplyActivity implements View.OnClickListener, SignView {

    /**
     * Latest location from the presenter; it stays null until the first update, and the map button
     * ignores taps while it is null.
     */
    private LocationEntity location;
    private RecyclerView recyclerView;
    private SignTypeAdapter signTypeAdapter;

    private TextView dayText, weekText, locationText, timeText;
    private ImageView locationButton;

    /**
     * Set only by onScheduleLoaded when it receives a non-null schedule; onSubmit returns early
     * while this is null.
     */
    private SignSchedule schedule;
    private EditText remarkInput;

    private SignPresenter presenter;

    /**
     * Needs recyclerView from initView, so onCreate calls initView first.
     */
    private void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        signTypeAdapter = new SignTypeAdapter(this);

        recyclerView.setAdapter(signTypeAdapter);
    }

    /**
     * The date is a millisecond timestamp under the "date" extra; onCreate falls back to the
     * current time when the extra is absent.
     */
    public static void startByDate(Context context, long date) {
        Intent intent = new Intent(context, OutSignActivity.class);
        intent.putExtra("date", date);

        context.startActivity(intent);
    }

    private void showSchedule(SignSchedule schedule) {
        dayText.setText(TimeUtil.longToDay(Long.valueOf(schedule.getSignDate())));
        weekText.setText(TimeUtil.longToWeek(schedule.getSignDate()));

        // The adapter gets the sign date together with the blocks; its selection is read later by
        // hasApprover and onSubmit.
        signTypeAdapter.setNewDataWithTime(schedule.getSignDate(), schedule.getScheduleBlocks());
        signTypeAdapter.notifyDataSetChanged();
    }

    private void initView() {
        FrameLayout signRecord = (FrameLayout) findViewById(R.id.rl_attendance);
        ImageView previewHead = (ImageView) findViewById(R.id.attendance_user_head);
        weekText = (TextView) findViewById(R.id.tv_date_week);
        dayText = (TextView) findViewById(R.id.tv_date_name);
        timeText = (TextView) findViewById(R.id.tv_date_date);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationButton = (ImageView) findViewById(R.id.iv_map);
        recyclerView = (RecyclerView) findViewById(R.id.rv_sign_list);
        ImageView takePhoto = (ImageView) findViewById(R.id.iv_camera);
        remarkInput = (EditText) findViewById(R.id.et_content);

        // The header image is a fixed drawable; signRecord and takePhoto stay local because they
        // only need click listeners.
        previewHead.setImageResource(R.drawable.icon_sign_test);
        signRecord.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        takePhoto.setOnClickListener(this);

        setTitleText(CommonUtil.getUserName());
        // The extra action is labelled as the sign record, but onExtraAction only goes back.
        setExtraActionText(CommonUtil.getString(R.string.attendance_sign_record));
        setSubmitText(CommonUtil.getString(R.string.submit_btn));
    }

    @Override
    public void onPhotoTaken(String localPath) {
        // Refreshes the thumbnails from the whole selectedImagePaths list rather than from the
        // single path passed in.
        pictureAdapter.setNewData(selectedImagePaths);
    }

    @Override
    protected void onExtraAction() {
        onBackPressed();
    }

    @Override
    protected void onSubmit() {
        if (schedule == null) {
            return;
        }

        // approverLoaded is passed as it stands; onApprovalProcessLoaded resets it to false each
        // time a process arrives.
        presenter.sign(schedule.getSignDate(), signTypeAdapter.getSelectedId(),
                signTypeAdapter.getSelectedType(), selectedImagePaths,
                remarkInput.getText().toString(), approverLoaded,
                approverAdapter.getStaffIds(), copyAdapter.getStaffIds());
    }

    @Override
    protected boolean hasApprover() {
        // Checks run in order, time block first and then the remark, and each failure shows one
        // toast and returns, so only the first missing field is reported; the remark is trimmed,
        // so a whitespace-only remark fails.
        if (CheckUtils.isEmpty(signTypeAdapter.getSelectedId())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.valid_error_select_time));

            return false;
        }

        if (StringMoneyUtils.isBlank(remarkInput.getText().toString().trim())) {
            ToastUtil.showToast(CommonUtil.getString(R.string.little));

            return false;
        }

        return super.hasApprover();
    }

    @Override
    public void onApprovalProcessLoaded(List<ApprovalProcessEntity> processes) {
        // Clears the approvers before showing new ones and uses only the first process's approval
        // list; if the processes are empty or the first has no approvers, the list stays empty but
        // the add-approver view is still shown.
        approverAdapter.setNewData(new ArrayList<>());
        approverLoaded = false;
        addApproverView.setVisibility(View.VISIBLE);

        if (CheckUtils.isNotEmpty(processes) && CheckUtils.isNotEmpty(processes.get(0).getApprovalList())) {
            showApprovers(processes.get(0).getApprovalList());
        }
    }

    @Override
    public void onScheduleLoaded(SignSchedule schedule) {
        // A null schedule is ignored, keeping the earlier schedule and display.
        if (schedule == null) {
            return;
        }

        this.schedule = schedule;
        showSchedule(schedule);
    }

    @Override
    public void onSignSucceeded() {
        onBackPressed();
    }

    @Override
    public void onLocationUpdated(LocationEntity location) {
        this.location = location;
        locationButton.setVisibility(View.VISIBLE);
        // The time label shows the device clock at the moment of the update, not a time taken from
        // the location.
        timeText.setText(TimeUtil.longToMonthDayTime(System.currentTimeMillis()));
        locationText.setText(location.getLocationName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_attendance:
                // Opens the record screen for the current time and the logged-in employee,
                // regardless of the date this screen was opened for.
                SignRecordActivity.launch(this, System.currentTimeMillis(), AppPreferences.getInstance().buildEmployee());
                break;

            case R.id.iv_camera:
                takePhoto();
                break;

            case R.id.iv_map:
                if (location == null) {
                    return;
                }

                MapActivity.launch(this, location.getLatitude(), location.getLongitude());
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_out_sign);

        // A missing "date" extra means today.
        long signDate = getIntent().getLongExtra("date", System.currentTimeMillis());

        presenter = new SignPresenter(this);

        initView();
        initRecycler();

        presenter.loadSignDetail(signDate, AppPreferences.getInstance().getStaffId());
        presenter.loadApprovalProcess();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Locating restarts on every resume and stops in onStop before super.onStop, so it runs
        // only while the screen is visible.
        presenter.startLocating();
    }

    @Override
    protected void onStop() {
        presenter.stopLocating();

        super.onStop();
    }
}
