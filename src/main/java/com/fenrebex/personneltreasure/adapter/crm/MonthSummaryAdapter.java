/*
 * The adapter fills each grid cell with one count and one label. Counts come from the data list by
 * position, and labels come from a fixed list of four built in the constructor. Cells are recycled
 * through a view holder stored in each view's tag.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the month's counts. Positions 0 to 3 are new clients, new opportunities, stage changes
 * and sell records, the order the sales profile fills and opens them in.
 */
public class MonthSummaryAdapter extends BaseListAdapter<Integer> {

  private List<String> labels;

  /**
   * Labels are added in a fixed order so that label i describes items.get(i).
   */
  public MonthSummaryAdapter(Context context, List<Integer> data) {
    super(context, data);
    labels = new ArrayList<String>();
    labels.add(AppHelper.getString2(R.string.crm_month_new_client));
    labels.add(AppHelper.getString2(R.string.crm_month_new_opportunity));
    labels.add(AppHelper.getString2(R.string.crm_month_stage_changed_client));
    labels.add(AppHelper.getString2(R.string.crm_month_sell_record));
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    SummaryViewHolder holder;

    // A view is inflated only when no recycled one is offered, and its holder is kept in the tag
    // so later bindings skip the findViewById calls.
    if (convertView == null) {
      holder = new SummaryViewHolder();
      view = inflater.inflate(R.layout.b_list_item_unit, null);
      view.setTag(holder);

      holder.countView = (TextView) view.findViewById(R.id.tv_client_count);
      holder.labelView = (TextView) view.findViewById(R.id.tv_client_unit);
    } else {
      view = convertView;
      holder = (SummaryViewHolder) view.getTag();
    }

    Integer count = items.get(position);
    // A null count is shown as "0".
    holder.countView.setText(String.valueOf(count == null ? 0 : count));
    // A position that isValidIndex rejects for labels, such as a fifth count, gets an empty label.
    holder.labelView.setText(isValidIndex(labels, position) ? labels.get(position) : "");

    return view;
  }

  private static class SummaryViewHolder {

    TextView countView;
    TextView labelView;
  }
}
