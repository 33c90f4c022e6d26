/*
 * Draws one day's attendance timeline in a RelativeLayout: shift blocks, overtime blocks, sign-in
 * markers and day-change markers, each placed by a left margin. setSignTimeViewEntity is the entry
 * point. It rebuilds the header views, sets startTime and endTime to the span of all blocks, then
 * adds the overtime blocks, the work blocks, the sign markers and the day markers, in that order.
 * Each of these maps a time to pixels as (t - startTime) * (displayWidth - 20 dp) / (endTime -
 * startTime + 1). The add methods therefore rely on the span and displayWidth that
 * setSignTimeViewEntity sets.
 */
package com.fenrebex.personneltreasure.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.bean.SignTimeViewEntity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.DeviceUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignTimeView extends RelativeLayout {

    private Context context;
    /**
     * Start of the timeline, in milliseconds, mapped to left margin 0.
     */
    private long startTime;
    /**
     * End of the timeline; the + 1 in every divisor keeps the scale finite even when it equals
     * startTime.
     */
    private long endTime;
    private TextView shiftNameView;
    private TextView customizeTagView;

    /**
     * Screen width in pixels, read in initViews; 20 dp of it is held back from the scale.
     */
    private int displayWidth;

    public SignTimeView(Context context) {
        super(context);
        this.context = context;
    }

    public SignTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Adds a marker whose point is tinted blue when effective and grey otherwise. Example:
     * startTime 0, endTime 9999, displayWidth 1080 at 3 px per dp: the scale is 1020 px, a time of
     * 5000 gives 510, and the marker is moved left by 10 dp to 480, which centres it on the time.
     */
    private void addSignTimeMark(long signTime, boolean isHide,
                                 boolean isEffective) {
        View signTimeMarkerView = LayoutInflater.from(context).inflate(R.layout.layout_sub_time_sign_mark, this, false);
        TextView signTimeTextView = (TextView)signTimeMarkerView.findViewById(R.id.tv_sign_time);
        ImageView imageView = (ImageView)signTimeMarkerView.findViewById(R.id.view_top_point);
        if(isEffective) {
            imageView.setImageTintList(ColorStateList.valueOf(CommonUtil.getColor(R.color.ihr_blue)));
        } else {
            imageView.setImageTintList(ColorStateList.valueOf(Color.parseColor("#BFBFBF")));
        }
        signTimeTextView.setSingleLine();

        RelativeLayout.LayoutParams signTimeMarkerParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        signTimeMarkerParam.leftMargin = (int)((signTime - startTime) * (displayWidth - DeviceUtil.dp2px(context, 20))/(endTime - startTime + 1)) - DeviceUtil.dp2px(context, 10);

        // A hidden mark keeps its point but shows no time text.
        signTimeTextView.setText(isHide? "": TimeUtil.longToMinute(signTime));
        // A margin below -10 px means the marker is pushed off the left edge, so its text is
        // right-aligned.
        if(signTimeMarkerParam.leftMargin < -10) {
            signTimeTextView.setGravity(Gravity.RIGHT);
        }

        addView(signTimeMarkerView, signTimeMarkerParam);

    }

    // Adds a marker at each day boundary between the two times
    private void addDayMarkers(long startTimeBorder, long endTimeBorder) {
        // Each call places one marker at TimeUtil.getStartOfDay(endTimeBorder), then repeats with
        // endTimeBorder moved back 24 hours. It stops once TimeUtil.isSameDay reports that the two
        // borders match.
        if(TimeUtil.isSameDay(endTimeBorder, startTimeBorder)) {
            return;
        }
        long changeDayTime = TimeUtil.getStartOfDay(endTimeBorder);

        View dayMakersView = LayoutInflater.from(context).inflate(R.layout.layout_sub_work_time_day_maker, this,false);

        RelativeLayout.LayoutParams dayMarkerParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The marker is positioned the same way as a sign mark, including the 10 dp shift to the
        // left.
        dayMarkerParam.leftMargin = (int)((changeDayTime - startTime) * (displayWidth - DeviceUtil.dp2px(context, 20)) /(endTime - startTime + 1)) - DeviceUtil.dp2px(context, 10);
        addView(dayMakersView, dayMarkerParam);

        addDayMarkers(startTimeBorder, endTimeBorder - 24*3600*1000L);
    }

    private void initViews() {
        // Inflates the header into this view and keeps references to its shift-name and tag views.
        // It has to run after removeAllViews, because clearing the view also removes the header.
        View signTimeView = RelativeLayout.inflate(context, R.layout.layout_sub_sign_time_view, this);
        shiftNameView = signTimeView.findViewById(R.id.tv_shift_name);
        customizeTagView = signTimeView.findViewById(R.id.tv_customize_tag);
        DynamicLanguageManager.getInstance().setTranslatedText(customizeTagView, "ihr360_app_home_sign_00037");
        displayWidth = DeviceUtil.getDisplayWidth(context);
    }

    /**
     * The block width is the duration on the scale plus the 20 dp held back from it, and its left
     * margin is not shifted. Example with the scale above: start 2000 and end 4000 give a width of
     * 204 + 60 = 264 px at margin 204.
     */
    public void addWorkBlock(long start, long end, boolean isHide, String shiftName) {
        int relativeWidth = (int)((end - start)* (displayWidth - DeviceUtil.dp2px(context, 20)) /(this.endTime - this.startTime + 1)) + DeviceUtil.dp2px(this.context,  20);

        View workTimeView = LayoutInflater.from(context).inflate(R.layout.layout_sub_work_time, this,false);
        TextView shiftNameTextView = (TextView)workTimeView.findViewById(R.id.tv_shift_name);
        // A null or empty shift name shows as an empty label.
        shiftNameTextView.setText(CheckUtils.isNotEmpty(shiftName)? shiftName: "");

        TextView workStartTimeView = (TextView)workTimeView.findViewById(R.id.tv_start_time);
        TextView workEndTimeView = (TextView)workTimeView.findViewById(R.id.tv_end_time);

        RelativeLayout.LayoutParams workRelativeParam = new RelativeLayout.LayoutParams(relativeWidth, LayoutParams.WRAP_CONTENT);
        workRelativeParam.leftMargin = (int)((start - this.startTime)* (displayWidth - DeviceUtil.dp2px(this.context, 20)) /(this.endTime - this.startTime + 1));

        workStartTimeView.setText(isHide? "": TimeUtil.longToMinute(start));
        workEndTimeView.setText(isHide? "": TimeUtil.longToMinute(end));

        addView(workTimeView, workRelativeParam);
    }

    /**
     * Uses the same width and margin rules as addWorkBlock, with the overtime layout.
     */
    public void addOvertimeBlock(long start, long end, boolean isHide, String shiftName) {
        int relativeWidth = (int)((end - start)* (displayWidth - DeviceUtil.dp2px(context, 20)) /(this.endTime - this.startTime + 1)) + DeviceUtil.dp2px(this.context,  20);

        View workTimeView = LayoutInflater.from(context).inflate(R.layout.layout_sub_overtime, this,false);
        TextView shiftNameTextView = (TextView)workTimeView.findViewById(R.id.tv_shift_name);
        shiftNameTextView.setText(CheckUtils.isNotEmpty(shiftName)? shiftName: "");

        TextView workStartTimeView = (TextView)workTimeView.findViewById(R.id.tv_start_time);
        TextView workEndTimeView = (TextView)workTimeView.findViewById(R.id.tv_end_time);

        RelativeLayout.LayoutParams workRelativeParam = new RelativeLayout.LayoutParams(relativeWidth, LayoutParams.WRAP_CONTENT);
        workRelativeParam.leftMargin = (int)((start - this.startTime)* (displayWidth - DeviceUtil.dp2px(this.context, 20)) /(this.endTime - this.startTime + 1));

        workStartTimeView.setText(isHide? "": TimeUtil.longToMinute(start));
        workEndTimeView.setText(isHide? "": TimeUtil.longToMinute(end));

        addView(workTimeView, workRelativeParam);
    }

    /**
     * Expects a block list with at least one entry, because the span is read from its first and
     * last items.
     */
    public void setSignTimeViewEntity(SignTimeViewEntity signTimeViewEntity) {
        removeAllViews();
        initViews();

        customizeTagView.setVisibility(signTimeViewEntity.isHasScheduleCustomize()? VISIBLE: GONE);

        // The span runs from the first block's earliest start time to the last block's latest end
        // time.
        startTime = signTimeViewEntity.getBlockEntityList().get(0).getEarliestStartTime();
        endTime = signTimeViewEntity.getBlockEntityList().get( signTimeViewEntity.getBlockEntityList().size() - 1).getLatestEndTime();

        // The span is widened to the first overtime entry's earliest end time and the last
        // overtime entry's latest end time, so the overtime blocks fit on the scale.
        if(CheckUtils.isNotEmpty(signTimeViewEntity.getShiftOvertimeBlockInfoVoList())) {

            long overtimeStart = signTimeViewEntity
                    .getShiftOvertimeBlockInfoVoList().get(0).getEarliestEndTime();
            long overtimeEnd = signTimeViewEntity
                    .getShiftOvertimeBlockInfoVoList().get(signTimeViewEntity.getShiftOvertimeBlockInfoVoList().size() - 1)
                    .getLatestEndTime();
            if(startTime > overtimeStart) {
                startTime = overtimeStart;
            }

            if(endTime < overtimeEnd) {
                endTime = overtimeEnd;
            }
            // Overtime blocks are added before work blocks, so work blocks are drawn over any
            // overlap.
            for(SignTimeViewEntity.BlockEntityListBean overTimeListBean: signTimeViewEntity.getShiftOvertimeBlockInfoVoList()) {
                addOvertimeBlock(overTimeListBean.getBlockStartTime(), overTimeListBean.getBlockEndTime(), overTimeListBean.isHidden()
                        , overTimeListBean.getShiftName());
            }

        }
        // The first block's hidden flag decides the special-day block only.
        boolean isHide = signTimeViewEntity.getBlockEntityList().get(0).isHidden();
        // A special day gets one block across the whole span and shows the abbreviation in the
        // header. A rest day gets one block per entry, without block names. Any other day leaves
        // the header empty and names each block with its own shift name, falling back to the
        // abbreviation.
        if(signTimeViewEntity.isIsSpecial()) {
            shiftNameView.setText(signTimeViewEntity.getShiftAbbr());
            addWorkBlock(startTime, endTime, isHide, null);
        } else if(signTimeViewEntity.isIsRestDay()) {
            shiftNameView.setText(signTimeViewEntity.getShiftAbbr());
            for(SignTimeViewEntity.BlockEntityListBean blockEntityListBean: signTimeViewEntity.getBlockEntityList()) {
                addWorkBlock(blockEntityListBean.getStartTime(), blockEntityListBean.getEndTime(), blockEntityListBean.isHidden()
                        , null);
            }
        } else {
            shiftNameView.setText("");
            for(SignTimeViewEntity.BlockEntityListBean blockEntityListBean: signTimeViewEntity.getBlockEntityList()) {
                addWorkBlock(blockEntityListBean.getStartTime(), blockEntityListBean.getEndTime(), blockEntityListBean.isHidden()
                        , CheckUtils.isEmpty(blockEntityListBean.getShiftName()) ? signTimeViewEntity.getShiftAbbr() : blockEntityListBean.getShiftName());
            }
        }

        if(signTimeViewEntity.getSignTimes() != null) {
            // The set starts with every sign time; times that have a record are removed below,
            // leaving only sign times without one.
            Set<Long>  checkTimeSet = new HashSet<>(signTimeViewEntity.getSignTimes());
            List<SignTimeViewEntity.SignRecordEntityListBean> signRecordEntityListBeanList = signTimeViewEntity.getSignRecordEntityList();
            if(signRecordEntityListBeanList != null && signRecordEntityListBeanList.size() > 0) {
                // A value of 0 means no time has been found yet, so a real sign time of 0 would
                // look the same as none.
                long lastestEftTime = 0;

                // Walking the records backwards makes lastestEftTime the time of the last record
                // that is effective and is also a sign time; a null effective flag counts as
                // effective.
                for(int i = signRecordEntityListBeanList.size() - 1; i > -1; i--) {
                    SignTimeViewEntity.SignRecordEntityListBean currentBean = signRecordEntityListBeanList.get(i);
                    boolean cursorEffective = currentBean.getEffective() == null || currentBean.getEffective();
                    if(lastestEftTime == 0) {
                        if(cursorEffective && signTimeViewEntity.getSignTimes().contains(currentBean.getSignTime())) {
                            lastestEftTime = currentBean.getSignTime();
                        }
                    }

                    checkTimeSet.remove(currentBean.getSignTime());
                }

                if(checkTimeSet.size() > 0) {

                    // The latest time becomes the largest of that record time and any sign time
                    // with no record.
                    for(Long t: checkTimeSet) {
                        if(t >= lastestEftTime) {
                            lastestEftTime = t;
                        }
                    }

                    for(Long t: checkTimeSet) {
                        // Sign times with no record are always marked effective, and only the
                        // latest of them shows its text.
                        addSignTimeMark(t, t < lastestEftTime, true);
                    }

                }

                // firstEftTime takes the time of the first effective record. Example: effective
                // records at 08:00, 12:00 and 18:00 give first 08:00 and latest 18:00. Only those
                // two show text, while 12:00 gets a marker with no text. A record that is hidden
                // or not effective never shows text.
                long firstEftTime = 0;
                for(SignTimeViewEntity.SignRecordEntityListBean currentBean: signRecordEntityListBeanList) {

                    if(signTimeViewEntity.getSignTimes().contains(currentBean.getSignTime())) {
                        boolean cursorEffective = currentBean.getEffective() == null || currentBean.getEffective();
                        if(cursorEffective && firstEftTime == 0) {
                            firstEftTime = currentBean.getSignTime();
                        }
                        addSignTimeMark(currentBean.getSignTime(), (currentBean.isHidden() || !cursorEffective
                                || lastestEftTime != 0 && firstEftTime != 0
                                && (firstEftTime != currentBean.getSignTime() && currentBean.getSignTime() != lastestEftTime))
                                , cursorEffective
                        );

                    }
                }

            } else {
                // Without records, every sign time gets an effective marker with its text shown.
                if(checkTimeSet.size() > 0) {
                    for (long t: checkTimeSet) {
                        addSignTimeMark(t, false, true
                        );
                    }
                }
            }
        }

        // Day markers are added last, after all blocks and marks, using the span as widened by
        // overtime.
        addDayMarkers(startTime, endTime);

    }




}
