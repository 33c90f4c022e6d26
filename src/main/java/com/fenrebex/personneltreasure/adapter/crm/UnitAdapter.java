/*
 * Shows a list of integer counts, each with a fixed label taken by position from the client_count,
 * deal_count, deal_estimate_count and refund_count strings. getView caches the two text views in a
 * UnitViewHolder tag on inflation and rebinds the number and the label on every call.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class UnitAdapter extends BaseListAdapter<Integer> {

  private List<String> labels;

  public UnitAdapter(Context context, List<Integer> data) {
    super(context, data);
    // The label order must match the order of the counts in data, since row i shows labels.get(i).
    labels = new ArrayList<String>();
    labels.add(AppHelper.getString2(R.string.client_count));
    labels.add(AppHelper.getString2(R.string.deal_count));
    labels.add(AppHelper.getString2(R.string.deal_estimate_count));
    labels.add(AppHelper.getString2(R.string.refund_count));
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    UnitViewHolder holder;

    if (convertView == null) {
      holder = new UnitViewHolder();
      view = inflater.inflate(R.layout.b_list_item_unit, null);
      view.setTag(holder);

      holder.countView = (TextView) view.findViewById(R.id.tv_client_count);
      holder.unitView = (TextView) view.findViewById(R.id.tv_client_unit);
    } else {
      view = convertView;
      holder = (UnitViewHolder) view.getTag();
    }

    holder.countView.setText(String.valueOf(items.get(position)));
    // In Chinese a "个" suffix at 11dp is appended after the number, so 12 shows as 12个; otherwise
    // the appended span is empty.
    SpannableString span = new SpannableString(AppHelper.isChinese() ? "个" : "");
    span.setSpan(new AbsoluteSizeSpan(11, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    holder.countView.append(span);
    // isValidIndex guards the lookup, so rows past the fourth get no label set.
    if (isValidIndex(labels, position)) {
      holder.unitView.setText(labels.get(position));
    }

    return view;
  }

  private static class UnitViewHolder {

    TextView countView;
    TextView unitView;
  }
}
