/*
 * Binds each schedule block of the hourly sign screen to a row with a shift label and a sign-in
 * and a sign-out button, each showing a prompt or the recorded status and time. A button is
 * enabled only while the adapter-wide signEnabled flag is set and the current zone time lies
 * strictly inside that side's earliest and latest times. Clicking a block with a name opens a
 * confirm dialog whose SignConfirmListener continues the request, while an unnamed block skips the
 * dialog. Both paths post event code 11 with a callback, and submitHourlySign runs only once that
 * callback receives an address.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.SignPresenter3;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.DynamicLanguageManager;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;
import com.fenrebex.personneltreasure.util.eventbus.Event;
import com.fenrebex.personneltreasure.util.eventbus.EventBusUtil;

import java.util.List;

public class SignAdapter extends BaseQuickAdapter<SignSchedule.ScheduleBlock, BaseViewHolder> {
    /**
     * Presenter that receives submitHourlySign; SignAddressCallback also reaches it through this
     * package-visible field.
     */
    SignPresenter3 activity;
    /**
     * Read on every bind and ANDed with each button's time window, so a change affects only rows
     * bound after it.
     */
    private boolean signEnabled;
    /**
     * Package-visible so SignAddressCallback can read it; every callback reads it when the address
     * arrives, not at click time, so a later setScheduleData changes the value sent.
     */
    long currentTime;
    private Context context;
    /**
     * True when setScheduleData is called again with the same currentTime as before.
     */
    private boolean sameDay;//是不是同一天签到

    public SignAdapter(SignPresenter3 activity, Context context) {
        super(R.layout.item_sign);//每个item显示的view
        this.activity = activity;
        this.context = context;
    }

    /**
     * With signTime 0 the row shows the click prompt for its type; otherwise it shows the status,
     * two spaces and the formatted time, or the time alone when the status is empty.
     */
    private void setSignText(TextView textView, String status, long signTime, String type) {
        if (signTime != 0) {//如果已经签到
            if (CheckUtils.isEmpty(status)) {
                textView.setText(TimeUtil.longToMonthDayTime(signTime));
            } else {
                textView.setText(status + "  " + TimeUtil.longToMonthDayTime(signTime));
            }

        } else {//没有签到
            if ("SIGN_IN".equals(type)) {
                textView.setText(R.string.click_sign_in);

            } else {
                textView.setText(R.string.click_sign_out);
            }
        }
    }

    /**
     * The title is the translated format string filled with a translated label chosen by signType;
     * isImage is passed through unchanged to the confirm listener.
     */
    private void showConfirmDialog(final String blockId, final String signType, final boolean isImage) {
        String requestSignType;
        if ("SIGN_IN".equals(signType)) {
            requestSignType = DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00020");
        } else {
            requestSignType = DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00021");
        }
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle(String.format(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00019"), (requestSignType), requestSignType));

        // The sign request starts from the dialog's negative-button listener, which carries the
        // block id, sign type and image flag forward.
        confirmDialog.setNegativeListener(new SignConfirmListener(this, blockId, signType, isImage));
        confirmDialog.show();
    }

    /**
     * 将数据和ui绑定
     *
     * @param holder
     * @param block
     */
    @Override
    protected void convert(BaseViewHolder holder, final SignSchedule.ScheduleBlock block) {
        final TextView signInTV = holder.getView(R.id.tv_sign_in_text);
        final TextView signOutTV = holder.getView(R.id.tv_sign_out_text);
        final LinearLayout signInLL = holder.getView(R.id.ll_sign_in_btn);
        final LinearLayout signOutLL = holder.getView(R.id.ll_sign_out_btn);
        //有签入和签出时间时才显示
        // The time range is shown only when both scheduled times are non-zero; otherwise the block
        // name is used, and the label is hidden if that is empty.
        if (block.getSigninTime() != 0 && block.getSignoutTime() != 0) {
            holder.setVisible(R.id.tv_shift_name, true);
            holder.setText(R.id.tv_shift_name, TimeUtil.SignScheduleTime(currentTime, block.getSigninTime(), block.getSignoutTime()));
        } else {
            if (CheckUtils.isNotEmpty(block.getBlockName())) {
                holder.setVisible(R.id.tv_shift_name, true);
                holder.setText(R.id.tv_shift_name, block.getBlockName());
            } else {
                holder.setVisible(R.id.tv_shift_name, false);
            }
        }
        boolean enabledIn;
        //如果当前时间小于签入最早时间，或者大于签入最后签入时间，不能签到
        boolean afterEarliest = CommonUtil.getCurrentTimeZoneMillisTime() > block.getSigninEarliestTime();
        boolean beforeLatest = CommonUtil.getCurrentTimeZoneMillisTime() < block.getSigninLatestTime();
        enabledIn = afterEarliest && beforeLatest;

        // An adapter-wide disable overrides an open window.
        signInLL.setEnabled(signEnabled && enabledIn);
        signInLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A block already signed in only shows a toast; the sign-out button has no such
                // check.
                if (block.getSignInInfo() != null && block.getSignInInfo().getSignTime() != 0) {
                    ToastUtil.showToast(DynamicLanguageManager.getInstance().translate("ihr360_app_home_hourly_00022"));
                    return;
                }

                // The image flag can be true only for the row at adapter position 0, and only when
                // the preference is on.
                boolean isImage = AppPreferences.getInstance().isSignImage() && holder.getAdapterPosition() == 0;
                // A block with a name must be confirmed through the dialog first; a block without
                // one posts the address request right away.
                if (CheckUtils.isNotEmpty(block.getBlockName())) {
                    showConfirmDialog(block.getShiftBlockId(), "SIGN_IN", isImage);
                } else {
                    ResultCallback<String> resultCallback = new ResultCallback<String>() {
                        @Override
                        public void onResponse(String address) {
                            activity.submitHourlySign(currentTime, block.getShiftBlockId(), "SIGN_IN", isImage, address);
                        }
                    };
                    // The callback reaches submitHourlySign only when the receiver of event code
                    // 11 calls its onResponse with an address.
                    EventBusUtil.sendEvent(new Event(11, resultCallback));
                }
            }
        });


        boolean enabledOut;
        afterEarliest = CommonUtil.getCurrentTimeZoneMillisTime() > block.getSignoutEarliestTime();
        beforeLatest = CommonUtil.getCurrentTimeZoneMillisTime() < block.getSignoutLatestTime();
        enabledOut = afterEarliest && beforeLatest;
        // Same strict window and global gate as sign-in, using the sign-out earliest and latest
        // times.
        signOutLL.setEnabled(signEnabled && enabledOut);
        signOutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-out always sends false as the image flag, whatever the row position.
                if (CheckUtils.isNotEmpty(block.getBlockName())) {

                    showConfirmDialog(block.getShiftBlockId(), "SIGN_OUT", false);
                } else {
                    ResultCallback<String> resultCallback = new ResultCallback<String>() {
                        @Override
                        public void onResponse(String address) {
                            activity.submitHourlySign(currentTime, block.getShiftBlockId(), "SIGN_OUT", false, address);
                        }
                    };
                    EventBusUtil.sendEvent(new Event(11, resultCallback));
                }
            }
        });


        // Text is filled after the listeners, from the block's sign-in and sign-out info objects.
        setSignText(signInTV, block.getSignInInfo().getStatus(), block.getSignInInfo().getSignTime(), "SIGN_IN");
        setSignText(signOutTV, block.getSignOutInfo().getStatus(), block.getSignOutInfo().getSignTime(), "SIGN_OUT");
    }

    public void setScheduleData(long currentTime, List<SignSchedule.ScheduleBlock> data) {
        // Compared before currentTime is overwritten, so it reflects whether the new time equals
        // the previous one.
        sameDay = this.currentTime == currentTime;
        this.currentTime = currentTime;
        super.setNewData(data);
    }

    public void setSignEnabled(boolean enabled) {
        signEnabled = enabled;
    }
}
