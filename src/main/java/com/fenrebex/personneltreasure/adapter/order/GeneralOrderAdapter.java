/*
 * Shows general orders as rows of the payment_order_all_item layout, recycling each row's child
 * views through a ViewHolder kept in the view tag. Every bind first blanks the index, serial, time
 * and reason and hides the status icon. It then fills them only for a non-null order, so a
 * recycled row cannot keep the previous item's data. getApplyIdAt gives the apply id at a
 * position, or the empty string when the position is out of range.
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
import com.fenrebex.personneltreasure.bean.GeneralOrderEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class GeneralOrderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GeneralOrderEntity> orders;

	public GeneralOrderAdapter(Context context, List<GeneralOrderEntity> orders) {
		inflater = LayoutInflater.from(context);
		// The caller's list is stored as is, not copied, so later changes to it show in getCount
		// and getView.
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

		GeneralOrderEntity order = orders.get(arg0);
		holder.reasonView.setText("");
		holder.serialView.setText("");
		holder.timeView.setText("");
		holder.indexView.setText("");
		holder.statusView.setVisibility(View.GONE);

		if (order != null) {
			// Position 0 shows "1"; unlike BadgeOrderAdapter, the index stays blank for a null
			// order.
			holder.indexView.setText((arg0 + 1) + "");
			holder.indexView.setBackgroundResource(R.drawable.order_list_card_bg);
			holder.serialView.setVisibility(View.VISIBLE);
			holder.serialView.setText(String.format("No. %s",
					order.getApplicationSerialNo()));
			holder.reasonView.setText(AppHelper.getString2(R.string.field_reason) + order.getReason());
			// The time line is the apply time alone, with no field label in front.
			holder.timeView.setText(TimeUtil.longToYearMonthDayTime(order
					.getApplyTime()));

			// When fromType gives null, the icon stays hidden from the reset. The order of
			// setVisibility and setBackgroundResource here does not change the result.
			PaymentStatus status = PaymentStatus.fromType(order.getStatus());
			if (status != null) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setBackgroundResource(status.getStatusId());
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
