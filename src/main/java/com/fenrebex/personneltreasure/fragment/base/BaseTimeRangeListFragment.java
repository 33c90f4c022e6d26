/*
 * Hosts a collapsible begin/end date picker above a parent detail screen and pushes each accepted
 * range to the child detail fragments. onViewCreated builds the views and adds a
 * BeginEndTimeSelectedFragment as a child fragment. It routes that picker's range listener through
 * validateDateRange and then notifyDateRangeChanged. The hidden and fixedOpen flags are read only
 * during that setup, so setHidden and setFixedOpen must be called before the view is created to
 * have any effect. applyTimeRangeFromItems copies dates from request parameters into the picker,
 * which also needs the setup to have run.
 */
package com.fenrebex.personneltreasure.fragment.base;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.DateFormatType;
import com.fenrebex.personneltreasure.fragment.DetailLoadingController;
import com.fenrebex.personneltreasure.fragment.commonfragment.BeginEndTimeSelectedFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.params.TimeRangeParams;

import java.util.Date;
import java.util.List;

public abstract class BaseTimeRangeListFragment extends BaseParentDetailFragment {

    /**
     * Starts true because initViews toggles it once, so the picker begins collapsed and shows the
     * collapse icon.
     */
    private boolean expanded = true;

    private BeginEndTimeSelectedFragment timeRangeFragment;
    private ImageView toggleIcon;
    private FrameLayout container;

    private boolean hidden = false;
    private boolean fixedOpen = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_time_range, container, false);
    }

    private void initViews(View view) {
        timeRangeFragment = new BeginEndTimeSelectedFragment()
                .setDateType(DateFormatType.DATE)
                .setBeginTitle(AppHelper.getString(R.string.entry_date))
                .setEndTitle(AppHelper.getString(R.string.remove_date));
        toggleIcon = (ImageView) view.findViewById(R.id.iv_toggle);
        toggleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVisibility();
            }
        });
        container = (FrameLayout) view.findViewById(R.id.container_control);

//        将时间选择控件添加到基础fragment中
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The picker lives as a child fragment, so its lifecycle follows this one; the range
        // listener below is stored on the object itself, so it is in place whenever the child's
        // views bind.
        transaction.add(R.id.container_control, timeRangeFragment);
        transaction.commit();

//        添加 日期改变监听, 即 调用 -> notifyDateRangeChanged()
        timeRangeFragment.setRangeListener(new BeginEndTimeSelectedFragment.OnDateRangeSelectedListener() {
            @Override
            public void onRangeChanged(Date beginDate, Date endDate) {
                // An invalid range is dropped after the toast, so child fragments keep their
                // previous range.
                if (validateDateRange(beginDate, endDate)) {
                    notifyDateRangeChanged(beginDate, endDate);
                }
            }
        });

//        默认 隐藏 时间选择控件  (全部 折叠)
        toggleVisibility();
//        如果指定 自定义到 隐藏, 则 将 时间控件 全都隐藏掉
        if (hidden) {
            // Hides both the toggle icon and the container, so the user has no way to expand the
            // picker.
            hideTimeRange();
        }

//        强制 展开 时间控件
        if (fixedOpen) {
            // Checked after hidden, so fixedOpen shows the container even when hidden is also set;
            // the toggle icon stays gone either way.
            setViewsVisibility(View.VISIBLE, container);
            setViewsVisibility(View.GONE, toggleIcon);
        }
    }

//    将选中的时间范围同步到各个子 fragment
    protected void notifyDateRangeChanged(Date beginDate, Date endDate) {
        List<DetailLoadingController> controllers = getFragmentSelectors();
        if (isListEmpty(controllers)) {
            // No child controllers: nothing to update.
            return;
        }

        for (DetailLoadingController controller : controllers) {
            if (controller instanceof DetailLoadingController) {
                DetailLoadingController c = controller;
                // Controllers whose detail fragment does not exist yet are skipped and never
                // receive this range.
                if (c.getDetailFragment() != null) {
                    c.getDetailFragment().setDateRange(beginDate, endDate);
                }
            }
        }
    }

    /**
     * Passes when either date is missing, so a half-filled range still reaches the children.
     * Identical dates fail because before is strict: begin equal to end shows the error toast and
     * returns false.
     */
    protected boolean validateDateRange(Date beginDate, Date endDate) {
        if (endDate == null || beginDate == null) {
            return true;
        }
        if (!beginDate.before(endDate)) {
            showToast(AppHelper.getString(R.string.error_begin_before_end));
            return false;
        }
        return true;
    }

    /**
     * Flips expanded and keeps the container visibility and icon image in step with it.
     */
    private void toggleVisibility() {
        expanded = !expanded;
        setViewsVisibility(expanded ? View.VISIBLE : View.GONE, container);
        toggleIcon.setImageResource(expanded ?
                R.drawable.icon_filter_expand : R.drawable.icon_filter_collapse);
    }

    private void hideTimeRange() {
        setViewsVisibility(View.GONE, toggleIcon, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * Builder-style; only takes effect if called before onViewCreated.
     */
    public BaseTimeRangeListFragment setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public BaseTimeRangeListFragment setFixedOpen(boolean fixedOpen) {
        this.fixedOpen = fixedOpen;
        return this;
    }

    /**
     * Each TimeRangeParams with both times set is written into the picker, so the last such item
     * wins. The picker's setters do not call its range listener, so child fragments are not
     * notified here. timeRangeFragment is created in initViews, so this must run after
     * onViewCreated.
     */
    protected void applyTimeRangeFromItems(List<RequestItem> items) {
        if (isListEmpty(items)) {
            return;
        }
        for (RequestItem item : items) {
            if (item.getRequest() instanceof TimeRangeParams) {
                TimeRangeParams timeRange = (TimeRangeParams) item.getRequest();
                if (timeRange.getStartTime() != null && timeRange.getEndTime() != null) {
                    timeRangeFragment.setBeginDate(new Date(timeRange.getStartTime()))
                            .setEndDate(new Date(timeRange.getEndTime()));
                }
            }
        }
    }

}
