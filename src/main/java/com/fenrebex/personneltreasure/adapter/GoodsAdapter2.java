/*
 * Shows goods records in a list row whose layout id the caller supplies. That layout must contain
 * the six goods_* view ids read in getView. Each row shows a 1-based index, the name, a count
 * formatted to two decimals followed by the unit, single and total prices, and either the model or
 * the description. A missing total is derived from count × single price.
 */
package com.fenrebex.personneltreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;

import java.util.List;

public class GoodsAdapter2 extends BaseAdapter {

    /**
     * Layout inflated for each new row; it must hold TextViews under every goods_* id used below.
     */
    private int layoutId;
    private LayoutInflater inflater;
    private List<GoodsEntity> goods;

    public GoodsAdapter2(Context context, List<GoodsEntity> goods, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(this.layoutId, null);

            holder = new GoodsViewHolder();
            // The tag is set before the lookups, so the holder is attached even if one of the
            // casts fails.
            convertView.setTag(holder);

            try {
                holder.indexView = (TextView) convertView.findViewById(R.id.goods_index);
                holder.nameView = (TextView) convertView.findViewById(R.id.goods_name);
                holder.totalPriceView = (TextView) convertView.findViewById(R.id.goods_total_price);
                holder.countView = (TextView) convertView.findViewById(R.id.goods_count);
                holder.singlePriceView = (TextView) convertView.findViewById(R.id.goods_single_price);
                holder.descView = (TextView) convertView.findViewById(R.id.goods_desc);
            } catch (Exception e) {
                // A view of the wrong type under one of the ids makes a cast throw, and this turns
                // that failure into a ClassFormatError naming the adapter.
                throw new ClassFormatError("GoodListAdapter has invalid layout");
            }
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        // This local goods shadows the list field of the same name; the field is reached through
        // this.goods.
        GoodsEntity goods = this.goods.get(position);
        // Recycled rows are cleared first, so a null entry shows an empty row apart from its old
        // index.
        holder.countView.setText("");
        holder.nameView.setText("");
        holder.descView.setText("");
        holder.singlePriceView.setText("");
        holder.totalPriceView.setText("");

        if (goods != null) {
            holder.indexView.setBackgroundResource(R.mipmap.picture);
            holder.nameView.setText(AppHelper.getString2(R.string.goods_list_prefix_name) + goods.getName());
            // The count is formatted to two decimals with the unit appended: 3 with unit "kg"
            // shows as "3.00kg".
            holder.countView.setText(AppHelper.getString2(R.string.goods_list_prefix_count) + String.format("%.2f", goods.getCount()));
            if (StringMoneyUtils.isNotBlank(goods.getUnit())) {
                holder.countView.append(goods.getUnit());
            }
            if (goods.getTotalPrice() != null) {
                holder.totalPriceView.setText(AppHelper.getString2(R.string.goods_list_prefix_total_price) + StringMoneyUtils.formatMoney(goods.getTotalPrice()));
            }
            if (goods.getSinglePrice() != null) {
                holder.singlePriceView.setText(AppHelper.getString2(R.string.goods_list_prefix_single_price) + StringMoneyUtils.formatMoney(goods.getSinglePrice()));
                // An explicit total price takes precedence. The product is computed only when the
                // total is missing and a count exists: count 2.5 with single price 4 gives 10.
                if (goods.getTotalPrice() == null && goods.getCount() != null) {
                    holder.totalPriceView.setText(AppHelper.getString2(R.string.goods_list_prefix_total_price) + StringMoneyUtils.formatMoney(goods.getCount() * goods.getSinglePrice()));
                }
            } else {
                holder.singlePriceView.setText("");
            }
            holder.indexView.setText("" + (position + 1));
            holder.descView.setText(AppHelper.getString2(R.string.goods_list_prefix_desc) + goods.getDescription());

            if (StringMoneyUtils.isNotBlank(goods.getModel())) {
                // Goods with a non-blank model show the model in place of the description.
                holder.descView.setText(AppHelper.getString2(R.string.goods_list_prefix_model) + goods.getModel());
            }
        }

        return convertView;
    }

    static class GoodsViewHolder {
        TextView indexView;
        TextView nameView;
        TextView totalPriceView;
        TextView countView;
        TextView singlePriceView;
        TextView descView;
    }
}
