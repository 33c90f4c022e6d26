package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.BusinessItemEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;

import java.util.List;

/**
 * View for the appeal screen: the day's schedule and records, the business items of that day, and
 * the steps of an appeal (allowed, then submitted).
 */
public interface SignScheduleView extends ProgressView {

    /**
     * The date part and the detail part arrive through separate calls, both with a SignSchedule.
     */
    void showScheduleDate(SignSchedule schedule);

    void showSignScheduleDetail(SignSchedule schedule);

    void showBusinessItems(List<BusinessItemEntity> businessItems);

    /**
     * The server allows the appeal; the view asks for confirmation before it is sent.
     */
    void showLoading();

    /**
     * The appeal was accepted by the server.
     */
    void onScheduleLoaded();
}
