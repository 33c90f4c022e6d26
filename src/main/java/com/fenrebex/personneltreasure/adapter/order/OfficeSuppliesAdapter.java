/*
 * Binds office-supplies order entities to rows, reusing the item_order_gooutising_cell layout and
 * its five views through a tagged holder. Unlike the other list adapters here, it extends
 * BaseAdapter directly, keeps its own inflater and item list, and implements getCount, getItem and
 * getItemId itself. Each bind resets every field, then fills in the row number, a summary of the
 * first goods entry, the serial number, the apply time and a status image.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.bean.OfficeSuppliesOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

/**
 * 办公易耗品适配器
 */

public class OfficeSuppliesAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Held by reference, so getCount and getView read the list's current size and contents.
     */
    private List<OfficeSuppliesOrderEntity> items;

    public OfficeSuppliesAdapter(Context context, List<OfficeSuppliesOrderEntity> items) {
        super();

        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * 获取物品概览
     */
    private String buildGoodsSummary(OfficeSuppliesOrderEntity entity) {
        // Starts empty, so an entity with no goods list, or an empty one, yields an empty summary.
        String names = "";
        if (entity != null && entity.getGoodsList() != null) {
            for (GoodsEntity goods : entity.getGoodsList()) {
                names = AppHelper.getString2(R.string.goods_name) +goods.getName() + "  "
                        + AppHelper.getString2(R.string.goods_number) + String.format("%.2f", goods.getCount());
                // Only the first goods entry is summarised, because the loop exits after one pass;
                // a first item named Paper with a count of 3 gives the name label, Paper, two
                // spaces, the number label and 3.00.
                break;
            }
        }
        return names;
    }

    /**
     * 获取申请 ID
     *
     * @param position 下标
     * @return 申请 ID
     */
    public String getApplyIdAt(int position) {
        // An out-of-range position gives an empty string instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position).getApplyId() : "";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getApplyIdAt, there is no range check here; an invalid position goes straight to
        // List.get.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OfficeSuppliesViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_gooutising_cell, null);
            holder = new OfficeSuppliesViewHolder();
            // Tagging the holder lets the else branch recover it for recycled rows.
            convertView.setTag(holder);

            holder.indexText = (TextView) convertView
                    .findViewById(R.id.index_text);
            holder.serialText = (TextView) convertView
                    .findViewById(R.id.serial_text);
            holder.timeText = (TextView) convertView
                    .findViewById(R.id.time_text);
            holder.reasonText = (TextView) convertView
                    .findViewById(R.id.reason_text);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.status_image);

        } else {
            holder = (OfficeSuppliesViewHolder) convertView.getTag();
        }

        OfficeSuppliesOrderEntity entity = items.get(position);

        // Every field is cleared first, so a recycled row shows nothing stale when its entity is
        // null.
        holder.reasonText.setText("");
        holder.serialText.setText("");
        holder.timeText.setText("");
        holder.indexText.setText("");
        holder.statusImage.setVisibility(View.GONE);

        if (entity != null) {
            // One-based number, so position 0 shows "1".
            holder.indexText.setText(position + 1 + "");
            holder.indexText.setBackgroundResource(R.mipmap.huaban1);
            holder.reasonText.setText(buildGoodsSummary(entity));

            // 申请序号
            holder.serialText.setVisibility(View.VISIBLE);
            holder.serialText.setText(String.format("No. %s", entity.getApplicationSerialNo()));

            // 时间
            holder.timeText.setText(TimeUtil.longToYearMonthDayTime(entity.getApplyTime()));

            // 状态绘制
            PaymentStatus status = PaymentStatus.fromType(entity.getStatus());
            // The status image appears only when fromType maps the status; otherwise it stays
            // hidden from the reset.
            if(status != null){
                holder.statusImage.setVisibility(View.VISIBLE);
                holder.statusImage.setBackgroundResource(status.getStatusId());
            }

        }

        return convertView;
    }

    /**
     * Child views looked up once, when the row is inflated.
     */
    static class OfficeSuppliesViewHolder {
        TextView indexText;
        TextView serialText;
        TextView timeText;
        TextView reasonText;
        ImageView statusImage;
    }
}
