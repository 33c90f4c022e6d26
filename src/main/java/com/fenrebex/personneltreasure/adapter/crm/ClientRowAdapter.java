/*
 * Shows ClientEntity items as b_list_item_client_row rows with the client's name and a
 * creation-time line. getView inflates a row and caches its views in a ClientRowHolder tag only
 * when no recycled view is given, then binds the item at that position on every call.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class ClientRowAdapter extends BaseListAdapter<ClientEntity> {

  public ClientRowAdapter(Context context, List<ClientEntity> data) {
    super(context, data);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ClientRowHolder holder;

    if (convertView == null) {
      view = inflater.inflate(R.layout.b_list_item_client_row, null);
      holder = new ClientRowHolder();
      view.setTag(holder);

      holder.nameView = (TextView) view.findViewById(R.id.item_client_index);
      holder.firstIcon = (ImageView) view.findViewById(R.id.iv_first_icon);
      holder.secondIcon = (ImageView) view.findViewById(R.id.iv_second_icon);
      holder.timeView = (TextView) view.findViewById(R.id.item_client_time);

      // The name view is made visible once at inflation, and recycled rows keep that state.
      holder.nameView.setVisibility(View.VISIBLE);
    } else {
      view = convertView;
      holder = (ClientRowHolder) view.getTag();
    }

    // There is no null check here, so each item must be non-null with a non-null create time,
    // because getCreateTime() is unboxed with longValue().
    ClientEntity entity = getItem(position);
    holder.nameView.setText(entity.getName());
    holder.timeView.setText(AppHelper.getString2(R.string.create_time)
        + TimeUtil.longToYearMonthDayTime(entity.getCreateTime().longValue()));

    // Both icons are hidden on every bind, so no row shows them.
    holder.firstIcon.setVisibility(View.GONE);
    holder.secondIcon.setVisibility(View.GONE);

    return view;
  }

  static class ClientRowHolder {

    TextView nameView;
    TextView timeView;

    ImageView firstIcon;
    ImageView secondIcon;
  }
}
