/*
 * Binds the blocks of one day's sign record, with scheduled hours or block name, each side's
 * status and time, and an appeal button for sides that have a status. setSchedule supplies the
 * context, day, appeal limits and blocks, and convert reads these on every bind. The appeal button
 * gathers the available application entries, tags the appeal entry's URI with the scheduled time,
 * and opens a web view directly when there is one entry or a picker when there are several.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.home.bean.HomeItemConfigEntity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.dialog.ListPickerDialog;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;
import com.fenrebex.personneltreasure.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;

public class SignDayAdapter extends BaseQuickAdapter<SignSchedule.ScheduleBlock, BaseViewHolder> {

    /**
     * Fixed at construction; when false, no appeal button is ever shown.
     */
    private boolean showAppeal;
    /**
     * Assigned only in setSchedule; the constructor takes no context.
     */
    private Context context;
    private long signDate = System.currentTimeMillis();
    /**
     * Together with remainingAppeals this hides the button only when limiting is on and the count
     * is exactly 0; for example, a limit with 2 left, or no limit at all, still shows it.
     */
    private boolean limitAppeal;
    private int remainingAppeals;


    public SignDayAdapter(boolean showAppeal) {
        super(R.layout.item_sign_day);

        this.showAppeal = showAppeal;
    }

    /**
     * convert sets the button to GONE before calling this, so an early return leaves it hidden on
     * recycled rows.
     */
    private void bindAppealButton(LinearLayout view, long time) {
        if (!showAppeal) return;
        if (limitAppeal && remainingAppeals == 0) return;

        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strings = new ArrayList<>();
                final ArrayList<String> appealNames = new ArrayList<>();
                strings.add("APPEAL");
                strings.add("Apply_Appeal");
                // Looks up the application entries for the two item ids; the result order sets
                // both the picker order and the index used in onItemChosen.
                final ArrayList<HomeItemConfigEntity.GroupItemEntity.ClickItemEntity> apply_list = CommonUtil.getApplyList(strings);
                // 申诉的url带上发起类型和时间
                for (HomeItemConfigEntity.GroupItemEntity.ClickItemEntity clickItemEntity : apply_list) {
                    if ("APPEAL".equals(clickItemEntity.getItemId())) {
                        String url;
                        // The query is appended with the right separator: for time 123, "a/b"
                        // becomes "a/b?type=initiate&time=123" and "a?x=1" becomes
                        // "a?x=1&type=initiate&time=123".
                        if (clickItemEntity.getUri().contains("?")) {
                            url = clickItemEntity.getUri() + "&type=initiate&time=" + time;
                        } else {
                            url = clickItemEntity.getUri() + "?type=initiate&time=" + time;
                        }
                        clickItemEntity.setUri(url);
                    }
                    // Names are added in the same order as apply_list, so a picker position maps
                    // straight back to its entry.
                    appealNames.add(clickItemEntity.getItemName());
                }
                // With no entries only a toast is shown; the button stays visible.
                if (CheckUtils.isEmpty(apply_list)) {
                    ToastUtil.showToast( CommonUtil.getString(R.string.there_are_currently_no_application_modules));
                } else {
                    // A single entry skips the picker.
                    if (apply_list.size() == 1) {//只有一个的直接跳转
                        if ("Apply_Appeal".equals(apply_list.get(0).getItemId())) {
                            // The path embeds the Date's toString text for the time, not the raw
                            // milliseconds.
                            WebViewActivity.startWithTitle(context, CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/fill-card-application/" + new Date(time) + "/true", "");

                        } else {
                            WebViewActivity.startWithTitle(context, CommonUtil.getH5BaseUrl() + apply_list.get(0).getUri(), "");
                        }


                    } else {//大于1个的弹出选择框
                        final ListPickerDialog listPickerDialog = new ListPickerDialog(context);
                        listPickerDialog.setItems(appealNames);
                        listPickerDialog.setListener(new ListPickerDialog.ItemSelectListener() {
                            @Override
                            public void onItemChosen(int position) {
                                // The position chosen in the picker indexes apply_list, in step
                                // with appealNames.
                                if ("Apply_Appeal".equals(apply_list.get(position).getItemId())) {
                                    WebViewActivity.startWithTitle(context, CommonUtil.getH5BaseUrl() + "timemanagement-h5/#/fill-card-application/" + new Date(time) + "/true", "");
                                } else {
                                    WebViewActivity.startWithTitle(context, CommonUtil.getH5BaseUrl() + apply_list.get(position).getUri(), "");
                                }
                            }
                        });
                        listPickerDialog.show();
                    }


                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, final SignSchedule.ScheduleBlock block) {
        RelativeLayout layout = holder.getView(R.id.rl_holder);
        TextView scheduleHourText = holder.getView(R.id.tv_schedule_hour);
        TextView inSignText = holder.getView(R.id.tv_sign_in_state_time);
        TextView outSignText = holder.getView(R.id.tv_sign_out_state_time);
        LinearLayout btnSignIn = holder.getView(R.id.ll_sign_in_appeal);
        LinearLayout btnSignOut = holder.getView(R.id.ll_sign_out_appeal);
        // Both appeal buttons are reset on every bind; bindAppealButton alone makes them visible
        // again.
        btnSignIn.setVisibility(View.GONE);
        btnSignOut.setVisibility(View.GONE);
        // The default background marks a fully signed row; it is switched below when either side
        // carries a status.
        layout.setBackground(CommonUtil.getDrawable(R.drawable.ring_sign_day_item_signed));

        if (block.getSigninTime() != 0 && block.getSignoutTime() != 0) {
            scheduleHourText.setText(TimeUtil.SignScheduleTime(signDate, block.getSigninTime(), block.getSignoutTime()));
            scheduleHourText.setVisibility(View.VISIBLE);
        } else {
            if (CheckUtils.isNotEmpty(block.getBlockName())) {
                scheduleHourText.setText(block.getBlockName());
                scheduleHourText.setVisibility(View.VISIBLE);
            } else {
                scheduleHourText.setVisibility(View.GONE);
            }
        }

        // A side with a status gets the status plus time, or the status alone when signTime is 0,
        // and is the only case that can show an appeal button.
        if (block.getSignInInfo() != null && block.getSignInInfo().getStatus() != null) {
            if (block.getSignInInfo().getSignTime() != 0) {
                String inHour = TimeUtil.SignScheduleTime(signDate, block.getSignInInfo().getSignTime());
                inSignText.setText(String.format("%s  %s", block.getSignInInfo().getStatus(), inHour));
            } else {
                inSignText.setText(block.getSignInInfo().getStatus());
            }
            layout.setBackground(CommonUtil.getDrawable(R.drawable.ring_sign_day_item));
            // The appeal uses the block's scheduled sign-in time, not the recorded sign time.
            bindAppealButton(btnSignIn, block.getSigninTime());
        } else if (block.getSignInInfo() != null && block.getSignInInfo().getSignTime() != 0) {
            String inHour = TimeUtil.SignScheduleTime(signDate, block.getSignInInfo().getSignTime());
            inSignText.setText(String.format("%s  %s", CommonUtil.getString(R.string.sign_again), inHour));
        } else {
            inSignText.setText("");
        }


        // Same rules for sign-out, and either side having a status switches the background.
        if (block.getSignOutInfo() != null && block.getSignOutInfo().getStatus() != null) {
            if (block.getSignOutInfo().getSignTime() != 0) {
                String outHour = TimeUtil.SignScheduleTime(signDate, block.getSignOutInfo().getSignTime());
                outSignText.setText(String.format("%s  %s", block.getSignOutInfo().getStatus(), outHour));
            } else {
                outSignText.setText(block.getSignOutInfo().getStatus());
            }
            layout.setBackground(CommonUtil.getDrawable(R.drawable.ring_sign_day_item));
            bindAppealButton(btnSignOut, block.getSignoutTime());
        } else if (block.getSignOutInfo() != null && block.getSignOutInfo().getSignTime() != 0) {
            String outHour = TimeUtil.SignScheduleTime(signDate, block.getSignOutInfo().getSignTime());
            // This fallback pairs the recorded time with the click-sign-out label.
            outSignText.setText(String.format("%s  %s", CommonUtil.getString(R.string.click_sign_out), outHour));
        } else {
            outSignText.setText("");
        }
    }

    /**
     * All state is set before setNewData so the rows bound by it see the new day and appeal
     * limits.
     */
    public void setSchedule(Context context, SignSchedule schedule) {
        this.context = context;
        signDate = schedule.getSignDate();
        limitAppeal = schedule.isLimitAppeal();
        remainingAppeals = schedule.getRemainingAppeals();
        super.setNewData(schedule.getScheduleBlocks());
    }


}
