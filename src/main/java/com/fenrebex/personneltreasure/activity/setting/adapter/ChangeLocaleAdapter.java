/*
 * Renders each selectable language as a row, highlighting the row whose locale equals the value
 * passed to setCurrentLocale with the theme colour and a visible check mark. Every row takes its
 * text direction from the locale stored in AppPreferences, not from the row's own locale.
 */
package com.fenrebex.personneltreasure.activity.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.setting.bean.LocaleEntity;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.util.CommonUtil;

/**
 * 应用描述:设置 - 更换语言
 */

public class ChangeLocaleAdapter extends BaseQuickAdapter<LocaleEntity, BaseViewHolder> {

    /**
     * Null until setCurrentLocale is called, so before that no row is highlighted.
     */
    private String currentLocale;

    public ChangeLocaleAdapter(Context context) {
        super(R.layout.item_change_locale);

    }

    @Override
    protected void convert(BaseViewHolder helper, LocaleEntity item) {
        helper.setText(R.id.tv_locale, item.getDisplayName());
        // Both branches set the colour and the check mark because recycled view holders keep
        // whatever the previous row left behind.
        if (item.getLocale().equals(currentLocale)) {
            helper.setTextColor(R.id.tv_locale, CommonUtil.getColor(R.color.theme_color));
            helper.setVisible(R.id.iv_check, true);//选中
        } else {
            helper.setTextColor(R.id.tv_locale, CommonUtil.getColor(R.color.normal_font_color));
            helper.setVisible(R.id.iv_check, false);
        }

        TextView textView = helper.getView(R.id.tv_locale);
        // Every row gets the same direction: right-to-left only when the stored locale is exactly
        // "ar_AE", left-to-right otherwise.
        textView.setTextDirection(TextUtils.equals(AppPreferences.getInstance().getLocale(), "ar_AE") ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
    }

    /**
     * Only stores the value, so rows that are already bound keep their old highlight until the
     * adapter rebinds them.
     */
    public void setCurrentLocale(String locale) {
        currentLocale = locale;
    }
}
