/*
 * Shows one employee's attendance calendar for a month, with coloured marks on each day, the
 * selected day's attendance detail and its appeal records. When the employee is the signed-in
 * user, it also offers an entry that opens leave, overtime, outing, trip and appeal forms.
 * onViewCreated reads the start date and employee from the arguments that newInstance builds,
 * decides whether the employee is the current user, and then wires the views. onResume loads the
 * month marks and the selected day's detail. Changing the month reloads the marks from the first
 * day of that month, and selecting a day reloads that day's detail. The appeal limit and remaining
 * count from the last day response are kept in fields and reused by the apply menu.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.OutApplyActivity;
import com.fenrebex.personneltreasure.activity.attendance.OvertimeApplyActivity;
import com.fenrebex.personneltreasure.activity.attendance.TravelApplyActivity;
import com.fenrebex.personneltreasure.activity.attendance.VacationApplyActivity;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.sign.adapter.SignApplyAdapter;
import com.fenrebex.personneltreasure.activity.sign.bean.MonthSignEntity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.sign.SignDayAdapter;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.dialog.ListPickerDialog;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarFragment extends BaseFragment {

    public ImageView prevMonthButton;
    public TextView monthTitle;
    public ImageView nextMonthButton;
    public CalendarView calendarView;
    public LinearLayout applyEntry;

    /**
     * Set from the last day-detail response; until one arrives these stay false and 0, so the menu
     * shows the appeal entry without a count.
     */
    private boolean limitAppeal;
    private int remainingAppeals;

    private SignDayAdapter dayAdapter;
    private SignApplyAdapter applyAdapter;
    public TextView appealHint;

    /**
     * Milliseconds of the date that drives the month title and the month request. It starts as the
     * argument date and becomes the first day of whichever month is shown; the day request reads
     * the calendar's own selection instead.
     */
    private long selectedDate;

    /**
     * True only when the argument employee's staff id equals the current user's; it hides the
     * apply entry when false and is handed to SignDayAdapter.
     */
    private boolean isSelf;

    private EmployeeEntity employee;

    /**
     * Posts the selected day's milliseconds and the staff id. On error it resets the day list to
     * an empty SignSchedule, so a previous day's detail is not left on screen.
     */
    private void loadDaySchedule() {
        final HashMap<String, Object> params = new HashMap<>();
        // The requested day is captured here so the response can be checked against whatever day
        // is selected when it arrives.
        final long date = calendarView.getSelectedCalendar().getTimeInMillis();
        //获取日期采用时间戳形式 毫秒数
        params.put("date", calendarView.getSelectedCalendar().getTimeInMillis());
        params.put("staffId", employee.getStaffId());
        H5ApiClient.createInstance().postJsonMap("api/attendance/dayAttendanceDetail/v3", params, new ResultCallback<String>() {

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                dayAdapter.setSchedule(getActivity(), new SignSchedule());
            }

            @Override
            public void onResponse(String response) {
                // Drops stale responses by comparing days. For example, if the user selects day 3
                // and then day 4, and the reply for day 3 arrives last, its formatted day differs
                // from the current selection and it is ignored.
                String requestDate = TimeUtil.longToYearMonthDay(date);
                String responseDate = TimeUtil.longToYearMonthDay(calendarView.getSelectedCalendar().getTimeInMillis());
                if (!responseDate.equals(requestDate)) {
                    return;
                }

                SignSchedule scheduleEntity = HttpParseUtil.parseObject(response, "schedule", SignSchedule.class);

                limitAppeal = scheduleEntity.isLimitAppeal();
                remainingAppeals = scheduleEntity.getRemainingAppeals();

                if (limitAppeal) {
                    // The hint template receives the remaining appeal count from the same
                    // response.
                    appealHint.setText(String.format(getString(R.string.apply_appeal_times_limit_hint), remainingAppeals));
                } else {
                    appealHint.setText(R.string.apply_appeal_no_times_limit_hint);
                }
                dayAdapter.setSchedule(getActivity(), scheduleEntity);
                // Replaces the appeal record list with this day's records.
                applyAdapter.setNewData(scheduleEntity.getSignDayAppealList());
            }
        });
    }

    /**
     * Updates the month title at once and then posts the month date and staff id. The response's
     * data object holds a flag for showing shift abbreviations and the list of day records.
     */
    private void loadMonthSigns() {
        monthTitle.setText(TimeUtil.longToYearMonth(selectedDate));

        HashMap<String, Object> params = new HashMap<>();
        params.put("date", selectedDate);
        params.put("staffId", employee.getStaffId());
        H5ApiClient.createInstance().postJsonMap("attendance/api/app/api/v5/getSignHistory", params, new ResultCallback<String>() {
            @Override
            public void onResponse(String response) {
                response = HttpParseUtil.parseString(response, "data");
                boolean appShowShiftAbbr = HttpParseUtil.parseBooleanValue(response, "appShowShiftAbbr");
                List<MonthSignEntity> monthSignList = HttpParseUtil.parseArray(response, "monthSignList", MonthSignEntity.class);

                // Keyed by each day's Calendar.toString(), so two records for the same date leave
                // only the later one.
                Map<String, Calendar> schemeMap = new HashMap<>();
                for (MonthSignEntity signDay : monthSignList) {
                    Calendar calendar = toCalendar(signDay, appShowShiftAbbr);
                    schemeMap.put(calendar.toString(), calendar);
                }
                calendarView.setSchemeDate(schemeMap);
                // Cells are 40dp tall when shift abbreviations are shown and 35dp otherwise.
                if (appShowShiftAbbr) {
                    //是否展示班次简称
                    calendarView.setCalendarItemHeight(DeviceUtil.dp2px(getActivity(), 40));
                } else {
                    calendarView.setCalendarItemHeight(DeviceUtil.dp2px(getActivity(), 35));
                }
            }
        });
    }

    /**
     * Converts one day record into a CalendarView day and adds one coloured scheme for each flag
     * that is set, in a fixed order. The scheme text is the shift abbreviation, or a single space
     * when there is none. When abbreviations are hidden, the text colour is fully transparent
     * ARGB, so the text takes up space but is not visible.
     */
    private Calendar toCalendar(MonthSignEntity signDay, boolean shiftAbbrVisible) {
        Calendar calendar = new Calendar();
        long signDate = signDay.getSignDate();
        int year = TimeUtil.getCalendarYear(signDate);
        int month = TimeUtil.getCalendarMonth(signDate);
        int day = TimeUtil.getCalendarDay(signDate);

        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);

        if (signDay.isIsOvertimeDay()) {
            calendar.addScheme(new Calendar.Scheme(0xff2ac3a4, "over_time"));
        }

        if (signDay.isIsVacationDay()) {
            calendar.addScheme(new Calendar.Scheme(0xff04aefe, "vacation"));
        }

        if (signDay.isIsEvectionDay()) {
            calendar.addScheme(new Calendar.Scheme(0xff39e1df, "away"));
        }

        if (signDay.isIsGooutDay()) {
            calendar.addScheme(new Calendar.Scheme(0xfffaad14, "go_out"));
        }
        // Any non-empty status adds the same STATUS mark, whatever the status text is.
        if (CheckUtils.isNotEmpty(signDay.getStatus())) {
            //有状态 （不为空）
            calendar.addScheme(new Calendar.Scheme(0xfff5222d, "STATUS"));
        }

        if (signDay.isIsWorkday()) {
            calendar.addScheme(new Calendar.Scheme(0xff1d1d26, "Workday"));
        }

        if (CheckUtils.isNotEmpty(signDay.getShiftAbbr())) {
            calendar.setScheme(signDay.getShiftAbbr());
        } else {
            calendar.setScheme(" ");
        }

        if (shiftAbbrVisible) {
            calendar.setSchemeColor(0xff999999);
        } else {
            //不显示
            calendar.setSchemeColor(0x00000000);
        }
        return calendar;
    }

    /**
     * Must run after selectedDate, employee and isSelf are set, because building the adapters and
     * scrolling the calendar read them.
     */
    private void initViews(View view) {
        prevMonthButton = view.findViewById(R.id.iv_prev_month);
        monthTitle = view.findViewById(R.id.tv_title);
        nextMonthButton = view.findViewById(R.id.iv_next_month);
        calendarView = view.findViewById(R.id.calendar_view);
        appealHint = view.findViewById(R.id.tv_appeal_hint);
        applyEntry = view.findViewById(R.id.ll_apply_entry);


        RecyclerView dayRecycler = view.findViewById(R.id.recycler_day_sign);
        RecyclerView applyRecycler = view.findViewById(R.id.recycler_apply);

        dayRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        applyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // isSelf is passed in once at construction, so the adapter keeps that value for its
        // lifetime.
        dayAdapter = new SignDayAdapter(isSelf);
        applyAdapter = new SignApplyAdapter();
        dayRecycler.setAdapter(dayAdapter);
        applyRecycler.setAdapter(applyAdapter);

        if (!isSelf) {
            applyEntry.setVisibility(View.GONE);
        }

        // Moves the calendar to the argument date before any listener is attached; the first data
        // load comes from onResume.
        calendarView.scrollToCalendar(
                TimeUtil.getCalendarYear(selectedDate),
                TimeUtil.getCalendarMonth(selectedDate),
                TimeUtil.getCalendarDay(selectedDate));

        prevMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });

        nextMonthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });

        calendarView.setOnMonthChangeListener(new CalendarView.OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month) {
                // CalendarView months are 1-based and java.util.Calendar months are 0-based, so
                // month 3 is set as index 2, with day 1 as the new selectedDate.
                java.util.Calendar calendar = TimeUtil.getCalendar();
                calendar.set(year, month - 1, 1);
                selectedDate = calendar.getTimeInMillis();
                loadMonthSigns();
            }
        });

        // Any selection, by click or not, reloads that day's detail; out-of-range dates are
        // ignored.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                loadDaySchedule();
            }
        });

        applyEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These ids are passed to CommonUtil.getApplyList, which returns the entries that
                // the menu shows.
                final ArrayList<String> clickItemIdList = new ArrayList<>();
                ArrayList<String> itemNameList = new ArrayList<>();
                clickItemIdList.add("VACATION");
                clickItemIdList.add("Apply_Leave");
                clickItemIdList.add("OVER_TIME");
                clickItemIdList.add("Apply_Overtime");
                clickItemIdList.add("FIELD_WORK");
                clickItemIdList.add("Apply_Outing");
                clickItemIdList.add("EVECTION");
                clickItemIdList.add("Apply_Trip");
                clickItemIdList.add("APPEAL");
                clickItemIdList.add("Apply_Appeal");

                final ArrayList<HomeItemConfigEntity.GroupItemEntity.ClickItemEntity> clickEntityList = CommonUtil.getApplyList(clickItemIdList);
                for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity entity : clickEntityList) {
                    // Adds type=initiate and the selected day's milliseconds to each URI, joining
                    // with "&" when the URI already has a query and with "?" when it does not.
                    if (CheckUtils.isNotEmpty(entity.getUri())) {
                        if (entity.getUri().contains("?")) {
                            entity.setUri(entity.getUri() + "&type=initiate" + "&time=" + calendarView.getSelectedCalendar().getTimeInMillis());
                        } else {
                            entity.setUri(entity.getUri() + "?type=initiate" + "&time=" + calendarView.getSelectedCalendar().getTimeInMillis());
                        }
                    }
                    // When appeals are limited, the appeal entry's label shows the remaining count
                    // in brackets, for example "(2)".
                    if (limitAppeal && "Apply_Appeal".equals(entity.getItemId())) {
                        itemNameList.add(CommonUtil.getString(R.string.apply_appeal) + "(" + remainingAppeals + ")");
                    } else {
                        itemNameList.add(entity.getItemName());
                    }
                }

                // Checked after the loop, which does nothing for an empty list, so the user gets a
                // notice instead of an empty dialog.
                if (CheckUtils.isEmpty(clickEntityList)) {
                    ToastUtil.showToast(CommonUtil.getString(R.string.temporarily_not_support));
                    return;
                }
                // Positions line up because itemNameList was filled in the same order as
                // clickEntityList.
                ListPickerDialog dialog = new ListPickerDialog(getActivity());
                dialog.setItems(itemNameList);
                dialog.setListener(new ListPickerDialog.ItemSelectListener() {
                    @Override
                    public void onItemChosen(int position) {
                        // An H5 page type wins over the item id and opens the base URL plus the
                        // URI with its added parameters. Otherwise the item id picks a native
                        // screen, and an id matching none of the branches does nothing.
                        if ("H5".equals(clickEntityList.get(position).getAppPageType())) {
                            WebViewActivity.startWithTitle(getActivity(), CommonUtil.getH5BaseUrl() + clickEntityList.get(position).getUri(), "");
                        } else if ("Apply_Overtime"
                                .equals(clickEntityList.get(position).getItemId())) {
                            OvertimeApplyActivity.launch(getActivity());
                        } else if ("Apply_Leave"
                                .equals(clickEntityList.get(position).getItemId())) {
                            startActivity(new Intent(getActivity(), VacationApplyActivity.class));
                        } else if ("Apply_Trip"
                                .equals(clickEntityList.get(position).getItemId())) {
                            startActivity(new Intent(getActivity(), TravelApplyActivity.class));
                        } else if ("Apply_Outing"
                                .equals(clickEntityList.get(position).getItemId())) {
                            startActivity(new Intent(getActivity(), OutApplyActivity.class));
                        } else if ("Apply_Appeal"
                                .equals(clickEntityList.get(position).getItemId())) {
                            // The selected day is appended as the Date's default toString text,
                            // not as milliseconds.
                            WebViewActivity.startWithTitle(getActivity(), CommonUtil.getH5BaseUrl() +
                                    "timemanagement-h5/#/fill-card-application/" +
                                    new Date(calendarView.getSelectedCalendar().getTimeInMillis()), "");
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * The bundle keys "date" and "stuffId" must match what onViewCreated reads.
     */
    public static CalendarFragment newInstance(long selectedDate, EmployeeEntity scheduleEntity) {
        Bundle bundle = new Bundle();
        bundle.putLong("date", selectedDate);
        bundle.putSerializable("stuffId", scheduleEntity);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are looked up and wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    /**
     * Runs on every resume, so both the month marks and the day detail are refetched when the user
     * comes back from an apply screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadMonthSigns();
        loadDaySchedule();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments, so the fragment must be created through newInstance.
        selectedDate = getArguments().getLong("date");
        employee = (EmployeeEntity) getArguments().getSerializable("stuffId");
        // A null employee or staff id counts as not the current user; both requests still call
        // employee.getStaffId(), so employee itself must not be null.
        isSelf = employee != null &&
                employee.getStaffId() != null &&
                employee.getStaffId().equals(AppPreferences.getInstance().buildEmployee().getStaffId());
        initViews(view);
    }
}
