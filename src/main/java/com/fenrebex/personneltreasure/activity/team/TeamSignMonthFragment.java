/*
 * Shows one month of team attendance: a month switcher, the month's attendance count, and a list
 * of abnormal-attendance categories loaded from the server. onViewCreated binds the views, builds
 * the list adapter and then calls updateReportDate, which every month change also goes through
 * (the previous and next arrows and the picker dialog). updateReportDate stores the month, sets
 * the state of the next arrow and the label, and reloads the list. The shared field reportDate is
 * sent with each request, and a response is dropped if reportDate has changed since that request.
 * Tapping a row opens the detail screen for that category and month.
 */
package com.fenrebex.personneltreasure.activity.team;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.team.adapter.TeamSignMonthAdapter;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.SignMonthEntity;
import com.fenrebex.personneltreasure.dialog.MonthPickerDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.widget.FixedLinearLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 团队月考勤
 */
public class TeamSignMonthFragment extends BaseFragment implements View.OnClickListener {

    public RecyclerView abnormalList;

    private TeamSignMonthAdapter listAdapter;

    public ImageView prevMonthButton;
    public TextView monthLabel;
    public ImageView nextMonthButton;
    public TextView attendanceCountText;
    /**
     * Any instant inside the selected month, in epoch milliseconds, starting from the server
     * clock; it is the request parameter, the label source and the value passed to the detail
     * screen, and it survives view recreation because it is a field.
     */
    private long reportDate = AppHelper.getServerTime();

    /**
     * Must run after bindViews, which assigns abnormalList, and before updateReportDate, because
     * loadAbnormalData uses listAdapter.
     */
    private void setupRecyclerView() {
        abnormalList.setLayoutManager(new FixedLinearLayoutManager(getActivity()));
        listAdapter = new TeamSignMonthAdapter();
        listAdapter.bindToRecyclerView(abnormalList);
        listAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SignMonthEntity.AttendanceAbnormalEntityListBean entity = (SignMonthEntity.AttendanceAbnormalEntityListBean) adapter.getItem(position);
                // reportDate is read at click time, so the detail screen gets the month currently
                // shown.
                TeamSignMonthDetailActivity.start(getActivity(), entity.getStaffIds(), entity.getEntity(), reportDate);
            }
        });
    }

    /**
     * All three clickable views share this fragment as their listener, and onClick tells them
     * apart by view id.
     */
    private void bindViews(View view) {
        prevMonthButton = (ImageView) view.findViewById(R.id.btn_switch_prev_month);
        monthLabel = (TextView) view.findViewById(R.id.text_month);
        nextMonthButton = (ImageView) view.findViewById(R.id.btn_switch_next_month);
        attendanceCountText = (TextView) view.findViewById(R.id.txt_attendance_number);
        abnormalList = (RecyclerView) view.findViewById(R.id.abnormal_list);

        prevMonthButton.setOnClickListener(this);
        monthLabel.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
    }

    public static TeamSignMonthFragment newInstance() {
        Bundle args = new Bundle();
        TeamSignMonthFragment fragment = new TeamSignMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The next arrow is enabled only while reportDate plus one day is earlier than the device
     * clock; for example, at the initial reportDate (now) it is disabled, and after one step back
     * (about a month ago) it is enabled.
     */
    private void updateReportDate(Long date) {
        reportDate = date;
        nextMonthButton.setAlpha(reportDate + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis() ? 1f : 0.5f);
        nextMonthButton.setEnabled(reportDate + DateUtils.DAY_IN_MILLIS < System.currentTimeMillis());
        monthLabel.setText(TimeUtil.longToYearMonth(reportDate));
        loadAbnormalData();
    }

    /**
     * Public so the refresh button can call it again; it always requests the current reportDate.
     */
    public void loadAbnormalData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("reportDate", reportDate);
        // Snapshot of the month this request is for, compared in onResponse to drop replies that
        // arrive after the user has switched months.
        final long requestDate = reportDate;
        // Clears the previous month's rows and shows the team placeholder at once, so old data
        // never sits under a new label while the request is pending.
        listAdapter.setNewData(new ArrayList<SignMonthEntity.AttendanceAbnormalEntityListBean>());
        listAdapter.setEmptyView(R.layout.view_team_list_empty);
        H5ApiClient.createInstance().postJsonMap("api/attendance/monthly/abnormal/search/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The fragment may be detached by the time the callback runs, and inflating needs
                // an Activity.
                if (null == getActivity()) {
                    return;
                }
                // Swaps the empty view for a failure view whose refresh button reloads the month
                // now selected.
                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_failed, null);
                View btnRefresh = emptyView.findViewById(R.id.btn_failed_refresh);
                btnRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAbnormalData();
                    }
                });
                listAdapter.setEmptyView(emptyView);
            }

            @Override
            public void onResponse(String response) {
                // A reply is ignored if the fragment is detached or the month has changed since
                // the request (requestDate differs).
                if (null == getActivity() || requestDate != reportDate) {
                    return;
                }
                SignMonthEntity entity = JSON.parseObject(response, SignMonthEntity.class);
                attendanceCountText.setText(String.format("%s%s", entity.getAttendanceNumber(), getString(R.string.text_unit_yuan)));
                // An empty category list keeps the list cleared and shows the common empty view in
                // place of the team placeholder.
                if (CheckUtils.isEmpty(entity.getAttendanceAbnormalEntityList())) {
                    listAdapter.setEmptyView(R.layout.view_empty_common);
                } else {
                    listAdapter.setNewData(entity.getAttendanceAbnormalEntityList());
                }
            }
        });
    }

    /**
     * Moves a timestamp by whole calendar months, using the default time zone; a negative count
     * moves backward, and the time of day is kept (for example, 15 January 10:00 plus 1 becomes 15
     * February 10:00).
     */
    private long shiftMonth(long time, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTimeInMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_sign_month, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupRecyclerView();
        // Runs the first label update, arrow update and load, using the field's current value.
        updateReportDate(reportDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch_prev_month:
                // Steps by one calendar month; the day of month is clamped to the target month's
                // length, so from 31 March one month back lands on the last day of February.
                updateReportDate(shiftMonth(reportDate, -1));
                break;
            case R.id.btn_switch_next_month:
                // This case is reached only while the arrow is enabled, because updateReportDate
                // disables it for the current month.
                updateReportDate(shiftMonth(reportDate, 1));
                break;
            case R.id.text_month:
                // The picker opens at the shown month, and a selection goes through
                // updateReportDate like the arrows do.
                MonthPickerDialog dialog = new MonthPickerDialog(getActivity());
                dialog.setTimeMillis(reportDate);
                dialog.setListener(new MonthPickerDialog.OnDateSelectListener() {
                    @Override
                    public void onDateSelected(long time) {
                        updateReportDate(time);
                    }
                });
                dialog.show();
                break;
        }
    }
}
