/*
 * Shows borrow orders and consumption entries in one list, where each item is a map keyed by
 * RecordType that holds the entity. getItemType decides the kind from which key the map contains,
 * and getItemValue fetches the entity under that key. getView casts that entity and dispatches to
 * bindBorrowOrder or bindConsumption. There is no selection here. Borrow rows add a serial number
 * and a payment-status icon and background, while consumption rows hide both and use a colored
 * type title.
 */
package com.fenrebex.personneltreasure.adapter.finance;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.ExpenseType;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.bean.ConsumptionEntity;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Mixed including consumption and borrow.
 */
public class MixedRecordAdapter extends BaseListAdapter<Map<MixedRecordAdapter.RecordType, Object>> {

    public MixedRecordAdapter(Context context, List<Map<RecordType, Object>> items) {
        super(context, items);
    }

    /**
     * Reads the entity stored under the key getItemType finds. A null item gives null.
     */
    private Object getItemValue(int position) {
        Map<RecordType, Object> item = super.getItem(position);
        return item != null ? item.get(getItemType(position)) : null;
    }

    /**
     * Consumption is checked first, so a map holding both keys is bound as consumption. A map with
     * neither key gives null, and getView then leaves the row with only its cleared fields.
     */
    private RecordType getItemType(int position) {
        Map<RecordType, Object> item = super.getItem(position);
        if (item == null) {
            return null;
        }
        RecordType consumptionType = RecordType.CONSUMPTION_TYPE;
        if (item.containsKey(consumptionType)) {
            return consumptionType;
        }
        RecordType borrowType = RecordType.BORROW_TYPE;
        if (item.containsKey(borrowType)) {
            return borrowType;
        }
        return null;
    }

    /**
     * A non-null type name is placed before the description with two spaces and only the name's
     * characters are purple; a null type yields the description alone.
     */
    private SpannableString buildTitle(String description, String typeName){
        SpannableString title;
        if(typeName != null) {
            title = new SpannableString(typeName+"  " + description);
            title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(AppHelper.getAppContext(), R.color.purple)),
                    0, typeName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            title = new SpannableString(description);
        }
        return title;
    }

    /**
     * The serial text is made visible again because bindConsumption hides it on rows that may be
     * recycled for borrow orders.
     */
    private void bindBorrowOrder(BorrowOrderEntity borrowOrderEntity, MixedViewHolder holder) {
        if (borrowOrderEntity != null) {
            holder.serialText.setVisibility(View.VISIBLE);
            // Example: serial 57 shows as "No. 57".
            holder.serialText.setText(String.format("No. %s", borrowOrderEntity.getApplicationSerialNo()));
            holder.dateText.setText(AppHelper.getString(R.string.borrow_end_date) + TimeUtil.longToDay(borrowOrderEntity.getEndTime()));
            holder.reasonText.setText(AppHelper.getString(R.string.borrow_reason) + borrowOrderEntity.getReason());
            holder.avatarImage.setImageResource(R.drawable.icon_borrow_default);
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.amountText.setText(StringMoneyUtils.formatMoney(borrowOrderEntity.getCash()));

            // An unknown status gets the hollow background, and the icon stays hidden from the
            // reset in getView.
            PaymentStatus paymentStatus = PaymentStatus.fromType(borrowOrderEntity.getStatus());
            if (paymentStatus != null) {
                holder.statusContainer.setBackgroundResource(paymentStatus.getBackId());
                holder.statusIcon.setImageResource(paymentStatus.getStatusId());
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusContainer.setBackgroundResource(R.drawable.shape_hollow_background);
            }

            // Paid orders replace the icon from getStatusId with the small settled icon.
            // Visibility was already set above because PAYED is a non-null status.
            if (paymentStatus == PaymentStatus.PAYED) {
                holder.statusIcon.setImageResource(R.drawable.icon_settled_small);
            }
        }
    }

    private void bindConsumption(ConsumptionEntity consumptionEntity, MixedViewHolder holder) {
        // Hidden before the null check, so consumption rows never show a status icon.
        holder.statusIcon.setVisibility(View.GONE);
        if (consumptionEntity != null) {
            ExpenseType expenseType = ExpenseType.fromName(consumptionEntity.getTypeName());
            holder.serialText.setVisibility(View.GONE);
            holder.reasonText.setText(buildTitle(consumptionEntity.getDescription(), consumptionEntity.getTypeName()));
            holder.dateText.setText(TimeUtil.longToDay(consumptionEntity.getStartTime()) +
                    " " + AppHelper.getString(R.string.leave_time_to) + " "
                    + TimeUtil.longToDay(consumptionEntity.getEndTime()));
            holder.amountText.setText(StringMoneyUtils.formatMoney(consumptionEntity.getFee()));
            if(expenseType != null){
                holder.avatarImage.setImageResource(expenseType.getResourceId());
            }
            // Consumption rows use one fixed label background instead of a status-based one.
            holder.statusContainer.setBackgroundResource(R.drawable.shape_consumption_label);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MixedViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_borrow_consumption, null);
            holder = new MixedViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MixedViewHolder) convertView.getTag();
        }
        // Shared fields are reset before binding because one recycled row can show either kind.
        holder.reasonText.setText("");
        holder.amountText.setText("");
        holder.dateText.setText("");
        holder.statusIcon.setVisibility(View.GONE);

        RecordType itemType = getItemType(position);
        // Enum constants compare correctly with ==; a null type matches neither branch, so nothing
        // is bound.
        if (RecordType.BORROW_TYPE == itemType) {
            bindBorrowOrder((BorrowOrderEntity) getItemValue(position), holder);
        } else if (RecordType.CONSUMPTION_TYPE == itemType) {
            bindConsumption((ConsumptionEntity) getItemValue(position), holder);
        }
        return convertView;
    }


    private static class MixedViewHolder {
        @ViewInject(R.id.label_container)
        LinearLayout statusContainer;

        @ViewInject(R.id.amount_text)
        TextView amountText;

        @ViewInject(R.id.title_text)
        TextView reasonText;

        @ViewInject(R.id.serial_text)
        TextView serialText;

        @ViewInject(R.id.date_text)
        TextView dateText;

        @ViewInject(R.id.avatar_img)
        CircleImageView avatarImage;

        @ViewInject(R.id.status_img)
        ImageView statusIcon;

    }

    /**
     * Keys of each item map. Which key is present decides how the row is bound.
     */
    public enum RecordType {
        CONSUMPTION_TYPE, BORROW_TYPE,;
    }

}
