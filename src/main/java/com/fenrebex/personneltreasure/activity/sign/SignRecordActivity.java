/*
 * Shows one employee's sign-in record for a given date in a ViewPager with a TabLayout. The
 * toolbar title changes depending on whether the employee is the logged-in staff member. launch
 * and launchSelf check their arguments and pack date, employee and, for launchSelf, an isSelf flag
 * into the intent. onCreate reads these back, adjusts the date for staff outside the "UTC+8" zone,
 * builds the views, and only then wires listeners that keep tabs and pages in step. Two tabs are
 * added but only one page, so choosing the second tab snaps back to the current page.
 */
package com.fenrebex.personneltreasure.activity.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.adapter.HomePagerAdapter;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.base.BaseFragment;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class SignRecordActivity extends ToolbarActivity {

    /**
     * Pages for HomePagerAdapter; initView adds only the CalendarFragment, so the adapter count is
     * 1.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private Long signDate;
    /**
     * Taken from the intent, or built from AppPreferences when the intent has none.
     */
    private EmployeeEntity employee;

    /**
     * Inflates the shared tab layout and fills in its label and icon. It is used as the custom
     * view for each tab.
     */
    private View createTabView(@StringRes int labelId, @DrawableRes int iconId) {
        View tabView = LayoutInflater.from(this).inflate(R.layout.tab_middle_title, null);
        TextView title = (TextView) tabView.findViewById(R.id.tab_title);
        title.setText(labelId);

        ImageView icon = (ImageView) tabView.findViewById(R.id.tab_icon);
        icon.setImageResource(iconId);

        return tabView;
    }

    private void setupListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Selecting the tab that matches the current page does nothing. This is the case
                // when onPageSelected calls tab.select(), and returning here stops the two
                // listeners from bouncing.
                if (viewPager.getCurrentItem() == tab.getPosition()) {
                    return;
                }
                // Example: with one page the count is 1, so tapping tab 1 reselects the tab at
                // current item 0 and returns. Pager and title stay unchanged.
                if (tab.getPosition() >= viewPager.getAdapter().getCount()) {
                    TabLayout.Tab current = tabLayout.getTabAt(viewPager.getCurrentItem());
                    if (current != null) {
                        current.select();
                    }
                    return;
                }
                viewPager.setCurrentItem(tab.getPosition());
                updateToolbarTitle(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab selection. The onTabSelected that follows returns early
                // because the pager already shows that position.
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Page 0 and page 1 each use one title for the logged-in staff member and a formatted string
     * with the employee's name for anyone else. Staff ids are compared with TextUtils.equals, so a
     * null id matches only a null stored id.
     */
    private void updateToolbarTitle(int currentPage) {
        switch (currentPage) {
            case 0:
                if (TextUtils.equals(employee.getStaffId(), AppPreferences.getInstance().getStaffId())) {
                    setToolbarMiddleText(CommonUtil.getString(R.string.common_1805034965_memory));
                } else {
                    setToolbarMiddleText(String.format(CommonUtil.getString(R.string.common_1808270286_member_attrecord), employee.getStaffName()));
                }
                break;
            case 1:
                if (TextUtils.equals(employee.getStaffId(), AppPreferences.getInstance().getStaffId())) {
                    setToolbarMiddleText(CommonUtil.getString(R.string.common_1809000873_my_record));
                } else {
                    setToolbarMiddleText(String.format(CommonUtil.getString(R.string.common_1808270285_manager_record), employee.getStaffName()));
                }
                break;
        }
    }

    /**
     * Returns without doing anything if the context is null, the date is 0, or the employee is
     * null.
     */
    public static void launch(Context context, long date, EmployeeEntity employee) {
        if (context == null) {
            return;
        }

        if (date == 0L) {
            return;
        }

        if (employee == null) {
            return;
        }

        Intent intent = new Intent(context, SignRecordActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("employee", employee);
        context.startActivity(intent);
    }

    /**
     * Runs the same checks as launch and also adds isSelf, which initView reads to decide whether
     * to show the report link.
     */
    public static void launchSelf(Context context,long date,EmployeeEntity employee,boolean isSelf){
        if (context == null) {
            return;
        }

        if (date == 0L) {
            return;
        }

        if (employee == null) {
            return;
        }

        Intent intent = new Intent(context, SignRecordActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("employee", employee);
        intent.putExtra("isSelf",isSelf);
        context.startActivity(intent);
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.vp_calendar);
        tabLayout = (TabLayout) findViewById(R.id.tl_navigation);

        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(R.string.common_1805034965_memory, R.drawable.tab_point_me)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(R.string.common_1809000873_my_record, R.drawable.tab_point_team)));


        fragments.add(CalendarFragment.newInstance(signDate, employee));

        HomePagerAdapter adapter = new HomePagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);


        // The tab listeners are attached only later in onCreate, so the first title has to be set
        // here by hand.
        updateToolbarTitle(0);

        //个人打卡记录，添加我的按钮跳转h5考勤报表
        boolean isSelf = getIntent().getBooleanExtra("isSelf",false);
        // The report link is the H5 base URL plus a fixed path and the employee's staffId, opened
        // with an empty title.
        if (isSelf){
            TextView addRecord = (TextView) findViewById(R.id.tv_add_left);
            addRecord.setText(CommonUtil.getString(R.string.common_1809000873_my_record));
            addRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startWithTitle(SignRecordActivity.this, CommonUtil.getH5BaseUrl()+"timemanagement-h5/#/staff-report-detail/false/"+employee.getStaffId(), "");
                }
            });
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);


        // Falls back to the current time if the intent has no date; both launch helpers always put
        // one.
        signDate = getIntent().getLongExtra("date", CommonUtil.getCurrentMillisTime());
        // For any staff time zone other than "UTC+8", the date is turned into a string by
        // TimeUtil's UTC conversion and parsed back with the same pattern.
        if(!TextUtils.equals(AppPreferences.getInstance().getStaffTimeZone(),"UTC+8")) {
            signDate = TimeUtil.parseTime(TimeUtil.switchUTCTimeLongToStr(signDate, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        }
        employee = (EmployeeEntity) getIntent().getSerializableExtra("employee");
        if (employee == null) {
            employee = AppPreferences.getInstance().buildEmployee();
        }

        // initView must run first, because the listeners use viewPager and tabLayout, which it
        // assigns.
        initView();
        setupListeners();
    }

}
