/*
 * Renders each RepayEntity as a numbered list row, reusing recycled row views through a ViewHolder
 * whose fields xUtils injects by view id. getView clears the row and writes its 1-based index. It
 * then picks one of two text and background styles, depending on whether the entity has a title.
 * Last, it applies the background the caller passed to the constructor.
 */
package com.fenrebex.personneltreasure.adapter.finance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.RepayEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RepayListAdapter extends BaseListAdapter<RepayEntity> {

    /**
     * Drawable resource set on every row's outer view as the last step of getView, replacing any
     * background the root view had before.
     */
    private int itemBackgroundRes;

    public RepayListAdapter(Context context, List<RepayEntity> items, int itemBackgroundRes) {
        super(context, items);
        this.itemBackgroundRes = itemBackgroundRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder item = null;
        if (convertView == null) {
            // Inflated without a parent. x.view().inject then fills the @ViewInject fields of the
            // new holder, and the holder rides on the view's tag so recycled rows skip the lookup.
            convertView = inflater.inflate(2131427751, null);
            item = new ViewHolder();
            x.view().inject(item, convertView);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }
        // A recycled row still shows the previous entity's text, so it is cleared first; a null
        // entity then leaves an empty row showing only its index.
        item.tvTitle.setText("");
        item.tvTime.setText("");
        item.tvAmount.setText("");

        item.ivSelected.setVisibility(View.GONE);
        item.civAvatar.setVisibility(View.GONE);
        item.tvIndex.setVisibility(View.VISIBLE);
        // The index is position plus one, so position 0 shows "1" and position 4 shows "5".
        item.tvIndex.setText(String.valueOf(position + 1));

        RepayEntity repayEntity = super.getItem(position);
        if (repayEntity != null) {
            // A blank title switches to the transactor-based title, the other amount prefix and
            // the other background pair, set on both llItem and tvIndex. For example, an empty
            // title shows the getString2 text followed by the transactor.
            if(StringMoneyUtils.isBlank(repayEntity.getTitle())){
                item.tvTitle.setText(AppHelper.getString2(2131626231) + repayEntity.getTransactor());
                item.tvAmount.setText(AppHelper.getString2(2131626502) +
                        StringMoneyUtils.formatMoney(Double.valueOf(repayEntity.getCash())));
                item.llItem.setBackgroundResource(2131230902);
                item.tvIndex.setBackgroundResource(2131230902);
            } else {
                item.tvTitle.setText(repayEntity.getTitle());
                item.tvAmount.setText(AppHelper.getString2(2131626439) +
                        StringMoneyUtils.formatMoney(Double.valueOf(repayEntity.getCash())));
                item.llItem.setBackgroundResource(2131230894);
                item.tvIndex.setBackgroundResource(2131230894);
            }
            item.tvTime.setText(TimeUtil.longToDay(repayEntity.getTime()));
        }
        convertView.setBackgroundResource(itemBackgroundRes);
        return convertView;
    }

    /**
     * Holds one row's views. getView dereferences every one of these fields, so each annotated id
     * must exist in the inflated layout.
     */
    private static class ViewHolder {
        @ViewInject(R.id.civ_avatar)
        CircleImageView civAvatar;
        @ViewInject(R.id.tv_apply_reason)
        TextView tvTitle;
        @ViewInject(R.id.tv_time)
        TextView tvTime;
        @ViewInject(R.id.iv_selected)
        ImageView ivSelected;
        @ViewInject(R.id.tv_index)
        TextView tvIndex;
        @ViewInject(R.id.ll_item)
        LinearLayout llItem;
        @ViewInject(R.id.tv_apply_time)
        TextView tvAmount;
    }
}
