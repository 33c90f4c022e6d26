/*
 * Callbacks SignPresenter uses to hand loaded data and sign outcomes to the screen, on top of
 * ProgressView's dialog methods.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.base.bean.ApprovalProcessEntity;
import com.fenrebex.personneltreasure.bean.LocationEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;

import java.util.List;

public interface SignView extends ProgressView {
    void onApprovalProcessLoaded(List<ApprovalProcessEntity> processList);

    void onScheduleLoaded(SignSchedule record);

    /**
     * Receives SignPresenter's shared location object, which later fixes keep changing in place.
     */
    void onLocationUpdated(LocationEntity location);

    void onSignSucceeded();
}
