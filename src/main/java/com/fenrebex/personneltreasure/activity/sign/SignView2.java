/*
 * Callbacks a sign screen implements beyond ProgressView, receiving the schedule with can-sign and
 * out-sign flags, the sign date, conditions for normal and out signing, image, face data, sign
 * info and offline info.
 */
package com.fenrebex.personneltreasure.activity.sign;

import com.fenrebex.personneltreasure.activity.sign.bean.OffLineInfo;
import com.fenrebex.personneltreasure.base.ProgressView;
import com.fenrebex.personneltreasure.bean.PhotoFaceEntity;
import com.fenrebex.personneltreasure.bean.sign.SignCondition;
import com.fenrebex.personneltreasure.bean.sign.SignImageEntity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;

public interface SignView2 extends ProgressView {
    void showSchedule(boolean canSign, boolean isOutSign, SignSchedule schedule);

    void showSignDate(long date);

    void showSignCondition(SignCondition condition);

    void showSignImage(SignImageEntity entry);

    void showPhotoFace(PhotoFaceEntity entry);

    void showSignInfo(SignSchedule.ScheduleBlock.SignInfo info);

    /**
     * Like showSignInfo, but the shift time text and the shift block id come with the info.
     */
    void showSignInfoDetail(String shiftTime, String shiftBlockId, SignSchedule.ScheduleBlock.SignInfo info);

    void showOutSignCondition(SignCondition condition);

    void showOffLineInfo(OffLineInfo offLineInfo);
}
