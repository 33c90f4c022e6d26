/*
 * Full-width dialog anchored to the bottom of the screen, with every label taken from
 * `DynamicLanguageManager` translation keys. ButterKnife binds the views and the click handler in
 * `onCreate`, after the layout is set, so the text fields can be used only from then on. The
 * change action dismisses the dialog and opens `ScanCodeActivity` from the stored activity. The
 * close icon only dismisses.
 */
package com.fenrebex.personneltreasure.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.scancode.ScanCodeActivity;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;

public class NewStaffJoinDialog extends android.support.v7.app.AppCompatDialog {


  /**
   * Kept so the scan screen can still be started from the host activity after the dialog is
   * dismissed.
   */
  private FragmentActivity activity;

  @BindView(R.id.dialog_staff_tips)
  TextView mTvTips;
  @BindView(R.id.dialog_staff_tip1)
  TextView mTvStaffTip1;
  @BindView(R.id.dialog_staff_tip2)
  TextView mTvStaffTip2;
  @BindView(R.id.dialog_staff_tip3)
  TextView mTvStaffTip3;
  @BindView(R.id.dialog_staff_tip4)
  TextView mTvStaffTip4;
  @BindView(R.id.dialog_staff_iv_close)
  ImageView mIvClose;
  @BindView(R.id.dialog_staff_tv_change)
  TextView mTvChange;

  public NewStaffJoinDialog(FragmentActivity activity) {
    super(activity, R.style.Theme_DefaultDialog);
    this.activity = activity;
  }

  @OnClick({R.id.dialog_staff_tv_change, R.id.dialog_staff_iv_close})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.dialog_staff_tv_change: {
        dismiss();
        //开启扫描界面
        ScanCodeActivity.startScan(this.activity);
        break;
      }
      case R.id.dialog_staff_iv_close: {
        dismiss();
        break;
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_new_staff);
    // This must follow `setContentView`, because the bound fields stay null until the layout
    // exists and is bound.
    ButterKnife.bind(this);

    // Labels are resolved by key here rather than taken from the layout text.
    mTvTips.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_public_00031"));
    mTvStaffTip1.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company_00014"));
    mTvStaffTip2.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company_00015"));
    mTvStaffTip3.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company_00016"));
    mTvStaffTip4.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company_00017"));
    mTvChange.setText(DynamicLanguageManager.getInstance().translate("ihr360_app_setting_company_00018"));

    // Sizing is skipped when the dialog has no window.
    Window window = getWindow();
    if (window != null) {
      WindowManager.LayoutParams params = window.getAttributes();
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      // A `MATCH_PARENT` width with `BOTTOM` gravity stretches the dialog across the screen at its
      // bottom edge.
      params.gravity = Gravity.BOTTOM;
      getWindow().setAttributes(params);
    }

  }
}
