/*
 * Finds TrendsDialog's five required views by id and assigns them to its fields. It then attaches
 * debounced click handlers to the flow and robot tap areas, both forwarding to the dialog's
 * onClick, which tells them apart by view id. The tap-area views are kept so unbind can detach
 * their listeners. unbind clears everything once and throws on a second call.
 */
package com.fenrebex.personneltreasure.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrebex.personneltreasure.R;

public class TrendsDialog_ViewBinding implements Unbinder {
  private TrendsDialog target;

  /**
   * The tap areas are not dialog fields; they are kept here only for unbind.
   */
  private View flowClickView;

  private View robotClickView;

  public TrendsDialog_ViewBinding(final TrendsDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
    target.mTvTrendsName = Utils.findRequiredViewAsType(source, R.id.tv_trends_name, "field 'mTvTrendsName'", TextView.class);
    target.mTvAssistName = Utils.findRequiredViewAsType(source, R.id.tv_assist_name, "field 'mTvAssistName'", TextView.class);
    target.mIvDigital = Utils.findRequiredViewAsType(source, R.id.iv_digital, "field 'mIvDigital'", ImageView.class);
    target.mIvTrends = Utils.findRequiredViewAsType(source, R.id.iv_trends, "field 'mIvTrends'", ImageView.class);
    // The message names the bound method and is used in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.flow_click, "method 'onClick'");
    flowClickView = view;
    // Debouncing drops rapid repeat taps, so one tap opens one web page.
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick (View v){
        target.onClick(v);
      }

    });
    view = Utils.findRequiredView(source, R.id.robot_click, "method 'onClick'");
    robotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener(){
      @Override
      public void doClick (View v){
        target.onClick(v);
      }

    });
  }

  @Override
  public void unbind () {
    TrendsDialog target = this.target;
    // Clearing target first makes a second unbind throw instead of detaching twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTips = null;
    target.mTvTrendsName = null;
    target.mTvAssistName = null;
    target.mIvDigital = null;
    target.mIvTrends = null;

    // Detaching the listeners means the views no longer hold the dialog through the forwarding
    // handlers.
    flowClickView.setOnClickListener(null);
    flowClickView = null;
    robotClickView.setOnClickListener(null);
    robotClickView = null;
  }
}
