/*
 * Binds one team member's sign-in record for a day to a row: the employee photo, then "name
 * department", then a tag for each flag that is set in the sign detail. The photo URL goes through
 * AppHelper.getImageUrl before the image loader shows it. If employee or signDetail is null, that
 * part of the row is left as this call found it.
 */
package com.fenrebex.personneltreasure.activity.team.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.team.bean.TeamSignDayEntity;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 团队日签到。
 */
public class TeamSignDayAdapter extends BaseQuickAdapter<TeamSignDayEntity, BaseViewHolder> {

    public TeamSignDayAdapter() {
        super(R.layout.item_day_team);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamSignDayEntity item) {
        EmployeeEntity employeeEntity = item.getEmployee();
        if (null != employeeEntity) {
            ImageView userImg = helper.getView(R.id.user_image);
            ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(employeeEntity.getStaffImgUrl()), userImg, ImageLoaderOptionsUtil.getUserPhotoOptions());
            helper.setText(R.id.txt_description, employeeEntity.getStaffName() + " " + employeeEntity.getDepartmentName());
        }

        TeamSignDayEntity.SignDetailBean detailEntity = item.getSignDetail();
        if (null != detailEntity) {
            // Each flag shows or hides its own tag independently, so several tags can show at
            // once.
            helper.setVisible(R.id.text_overtime_tag, detailEntity.isIsOvertimeDay());
            helper.setVisible(R.id.text_vacation_tag, detailEntity.isIsVacationDay());
            helper.setVisible(R.id.text_evection_tag, detailEntity.isIsEvectionDay());
            helper.setVisible(R.id.text_go_out_tag, detailEntity.isIsGoOutDay());
            helper.setVisible(R.id.text_abnormal_tag, detailEntity.isIsAbnormal());
            // The arrow shows only when all five flags are false; for example, a day with only
            // isOvertimeDay set shows the overtime tag and hides the arrow.
            helper.setVisible(R.id.img_arrow, !detailEntity.isIsAbnormal()
                    && !detailEntity.isIsOvertimeDay()
                    && !detailEntity.isIsVacationDay()
                    && !detailEntity.isIsEvectionDay()
                    && !detailEntity.isIsGoOutDay());
        }
    }
}
