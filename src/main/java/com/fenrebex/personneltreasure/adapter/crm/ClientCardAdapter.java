/*
 * Binds a list of ClientEntity objects to client_list_item rows that show the client's name, a
 * default avatar and a time line prefixed by the recent_work string. getView inflates a row only
 * when no recycled view is given, caches its child views in a ClientViewHolder kept as the view's
 * tag, and passes every row, new or recycled, to bindClient with the item at that position.
 */
package com.fenrebex.personneltreasure.adapter.crm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.adapter.BaseListAdapter;
import com.fenrebex.personneltreasure.bean.crm.ClientEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.customizable.view.CircleImageView;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.List;

public class ClientCardAdapter extends BaseListAdapter<ClientEntity> {

  public ClientCardAdapter(Context context, List<ClientEntity> data) {
    super(context, data);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ClientViewHolder holder;

    // Only a new row hides the hidden text and the choice checkbox and sets the selector
    // background; recycled rows keep these settings, so they are not repeated on rebinding.
    if (convertView == null) {
      holder = new ClientViewHolder();
      view = inflater.inflate(R.layout.client_list_item, null);
      view.setTag(holder);

      holder.hiddenView = (TextView) view.findViewById(R.id.item_hidden);
      holder.hiddenView.setVisibility(View.GONE);
      holder.nameView = (TextView) view.findViewById(R.id.client_name);
      holder.timeView = (TextView) view.findViewById(R.id.client_time);
      view.findViewById(R.id.cb_choice).setVisibility(View.GONE);
      holder.avatarView = (CircleImageView) view.findViewById(R.id.user_avatar);
      holder.rowLayout = (LinearLayout) view.findViewById(R.id.row_layout);
      holder.rowLayout.setBackgroundResource(R.drawable.item_bg_selector);
    } else {
      view = convertView;
      holder = (ClientViewHolder) view.getTag();
    }

    bindClient(items.get(position), holder);
    return view;
  }

  /**
   * Returns without touching the row when the entity is null; otherwise it clears both texts
   * before filling them, so a recycled row does not keep the previous client's name. The time line
   * is the recent_work label followed by getLastTime formatted as year, month, day and time.
   */
  private void bindClient(ClientEntity clientEntity, ClientViewHolder holder) {
    if (clientEntity == null) {
      return;
    }
    holder.nameView.setText("");
    holder.timeView.setText("");

    holder.nameView.setText(clientEntity.getName());
    holder.avatarView.setImageResource(R.drawable.ic_default_avatar_new);
    holder.timeView.setText(AppHelper.getString2(R.string.recent_work)
        + TimeUtil.longToYearMonthDayTime(clientEntity.getLastTime().longValue()));
  }

  private static class ClientViewHolder {

    TextView nameView;
    TextView timeView;
    CircleImageView avatarView;
    TextView hiddenView;
    LinearLayout rowLayout;
  }
}
