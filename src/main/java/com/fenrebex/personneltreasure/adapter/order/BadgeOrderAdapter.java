/*
 * Shows badge orders as rows of the payment_order_all_item layout in an Android list, one row per
 * entry of the list passed to the constructor. getView inflates a row only when no recycled view
 * is offered, and keeps the looked-up child views in a ViewHolder stored as the row's tag. It then
 * clears every field before filling it from the order, so a reused row never keeps text or a
 * status icon from its previous item. getApplyIdAt maps a row position back to that order's apply
 * id.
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
import com.fenrebex.personneltreasure.bean.BadgeOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class BadgeOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The adapter keeps the caller's list itself rather than a copy, so getCount and getView
	 * follow any later change the caller makes to it.
	 */
	private List<BadgeOrderEntity> orders;

	public BadgeOrderAdapter(Context context, List<BadgeOrderEntity> orders) {
		inflater = LayoutInflater.from(context);
		this.orders = orders;
	}

	/**
	 * 获取指定位置的申请ID，越界时返回空字符串
	 */
	public String getApplyIdAt(int position) {
		String applyId = "";
		// Any position below zero, or at or past size(), yields the empty string instead of an
		// exception.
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
		// The row id is just the position, so the same order gets a different id when entries
		// before it are added or removed.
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

		BadgeOrderEntity order = orders.get(arg0);
		// Position plus one is computed before the string join, so position 0 shows "1". The
		// number is set before the null check, so even a null order keeps it.
		holder.indexView.setText(arg0 + 1 + "");
		holder.indexView.setBackgroundResource(R.drawable.order_list_card_bg);
		holder.reasonView.setText("");
		holder.serialView.setText("");
		holder.timeView.setText("");
		holder.statusView.setVisibility(View.GONE);

		if (order != null) {
			holder.reasonView.setText(AppHelper.getString2(R.string.field_reason) + order.getReason());
			holder.serialView.setVisibility(View.VISIBLE);
			holder.serialView.setText(String.format("No. %s",
					order.getApplicationSerialNo()));
			holder.timeView.setText(AppHelper.getString2(R.string.field_time) + TimeUtil.longToYearMonthDayTime(order
					.getApplyTime()));

			PaymentStatus status = PaymentStatus.fromType(order.getStatus());
			if (status != null) {
				holder.statusView.setBackgroundResource(status.getStatusId());
				holder.statusView.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView indexView;
		TextView serialView;
		TextView timeView;

		TextView reasonView;
		ImageView statusView;
	}
}
