/*
 * Shows goods rows, each with a 1-based index, a name, a count-and-unit line, a description or
 * model line, and minus and plus buttons around a quantity field. Quantity changes from the
 * buttons and the field go to the CartListener set by setQuantityListener. That listener also
 * computes each displayed quantity from the map given to setQuantities. A tap on a row passes its
 * position to the item click listener. The binding flag is raised while getView fills a row and
 * cleared at its end.
 */
package com.fenrebex.personneltreasure.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.GoodsEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.d.CartListener;

import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsAdapter extends BaseListAdapter<GoodsEntity> {

    /**
     * Receives add, remove and setQuantity calls and computes each row's quantity; without it the
     * buttons and the input do nothing and every quantity shows as 0.00.
     */
    private CartListener quantityListener;

    /**
     * When false, the index and count labels are hidden on every row.
     */
    private boolean editable;

    private com.fenrebex.personneltreasure.d.SelectionListener itemClickListener = null;

    public GoodsAdapter(Context context, List<GoodsEntity> items, boolean editable) {
        super(context, items);
        this.editable = editable;
    }

    public void setItemClickListener(com.fenrebex.personneltreasure.d.SelectionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // 绑定数据期间忽略输入框的文本变化
    private boolean binding = true;

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cleared again just before returning, so watchers react only to edits made after this
        // row's binding ends.
        binding = true;
        GoodsViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.goods_row, null);
            holder = new GoodsViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        // Read straight from items, so position must be in range; unlike getItem, a bad position
        // is not turned into null.
        final GoodsEntity entity = items.get(position);

        holder.descriptionView.setText("");
        holder.nameView.setText("");
        holder.countView.setText("");
        holder.indexView.setText(String.valueOf(position + 1));
        // The index and count labels follow editable first; a null count hides them again further
        // down.
        int visibility = editable ? View.VISIBLE : View.GONE;
        super.setVisibilityAll(visibility, holder.indexView, holder.countView);
        holder.divider.setVisibility(
                isLastPosition(position) ? View.GONE : View.VISIBLE);

        // The listener captures this call's position and is replaced on each bind, so a recycled
        // row reports its current position.
        View.OnClickListener itemClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPageSelected(position);
                }
            }
        };
        holder.rowLayout.setOnClickListener(itemClick);
        if (entity != null) {
            TextWatcher textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips changes made while a row is binding or when no cart listener is set.
                    if (binding || quantityListener == null) {
                        return;
                    }
                    try {
                        // Text that does not parse as a number is dropped by the catch, leaving
                        // the quantity as it was.
                        double quantity = Double.parseDouble(s.toString());
                        // A non-zero value, such as "2.50", becomes the quantity; zero sets
                        // quantity 1 and then calls remove on the listener.
                        if (Double.compare(quantity, 0) != 0) {
                            quantityListener.setQuantity(entity, quantity);
                        } else {
                            quantityListener.setQuantity(entity, 1);
                            quantityListener.remove(entity);
                        }
                    } catch (Exception e) {

                    }
                }
            };
            // The watcher from this view's previous binding is kept in the input's tag and
            // detached first, so edits in a recycled row do not update the entity it showed
            // earlier.
            if (holder.quantityInput.getTag() instanceof TextWatcher) {
                holder.quantityInput
                        .removeTextChangedListener((TextWatcher) holder.quantityInput.getTag());
            }
            holder.nameView.setText(entity.getName());
            if (entity.getCount() != null) {
                // The count is shown to two decimals after a label string, so 3.0 becomes "3.00";
                // the unit, if present, is appended after it.
                holder.countView.setText(
                        AppHelper.getString2(R.string.goods_shop_name)
                                + String.format("%.2f", entity.getCount()));
            } else {
                // Without a count, both the index and count labels are hidden even in editable
                // mode.
                visibility = View.GONE;
                super.setVisibilityAll(visibility, holder.indexView, holder.countView);
            }
            if (StringMoneyUtils.isNotBlank(entity.getUnit())) {
                holder.countView.append(
                        AppHelper.getString2(R.string.goods_shop_count) + entity.getUnit());
            }
            if (StringMoneyUtils.isNotBlank(entity.getDescription())) {
                holder.descriptionView.setText(
                        AppHelper.getString2(R.string.goods_shop_description) + entity
                                .getDescription());
            }
            // When both description and model are present, the model text replaces the
            // description, since both use setText on the same view.
            if (StringMoneyUtils.isNotBlank(entity.getModel())) {
                holder.descriptionView.setText(
                        AppHelper.getString2(R.string.goods_shop_model) + entity
                                .getModel());
            }
            // The quantity comes from the listener's computeAmount over the quantities map, or 0
            // without a listener; at 0 or below the minus button is INVISIBLE but keeps its space.
            double quantity = calculateAmount(entity);
            visibility = 0.0 >= quantity ? View.INVISIBLE : View.VISIBLE;
            super.setVisibilityAll(visibility, holder.minusButton);
            holder.quantityInput.setText(String.format("%.2f", quantity));
            // Both buttons act only when a listener is set, then refresh the list so the new
            // quantity and the minus visibility are redrawn.
            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quantityListener != null) {
                        quantityListener.remove(entity);
                        notifyDataSetChanged();
                    }
                }
            });

            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (quantityListener != null) {
                        quantityListener.add(entity);
                        notifyDataSetChanged();
                    }
                }
            });
            // The tag and the listener are set together, so the next bind of this view can find
            // and detach this watcher.
            holder.quantityInput.setTag(textWatcher);
            holder.quantityInput.addTextChangedListener(textWatcher);
        }
        binding = false;
        return convertView;
    }

    /**
     * Passed to the listener's computeAmount on every bind; setQuantities replaces the map rather
     * than merging into it.
     */
    private HashMap<GoodsEntity, Double> quantities = new HashMap<>();

    public void setQuantities(HashMap<GoodsEntity, Double> quantities) {
        this.quantities = quantities;
    }

    private double calculateAmount(GoodsEntity entity) {
        if (quantityListener == null) {
            return 0;
        }
        return quantityListener.computeAmount(entity, quantities);
    }

    static class GoodsViewHolder {

        @ViewInject(R.id.index_text)
        TextView indexView;

        @ViewInject(R.id.name_text)
        TextView nameView;

        @ViewInject(R.id.description_text)
        TextView descriptionView;

        @ViewInject(R.id.count_text)
        TextView countView;

        @ViewInject(R.id.plus_image)
        ImageView plusButton;

        @ViewInject(R.id.quantity_input)
        EditText quantityInput;

        @ViewInject(R.id.minus_image)
        ImageView minusButton;

        @ViewInject(R.id.divider)
        View divider;

        @ViewInject(R.id.content_row_id)
        LinearLayout rowLayout;
    }

    public void setQuantityListener(CartListener quantityListener) {
        this.quantityListener = quantityListener;
    }
}
