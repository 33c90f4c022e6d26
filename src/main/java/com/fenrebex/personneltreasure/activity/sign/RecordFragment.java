/*
 * Shows one staff member's monthly attendance statistics as a list of labelled rows and lets the
 * user step backward or forward one month at a time. onViewCreated reads the date and staff id
 * from the arguments, builds the views and a fixed list of rows, then requests the report. The
 * response is parsed into a key-to-value map that fills each row's subtitle. Each month change
 * updates the header and sends the request again. Every request reads the shared reportDate and
 * staffId fields.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.sign.LegendAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.json.parser.sign.SignStatisticParser;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordFragment extends BaseFragment {
    private LegendAdapter adapter;
    private List<LegendAdapter.LegendItem> statisticItems;
    private ListView listView;
    private TextView yearMonthView;

    /**
     * Milliseconds value for the month being shown. It is a boxed Long so that null can mean no
     * date was given, which initViews then replaces with the server time.
     */
    private Long reportDate;

    /**
     * Sent as the staffId request parameter. It stays unset when the fragment has no arguments
     * bundle.
     */
    private String staffId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131427619, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The defaults apply only to missing keys. Without an arguments bundle, both fields stay
        // unset and the date is filled in later by initViews.
        if (getArguments() != null) {
            reportDate = getArguments().getLong("date", System.currentTimeMillis());
            staffId = getArguments().getString("stuffId", AppPreferences.getInstance().getStaffId());
        }
        // Order matters: initViews must assign listView before initAdapter attaches the adapter,
        // and the adapter must exist before a response reaches applyStatistics.
        initViews(view);
        initAdapter();
        loadStatistics();
    }

    private void initAdapter() {
        initStatisticItems();
        adapter = new LegendAdapter(getActivity(), statisticItems);
        listView.setAdapter(adapter);
    }

    /**
     * Clears every subtitle first, so an empty response leaves blank rows instead of the previous
     * month's numbers. It then fills each row from the map entry keyed by that row's getTip value,
     * and a key missing from the map gives a null subtitle.
     */
    private void applyStatistics(Map<String, String> statistic) {
        if (statisticItems == null) {
            return;
        }
        for (LegendAdapter.LegendItem item : statisticItems) {
            if (item != null) {
                item.setSubtitle("");
            }
        }
        if (CheckUtils.isNotEmpty(statistic)) {
            for (LegendAdapter.LegendItem item : statisticItems) {
                if (item != null) {
                    item.setSubtitle(statistic.get(item.getTip()));
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Builds the rows once, in the order shown. applyStatistics later overwrites only their
     * subtitles and never adds or removes rows.
     */
    private void initStatisticItems() {
        statisticItems = new ArrayList<>();
        statisticItems.add(new LegendAdapter.LegendItem(2131231476, AppHelper.getString(2131625600), "", "actualAttendanceDays"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231462, AppHelper.getString(2131626212), "", "lateTimes"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231226, AppHelper.getString(2131626211), "", "leaveEarlyTimes"));
        statisticItems.add(new LegendAdapter.LegendItem(2131230809, AppHelper.getString(2131625799), "", "absenceTimes"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231460, AppHelper.getString(2131626111), "", "signinMissingTimes"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231467, AppHelper.getString(2131626213), "", "signoutMissingTimes"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231336, AppHelper.getString(2131625801), "", "fieldWorkTimes"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231080, AppHelper.getString(2131625800), "", "evectionTimes"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231612, AppHelper.getString(2131625804), "", "vacateTime"));
        statisticItems.add(new LegendAdapter.LegendItem(2131231341, AppHelper.getString(2131625803), "", "overTime"));
        statisticItems.add(new LegendAdapter.LegendItem(2131230809, AppHelper.getString(2131625802), "", "actualAttendanceHours"));
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_record);
        yearMonthView = (TextView) view.findViewById(R.id.tv_year_month);

        // Covers the case with no arguments. Here the date comes from AppHelper.getServerTime
        // rather than from the device clock used as the default in onViewCreated.
        if (reportDate == null) {
            reportDate = AppHelper.getServerTime();
        }

        yearMonthView.setText(TimeUtil.longToYearMonth(reportDate));

        view.findViewById(R.id.tv_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves one month from the date currently shown, for example from March
                // to February, and sends a fresh request through setReportDate.
                setReportDate(TimeUtil.getMonthByOffset(reportDate, -1));
            }
        });

        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReportDate(TimeUtil.getMonthByOffset(reportDate, 1));
            }
        });
    }

    /**
     * Reads reportDate and staffId at call time, so they must be set before each call. The result
     * reaches the rows only through onResponse.
     */
    public void loadStatistics() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("staffId", staffId);
        params.put("reportDate", reportDate);

        H5ApiClient.createInstance()
                .postJsonMap("api/signMonthlyReport/signMonthlyReport/v1", params, new ResultCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        // The parser turns the raw response text into key-to-value strings. If the
                        // map is empty, applyStatistics leaves every row blank.
                        Map<String, String> statistic = new SignStatisticParser().parseJSON(data);
                        applyStatistics(statistic);
                    }
                });
    }


    /**
     * Shared by both arrow buttons and outside callers. The header update is skipped when the view
     * has not been created yet, but the request is sent either way.
     */
    public void setReportDate(Long reportDate) {
        this.reportDate = reportDate;
        if (yearMonthView != null) {
            yearMonthView.setText(TimeUtil.longToYearMonth(reportDate));
        }
        loadStatistics();
    }
}
