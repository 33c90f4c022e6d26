/*
 * Binds one staff member's monthly abnormality detail to a row: name, department, photo, and the
 * abnormality message with its digits colored red. highlightDigits is static, so other code can
 * use it to style any string the same way. The photo URL goes through AppHelper.getImageUrl before
 * loading.
 */
package com.fenrebex.personneltreasure.activity.team.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.team.bean.TeamSignMonthDetailEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.ImageLoaderOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 团队月考勤详情
 */
public class TeamSignMonthDetailAdapter extends BaseQuickAdapter<TeamSignMonthDetailEntity, BaseViewHolder> {

    public TeamSignMonthDetailAdapter() {
        super(R.layout.item_month_detail);
    }

    /**
     * Walks the string and adds a separate red span over each ASCII digit '0'–'9'; for example,
     * "A12b" gets spans over positions 1 and 2 only, and other digit scripts are not colored.
     */
    public static SpannableStringBuilder highlightDigits(String input) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(input);

        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '0' && c <= '9') {
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either edge of a digit
                // does not take on the red color.
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.RED),
                        i,
                        i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }

        return spannableString;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamSignMonthDetailEntity item) {
        helper.setText(R.id.text_name, item.getStaffName());
        helper.setText(R.id.text_value, highlightDigits(item.getAbnormalMessage()));
        helper.setText(R.id.text_depart, item.getDepartmentName());

        CircleImageView userPhoto = helper.getView(R.id.user_photo);
        ImageLoader.getInstance().displayImage(AppHelper.getImageUrl(item.getStaffImage()), userPhoto, ImageLoaderOptionsUtil.getUserPhotoOptions());
    }
}
