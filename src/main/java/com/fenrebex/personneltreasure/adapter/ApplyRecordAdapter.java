/*
 * Binds a list of string maps to rows of an apply-record list and shows each map's "type" and
 * "applyTime" values in two text views. The list is held by reference, so getCount and getView
 * reflect whatever it holds when the list view asks. Row views are recycled through a holder
 * stored in the view tag.
 */
package com.fenrebex.personneltreasure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;

import java.util.List;
import java.util.Map;

public class ApplyRecordAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String, String>> items;

	public ApplyRecordAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.items = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ApplyRecordViewHolder viewHolder;
		// The two text views are inflated and looked up only for a fresh row; a recycled row
		// reuses the holder set as its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.list_item_apply_record, null);
			viewHolder = new ApplyRecordViewHolder();
			viewHolder.typeView = (TextView) view.findViewById(R.id.txt_type);
			viewHolder.applyTimeView = (TextView) view
					.findViewById(R.id.txt_apply_time);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ApplyRecordViewHolder) view.getTag();
		}

		Map<String, String> item = items.get(position);

		// Only the row at position 0 is given the text_1 colour and a 14sp time size.
		if (position == 0) {
			viewHolder.typeView.setTextColor(context.getResources().getColor(
					R.color.text_1));
			viewHolder.applyTimeView.setTextSize(14);
		}

		viewHolder.typeView.setText(item.get("type"));

		viewHolder.applyTimeView.setText(item.get("applyTime"));

		return view;
	}

	static class ApplyRecordViewHolder {
		TextView typeView;
		TextView applyTimeView;
	}

}
