/*
 * Shows evection orders in the payment_order_all_item layout on top of BaseListAdapter, which
 * supplies the inflater, the items list and the index and flag checks used here. getView recycles
 * rows through a tagged ViewHolder and blanks every field. For a non-null order it then fills a
 * 1-based index, the reason, the serial number, a time range and a status icon. isDeletable and
 * getEvectionIdAt guard positions with isValidIndex, so out-of-range lookups give false or the
 * empty string.
 */
package com.fenrebex.personneltreasure.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.approve.PaymentStatus;
import com.fenrebex.personneltreasure.bean.EvectionOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

/**
 * 出差　查询 适配器
 */
public class EvectionOrderAdapter extends BaseListAdapter<EvectionOrderEntity> {

	/**
	 * 带上下文和数据集的 适配器构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param items
	 *            数据集
	 */
	@SuppressLint("Recycle")
	public EvectionOrderAdapter(Context context, List<EvectionOrderEntity> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.payment_order_all_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.indexView = (TextView) convertView.findViewById(R.id.title);
			holder.serialView = (TextView) convertView
					.findViewById(R.id.serial_no);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.reasonView = (TextView) convertView
					.findViewById(R.id.reason);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.status);
		} else {
			// 通过tag找到缓存的布局
			holder = (ViewHolder) convertView.getTag();
		}

		EvectionOrderEntity order = items.get(position);
		// All fields are cleared and the icon hidden before filling, so a null order or an unknown
		// status leaves nothing from the recycled row.
		holder.reasonView.setText("");
		holder.serialView.setText("");
		holder.timeView.setText("");
		holder.indexView.setText("");
		holder.statusView.setVisibility(View.GONE);

		if (order != null) {
			// Position 2 becomes "3"; the index is set only for a non-null order.
			holder.indexView.setText(String.valueOf(position + 1));
			holder.reasonView.setText(AppHelper.getString2(R.string.reason) + order.getReason());
			holder.serialView.setVisibility(View.VISIBLE);
			holder.serialView.setText(String.format("No. %s", order.getApplicationSerialNo()));
			// When either period value is empty, both ends are shown with full date and time.
			// Otherwise each end is the date followed by TimeUtil.getHelf of its period.
			if (CheckUtils.isEmpty(order.getStartPeriod())
					|| CheckUtils.isEmpty(order.getEndPeriod())) {
				holder.timeView
						.setText(new SpannableStringBuilder(TimeUtil
								.longToYearMonthDayTime(order.getStartTime()))
								.append(" ")
								.append(AppHelper.getString2(R.string.till)).append(" ")
								.append(TimeUtil.longToYearMonthDayTime(order
										.getEndTime())));
			} else {
				holder.timeView
						.setText(new SpannableStringBuilder(TimeUtil
								.longToYearMonthDay(order.getStartTime()))
								.append(TimeUtil.getHelf(order.getStartPeriod()))
								.append(" ")
								.append(AppHelper.getString2(R.string.till))
								.append(" ")
								.append(TimeUtil.longToYearMonthDay(order
										.getEndTime()))
								.append(TimeUtil.getHelf(order.getEndPeriod())));
			}

			// An unknown status, meaning null from fromType, leaves the icon hidden by the reset
			// above.
			PaymentStatus status = PaymentStatus.fromType(order.getStatus());
			if (status != null) {
				holder.statusView.setBackgroundResource(status.getStatusId());
				holder.statusView.setVisibility(View.VISIBLE);
			}
			holder.indexView.setBackgroundResource(R.drawable.order_list_card_bg_evection);
		}

		return convertView;
	}

	/**
	 * 是否可删除
	 */
	public boolean isDeletable(int position) {
		// Only a valid index is looked up, and the item's getCanDelete value is then judged by
		// isTrue; an invalid index is never deletable.
		if (super.isValidIndex(items, position)) {
			return super.isTrue(items.get(position).getCanDelete());
		}

		return false;
	}

	public String getEvectionIdAt(int position) {
		// Out-of-range positions give the empty string instead of a lookup.
		return !super.isValidIndex(items, position) ? "" : items.get(position)
				.getEvectionId();
	}

	static class ViewHolder {
		TextView indexView;
		TextView serialView;
		TextView timeView;

		TextView reasonView;
		ImageView statusView;
	}
}
