/*
 * Lets the user pick a begin date and an end date, each through a DateTimeDialog, and reports
 * every pick to one range listener. Dates, titles and format type can be set before the view
 * exists. They are stored and shown when bindViews runs in onActivityCreated. A pick updates the
 * stored date and its text, then passes both current dates, either of which may still be null, to
 * the listener. Dates set through setBeginDate or setEndDate update the text but never reach the
 * listener.
 */
package com.fenrebex.personneltreasure.fragment.commonfragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.approve.DateTimeHint;
import com.fenrebex.personneltreasure.d.DateSelectListener;
import com.fenrebex.personneltreasure.dialog.DateTimeDialog;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

public class BeginEndTimeSelectedFragment extends BaseHttpFragment {

//    开始时间
    private String beginTitle;
//    结束时间
    private String endTitle;


    /**
     * Null until picked or set; a null date shows the hint text instead.
     */
    private Date beginDate;
    private Date endDate;

//    日期格式类型：日、月
    private DateFormatType dateType;

    private TextView beginTimeView;

    private TextView endTimeView;


    /**
     * Receives both dates after every dialog pick.
     */
    private OnDateRangeSelectedListener rangeListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_begin_end_time, container, false);
    }



    public interface OnDateRangeSelectedListener {

        void onRangeChanged(Date beginDate, Date endDate);
    }

    private DateFormatType getDateType() {
        return dateType;
    }

    public BeginEndTimeSelectedFragment setDateType(DateFormatType dateType) {
        this.dateType = dateType;
        return this;
    }

    private void bindViews() {
        beginTimeView = (TextView) findViewById(R.id.text_begin_time);
        endTimeView = (TextView) findViewById(R.id.text_end_time);

        // Dates set before the view existed first appear here; a null date passes a blank string
        // so the hint shows.
        updateDateText(beginTimeView, DateTimeHint.BEGIN_DATETIME, beginDate != null ? TimeUtil.dateToDay(beginDate) : "");
        updateDateText(endTimeView, DateTimeHint.END_DATETIME, endDate != null ? TimeUtil.dateToDay(endDate) : "");

        beginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(beginTitle, DateTimeHint.BEGIN_DATETIME);
            }
        });

        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(endTitle, DateTimeHint.END_DATETIME);
            }
        });
    }

    private void updateDateText(TextView textView, DateTimeHint hint, String dateText) {
        // Null views are ignored, which lets the setters run before bindViews.
        if (textView == null || hint == null) {
            return;
        }

        // Blank text shows the hint in gray; a date shows in black.
        if (StringMoneyUtils.isBlank(dateText)) {
            textView.setTextColor(ContextCompat.getColor(AppHelper.getAppContext(), R.color.c_gray));
            textView.setText(hint.getHint());
        } else {
            textView.setTextColor(ContextCompat.getColor(AppHelper.getAppContext(), R.color.c_black));
            textView.setText(dateText);
        }
    }

    private void showDatePicker(String title, final DateTimeHint hint) {
        Date date;
        switch (hint) {
            case BEGIN_DATETIME:
                date = beginDate;
                break;
            case END_DATETIME:
                // With no end date yet, the end picker opens on the begin date.
                date = (endDate != null) ? endDate : beginDate;
                break;
            default:
                date = AppHelper.now();
                break;
        }

        // The format type is passed to the dialog; it is null unless setDateType was called.
        DateTimeDialog dialog = new DateTimeDialog(context, title, getDateType(), date);
        dialog.setDateCallback(new DateSelectListener() {
            @Override
            public void onTimeSelected(int year, int month, int day, int hour, int minute, String dateStr) {
                Calendar calendar = TimeUtil.getCalendar();
                // Only year, month and day are set, so the picked hour and minute are not used;
                // the other calendar fields keep whatever getCalendar returned.
                calendar.set(year, month, day);
                onDateChosen(hint, calendar.getTime());
            }
        });

        dialog.show();
    }

    private void onDateChosen(DateTimeHint hint, Date date) {
        // Any hint other than BEGIN_DATETIME is treated as the end date.
        if (DateTimeHint.BEGIN_DATETIME == hint) {
            beginDate = date;
            updateDateText(beginTimeView, hint, TimeUtil.dateToDay(date));
        } else {
            endDate = date;
            updateDateText(endTimeView, hint, TimeUtil.dateToDay(endDate));
        }

        // Both dates are passed, so the listener can check the range even when only one side
        // changed.
        if (rangeListener != null) {
            rangeListener.onRangeChanged(beginDate, endDate);
        }
    }


    /**
     * Before bindViews the text view is null, so only the field is set; bindViews then shows the
     * stored date.
     */
    public BeginEndTimeSelectedFragment setBeginDate(Date date) {
        this.beginDate = date;
        updateDateText(beginTimeView, DateTimeHint.BEGIN_DATETIME, TimeUtil.dateToDay(date));
        return this;
    }

    /**
     * Same as setBeginDate, for the end date.
     */
    public BeginEndTimeSelectedFragment setEndDate(Date date) {
        this.endDate = date;
        updateDateText(endTimeView, DateTimeHint.END_DATETIME, TimeUtil.dateToDay(date));
        return this;
    }


    public BeginEndTimeSelectedFragment setBeginTitle(String beginTitle) {
        this.beginTitle = beginTitle;
        return this;
    }

    public BeginEndTimeSelectedFragment setEndTitle(String endTitle) {
        this.endTitle = endTitle;
        return this;

    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setRangeListener(OnDateRangeSelectedListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here, once the host activity exists.
        bindViews();
    }
}
