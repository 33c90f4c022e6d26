/*
 * Binds one row per schedule block, showing the shift's time range, the sign-in and sign-out times
 * with their locations, any appeal status for each side, and a check box per side that marks it
 * for a new appeal. Each check box writes straight into its block's appealedSignin or
 * appealedSignout flag, so the flags in the adapter's data are the selection state.
 * getAppealedRecords later collects those flags into SignRecord objects. referenceTime and mode
 * only change how rows are formatted and which controls are visible.
 */
package com.fenrebex.personneltreasure.adapter.sign;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrivex.mapsdk.MapActivity;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.sign.SignAppealDetailActivity;
import com.fenrebex.personneltreasure.bean.sign.SignRecord;
import com.fenrebex.personneltreasure.bean.sign.SignSchedule;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignRecordAdapter extends BaseQuickAdapter<SignSchedule.ScheduleBlock, BaseViewHolder> {

    private Context context;

    private Map<String, Boolean> map = new HashMap<>();

    // 显示模式 0: 全部显示 1: 隐藏申诉勾选框 2: 隐藏申诉勾选框、申诉状态和地图入口
    private int mode;

    // 参考时间
    private long referenceTime = System.currentTimeMillis();

    /**
     * The context is kept for the click listeners, which launch MapActivity and
     * SignAppealDetailActivity.
     */
    public SignRecordAdapter(Context context) {
        super(R.layout.default_item_sign_record);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final SignSchedule.ScheduleBlock block) {
        // 考勤班次时间
        if (block.getSigninTime() != 0 && block.getSignoutTime() != 0) {
            // The shift range shows only when both times are nonzero; a zero in either one hides
            // the whole label.
            holder.setVisible(R.id.item_schedule_time, true)
                    .setText(R.id.item_schedule_time, TimeUtil
                            .SignScheduleTime(referenceTime, block.getSigninTime(), block.getSignoutTime()));
        } else {
            holder.setVisible(R.id.item_schedule_time, false);
        }

        // 上班签到
        if (block.getSignInInfo() != null && block.getSignInInfo().getSignTime() != 0) {
            // The sign-in location group is shown only when CheckUtils.isNotEmpty accepts the
            // location name, while the sign-out side further down shows its group whenever a
            // sign-out time exists.
            holder.setVisible(R.id.sign_in_location, CheckUtils.isNotEmpty(block.getSignInInfo().getLocationName()))
                    .setText(R.id.item_sign_in_time, TimeUtil.longToMinute(block.getSignInInfo().getSignTime()))
                    .setText(R.id.item_in_location_name, block.getSignInInfo().getLocationName());

            // 跳转到地图
            holder.getView(R.id.item_show_in_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Coordinates are read from the block when the tap happens, not when the row
                    // is bound.
                    MapActivity.launch(context, block.getSignInInfo().getLatitude(), block.getSignInInfo().getLongitude());
                }
            });
        } else {
            holder.setVisible(R.id.sign_in_location, false);
        }

        // An appeal counts only when its status is non-null. Its check box is then hidden unless
        // the status is a refusal, in either Chinese or English, so a refused side can be appealed
        // again while its status stays viewable.
        if (block.getSignInAppeal() != null && block.getSignInAppeal().getAppealStatus() != null) {
            // 我的申诉按钮 和 查看按钮，如果拒绝则都显示
            holder.setVisible(R.id.item_express_sign_in, false);
            String status = block.getSignInAppeal().getAppealStatus();
            if ("拒绝".equals(status) || "Refuse".equals(status)) {
                holder.setVisible(R.id.item_express_sign_in, true);
            }
            holder.setVisible(R.id.item_in_appeal_status, true);
            holder.setText(R.id.item_in_appeal_status, block.getSignInAppeal().getAppealStatus());
            holder.getView(R.id.item_in_appeal_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignAppealDetailActivity.launch(context, block.getSignInAppeal().getAppealId());
                }
            });
        } else {
            // With no appeal, or an appeal with a null status, the box is offered and the status
            // label is hidden.
            holder.setVisible(R.id.item_express_sign_in, true);
            holder.setVisible(R.id.item_in_appeal_status, false);
        }


        // 下班签到
        if (block.getSignOutInfo() != null && block.getSignOutInfo().getSignTime() != 0) {
            holder.setVisible(R.id.sign_out_location, true)
                    .setText(R.id.item_sign_out_time, TimeUtil.longToMinute(block.getSignOutInfo().getSignTime()))
                    .setText(R.id.item_out_location_name, block.getSignOutInfo().getLocationName());

            // 跳转到地图
            holder.getView(R.id.item_show_out_location).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MapActivity.launch(context, block.getSignOutInfo().getLatitude(), block.getSignOutInfo().getLongitude());
                }
            });
        } else {
            holder.setVisible(R.id.sign_out_location, false);
        }

        if (block.getSignOutAppeal() != null && block.getSignOutAppeal().getAppealStatus() != null) {
            // 我的申诉按钮 和 查看按钮，如果拒绝则都显示
            holder.setVisible(R.id.item_express_sign_out, false);
            String status = block.getSignOutAppeal().getAppealStatus();
            if ("拒绝".equals(status) || "Refuse".equals(status)) {
                holder.setVisible(R.id.item_express_sign_out, true);
            }
            holder.setVisible(R.id.item_out_appeal_status, true);
            holder.setText(R.id.item_out_appeal_status, block.getSignOutAppeal().getAppealStatus());
            holder.getView(R.id.item_out_appeal_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignAppealDetailActivity.launch(context, block.getSignOutAppeal().getAppealId());
                }
            });
        } else {
            holder.setVisible(R.id.item_express_sign_out, true);
            holder.setVisible(R.id.item_out_appeal_status, false);
        }

        // 根据模式控制显示隐藏
        switch (mode) {
            case 0 :
                break;

            case 1 :
                holder.setVisible(R.id.item_express_sign_in, false)
                        .setVisible(R.id.item_express_sign_out, false);
                break;

            case 2 :
                holder.setVisible(R.id.item_express_sign_in, false)
                        .setVisible(R.id.item_express_sign_out, false)
                        .setVisible(R.id.item_in_appeal_status, false)
                        .setVisible(R.id.item_out_appeal_status, false)
                        .setVisible(R.id.item_show_in_location, false)
                        .setVisible(R.id.item_show_out_location, false);
                break;
        }

        // The casts require the layout to declare these two ids as CheckBox views.
        final CheckBox signInCheckBox = (CheckBox) holder.getView(R.id.item_express_sign_in);
        final CheckBox signOutCheckBox = (CheckBox) holder.getView(R.id.item_express_sign_out);
        TextView signInLabel = (TextView) holder.getView(R.id.in_expression);
        TextView signOutLabel = (TextView) holder.getView(R.id.out_expression);
        // Previous listeners are detached before the stored flags are restored, so this reset does
        // not clear the flags of the block the row showed before, and the row renders this block's
        // stored state.
        signInCheckBox.setOnCheckedChangeListener(null);
        signOutCheckBox.setOnCheckedChangeListener(null);
        signInCheckBox.setChecked(block.isAppealedSignin());
        signOutCheckBox.setChecked(block.isAppealedSignout());


        // 当点击item 标题的时候，选中，取消选中
        signInLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInCheckBox.setChecked(!signInCheckBox.isChecked());
            }
        });

        signOutLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signOutCheckBox.setChecked(!signOutCheckBox.isChecked());
            }
        });

        // These listeners are attached only after setChecked has restored the flags, so the
        // restore itself never writes back into the block.
        signInCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                block.setAppealedSignin(isChecked);
            }
        });

        signOutCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                block.setAppealedSignout(isChecked);
            }
        });


    }

    // 获得所有打算申诉的班次集合
    public List<SignRecord> getAppealedRecords() {
        // Walks every block in the data and emits one record per block that has at least one side
        // marked. For example, a block with sign-in true and sign-out false becomes SignRecord(id,
        // true, false), and a block with both false is skipped. Empty data yields an empty list.
        List<SignRecord> records = new ArrayList<>();
        for (SignSchedule.ScheduleBlock block : this.getData()) {
            if (block.isAppealedSignin() || block.isAppealedSignout()) {
                SignRecord record = new SignRecord(block.getShiftBlockId(), block.isAppealedSignin(), block.isAppealedSignout());
                records.add(record);
            }
        }

        return records;
    }

    public void setNewDataWithTime(long referenceTime, List<SignSchedule.ScheduleBlock> data) {
        // The time is set before setNewData so that the rebind it triggers already formats with
        // the new reference. The check box state comes from the new blocks' own flags.
        this.referenceTime = referenceTime;
        super.setNewData(data);
    }

    // 设置mode
    public void setMode(int mode) {
        // No refresh happens here, so rows already on screen keep the old mode until they are
        // bound again.
        this.mode = mode;
    }
}
