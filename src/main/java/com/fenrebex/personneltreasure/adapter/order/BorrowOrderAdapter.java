/*
 * Shows borrow orders as rows of the payment_order_all_item layout, recycling rows through a
 * ViewHolder kept in the view tag. Each bind first blanks the title, reason and period and hides
 * the status icon. Then, for a non-null order, it writes a fixed borrow title, the reason, a
 * start-to-end period and a status icon chosen from PaymentStatus. getApplyIdAt turns a position
 * into the order's apply id, or the empty string when the position is out of range.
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
import com.fenrebex.personneltreasure.bean.BorrowOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class BorrowOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BorrowOrderEntity> orders;

	public BorrowOrderAdapter(Context context, List<BorrowOrderEntity> orders) {
		inflater = LayoutInflater.from(context);
		this.orders = orders;
	}

	/**
	 * 获取指定位置的申请ID，越界时返回空字符串
	 */
	public String getApplyIdAt(int position) {
		String applyId = "";
		if (position >= 0 && position < orders.size()) {
			applyId = orders.get(position).getApplyId();
		}
		return applyId;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int arg0) {
		return orders.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.payment_order_all_item,
					null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.periodView = (TextView) convertView.findViewById(R.id.time);
			holder.reasonView = (TextView) convertView
					.findViewById(R.id.reason);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.status);

		} else {
			// 通过tag找到缓存的布局
			holder = (ViewHolder) convertView.getTag();
		}

		BorrowOrderEntity order = orders.get(arg0);
		// Resetting first means a null order leaves a blank row instead of the previous item's
		// values.
		holder.reasonView.setText("");
		holder.periodView.setText("");
		holder.titleView.setText("");
		holder.statusView.setVisibility(View.GONE);

		if (order != null) {
			holder.titleView.setText(AppHelper.getString2(R.string.borrow));
			holder.titleView.setBackgroundResource(R.drawable.order_list_card_bg_borrow);
			holder.reasonView.setText(order.getReason());
			// The period reads as the start date-time, a space, the localized till text, a space,
			// and the end date-time.
			holder.periodView.setText(TimeUtil.longToYearMonthDayTime(order
					.getStartTime())
					+ " "
					+ AppHelper.getString2(R.string.till)
					+ " "
					+ TimeUtil.longToYearMonthDayTime(order.getEndTime()));

			PaymentStatus status = PaymentStatus.fromType(order.getStatus());
			if (status != null) {
				holder.statusView.setBackgroundResource(status.getStatusId());
				holder.statusView.setVisibility(View.VISIBLE);
			}

			// PAYED 状态使用单独的图标
			if (status == PaymentStatus.PAYED) {
				holder.statusView.setBackgroundResource(R.drawable.status_due);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView titleView;
		TextView periodView;

		TextView reasonView;
		ImageView statusView;
	}
}
