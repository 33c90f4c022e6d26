/*
 * Lists SellProcessEntity items as numbered process steps joined by divider lines, each with a
 * title and a state name. When a row is inflated, xUtils' @ViewInject injection binds its views
 * into a ProcessViewHolder, and the holder is kept as the view's tag for recycled rows.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.crm.SellProcessEntity;
import com.fenrebex.personneltreasure.approve.TaskStatus;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProcessAdapter extends BaseListAdapter<SellProcessEntity> {

  private int rowBackground = R.color.white;
  private boolean hideDivider = false;

  public ProcessAdapter(Context context, List<SellProcessEntity> data) {
    super(context, data);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ProcessViewHolder holder;

    if (convertView == null) {
      view = inflater.inflate(R.layout.item_work_process_node, null);
      holder = new ProcessViewHolder();
      x.view().inject(holder, view);
      view.setTag(holder);

      // The last divider is hidden once at inflation, so no row shows it.
      View lastDivider = view.findViewById(R.id.divider_last);
      lastDivider.setVisibility(View.GONE);
    } else {
      view = convertView;
      holder = (ProcessViewHolder) view.getTag();
    }

    SellProcessEntity entity = super.getItem(position);
    // The background is reapplied on every bind; rowBackground defaults to white.
    view.setBackgroundResource(rowBackground);
    holder.indexView.setText(position + 1 + "");
    // Titles are 1-based: in Chinese the text_process_step format gets the number from
    // toChineseNumber, and otherwise the title is "No." plus the number, e.g. "No.3" for position
    // 2.
    if (AppHelper.isChinese()) {
      holder.titleView.setText(String.format( AppHelper.getString2(R.string.text_process_step), AppHelper.isChinese() ? AppHelper.toChineseNumber(position + 1) : Integer.toString(position+ 1)));
    } else {
      holder.titleView.setText("No." + (position + 1));
    }

    holder.stateView.setText("");
    holder.stateView.setVisibility(View.VISIBLE);

    // The top line is hidden only on the last row and only when hideDivider is set; the bottom
    // line is hidden on the first row.
    holder.topLine.setVisibility(hideDivider & isLastPosition(position) ? View.INVISIBLE : View.VISIBLE);
    holder.bottomLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

    // The state text stays empty when the entity is null or its state has no TaskStatus match,
    // since it was cleared above.
    if (entity != null) {
      final TaskStatus status = TaskStatus.fromType(entity.getState());
      if (status != null) {
        holder.stateView.setText(status.getName());
      }
    }

    return view;
  }

  static class ProcessViewHolder {

    @ViewInject(R.id.tv_index) TextView indexView;
    @ViewInject(R.id.tv_title) TextView titleView;
    @ViewInject(R.id.tv_node_state) TextView stateView;
    @ViewInject(R.id.divider_top_hori) View topLine;
    @ViewInject(R.id.divider_bottom_hori) View bottomLine;
  }
}
