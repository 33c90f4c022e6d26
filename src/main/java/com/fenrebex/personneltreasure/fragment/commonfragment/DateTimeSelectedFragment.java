/*
 * Shows one date, as a day or a month, between previous and next buttons that step it by one unit.
 * Each step updates the text at once and reports the new timestamp to the listener after a
 * half-second pause. Taps within that pause merge into one report. The timestamp starts at server
 * time and can be replaced through setTimestamp before or after the view exists.
 */
package com.fenrebex.personneltreasure.fragment.commonfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.Date;

/**
 * 日期格式:日 或 月
 * @see com.fenrebex.personneltreasure.approve.DateFormatType
 */
public class DateTimeSelectedFragment extends BaseHttpFragment {

    /**
     * Captured when the fragment is constructed, not when it is shown.
     */
    private Long timestamp = AppHelper.getServerTime();

    private TextView dateText;

//    默认日期格式为日
    private DateFormatType dateType = DateFormatType.DATE;

    private OnDateTimeSelectedListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_time_header, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private String formatDisplayText() {
        // A null timestamp or type falls back to today by server time; MONTH shows year and month,
        // any other type shows the day.
        if (timestamp == null || dateType == null) {
            return TimeUtil.dateToDay(new Date(AppHelper.getServerTime()));
        }

        switch (dateType) {
            case MONTH:
                return TimeUtil.longToYearMonth(timestamp);
            default:
                return TimeUtil.longToDay(this.timestamp);
        }
    }

    /**
     * Steps one month forward in MONTH mode, otherwise one day.
     */
    private Long getNextTimestamp() {
//        当前日期项要选择的日期为 月
        if (dateType == DateFormatType.MONTH) {
            return TimeUtil.getMonthByOffset(timestamp, 1);
        } else {
            return TimeUtil.getDayByOffset(timestamp, 1);
        }
    }

    /**
     * Mirror of getNextTimestamp with an offset of -1.
     */
    private Long getPrevTimestamp() {
        if (dateType == DateFormatType.MONTH) {
            return TimeUtil.getMonthByOffset(timestamp, -1);
        } else {
            return TimeUtil.getDayByOffset(timestamp, -1);
        }
    }

    private void initViews() {
        dateText = (TextView) findViewById(R.id.text_date);
        // Shows the value held before the view existed.
        setTimestamp(timestamp);

        findViewById(R.id.layout_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timestamp = getPrevTimestamp();
                scheduleUpdate();
            }
        });

        findViewById(R.id.layout_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timestamp = getNextTimestamp();
                scheduleUpdate();
            }
        });
    }

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * fragment.
     */
    final Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Reports the timestamp current at delivery, so the last step wins.
            if (msg.what == MSG_UPDATE_DATE_TIME && listener != null) {
                listener.onDateSelected(timestamp);
            }
            super.handleMessage(msg);
        }
    };

//    刷新 消息
    private static final int MSG_UPDATE_DATE_TIME = 27001;


    private void scheduleUpdate() {
        // The text updates at once; only the listener call is delayed.
        setTimestamp(timestamp);

        // Removing the pending message before posting debounces the listener: three taps 200 ms
        // apart give one report, 500 ms after the last tap, carrying the timestamp three steps
        // away.
        updateHandler.removeMessages(MSG_UPDATE_DATE_TIME);
        updateHandler.sendEmptyMessageDelayed(MSG_UPDATE_DATE_TIME, 500);
    }

    /**
     * A null timestamp is stored but leaves the text unchanged; before initViews only the field is
     * set.
     */
    public DateTimeSelectedFragment setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        if (dateText != null && this.timestamp != null) {
            dateText.setText(formatDisplayText());
        }
        return this;
    }

    public interface OnDateTimeSelectedListener {

        void onDateSelected(Long timestamp);
    }

    public DateTimeSelectedFragment setListener(OnDateTimeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public DateTimeSelectedFragment setDateType(DateFormatType dateType) {
        this.dateType = dateType;
        return this;
    }
}
