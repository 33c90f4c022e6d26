/*
 * Binds each digital contract to a row with its name, an optional signing time and a status label
 * picked from the contract's status string. Each status also decides what a tap does. NOT_SIGNED
 * and SIGNING rows open the signing URL in a titled web page. COMPLETE and SIGNED rows pass the
 * PDF's URL and file name to an OnFileOpenListener. OVERDUE, REVERSED and REFUSE rows only hide
 * the status icon and set a label, with no tap action set here.
 */
package com.fenrebex.personneltreasure.activity.setting.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.setting.bean.ContractEntity;
import com.fenrebex.personneltreasure.activity.webview.BackWebActivity;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.ConstantUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

/**
 * 应用描述:合同查询适配器
 */

public class ContractAdapter extends BaseQuickAdapter<ContractEntity.DigitalContract, BaseViewHolder> {

    /**
     * Receives the file URL and name when a COMPLETE or SIGNED row is tapped; while it is null
     * those taps do nothing.
     */
    private OnFileOpenListener fileListener;

    protected ContractAdapter() {
        super(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, final ContractEntity.DigitalContract contract) {
        helper.setText(R.id.tv_name, contract.getDigitalContractName());

        RelativeLayout rl_layout = helper.getView(R.id.rl_layout);
        ImageView iv_status = helper.getView(R.id.iv_status);
        TextView tv_signed_time = helper.getView(R.id.tv_signed_time);
        TextView tv_status = helper.getView(R.id.tv_status);


        // A signed date of 0 means the contract has no signing time, so the label is hidden
        // instead of showing a formatted zero timestamp.
        if (contract.getSignedDate() != 0) {
            tv_signed_time.setText(CommonUtil.getString(R.string.signing_time) + "："
                    + TimeUtil.longToYearMonthDay(contract.getSignedDate()));
        } else {
            tv_signed_time.setVisibility(View.GONE);
        }

        // The status must not be null, because a switch on a null String throws
        // NullPointerException; a value matching no case sets no label or tap action.
        switch (contract.getDigitalContractStatus()) {
            case "NOT_SIGNED":
                tv_status.setText(CommonUtil.getString(R.string.to_be_signed));
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty signing URL turns the tap into a no-op rather than
                        // opening an empty page.
                        if (CheckUtils.isNotEmpty(contract.getSigningUrl())) {
                            BackWebActivity.startWithTitle(v.getContext(), contract.getSigningUrl(), CommonUtil.getString(R.string.signs));
                        }
                    }
                });
                break;
            // Opens the signing page just as NOT_SIGNED does, but colours the label with the
            // pending colour.
            case "SIGNING":
                tv_status.setText(CommonUtil.getString(R.string.to_be_completed));
                tv_status.setTextColor(CommonUtil.getColor(R.color.pending_text_color));
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckUtils.isNotEmpty(contract.getSigningUrl())) {
                            BackWebActivity.startWithTitle(v.getContext(), contract.getSigningUrl(), CommonUtil.getString(R.string.signs));
                        }
                    }
                });
                break;
            case "COMPLETE":
                tv_status.setText(CommonUtil.getString(R.string.already_signed));
                tv_status.setTextColor(CommonUtil.getColor(R.color.theme_color));
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening needs both a registered listener and a PDF id; the id is turned
                        // into a download URL by ConstantUtil.getFileUrl, and the file name is
                        // passed along unchanged.
                        if (fileListener != null && CheckUtils.isNotEmpty(contract.getPdfFileId())) {
                            fileListener.openFile(ConstantUtil.getFileUrl(contract.getPdfFileId()), contract.getFileName());
                        }
                    }
                });
                break;
            // Uses the same file-opening tap as COMPLETE and only differs in its label text.
            case "SIGNED":
                tv_status.setText(CommonUtil.getString(R.string.to_be_archived));
                tv_status.setTextColor(CommonUtil.getColor(R.color.theme_color));
                rl_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fileListener != null && CheckUtils.isNotEmpty(contract.getPdfFileId())) {
                            fileListener.openFile(ConstantUtil.getFileUrl(contract.getPdfFileId()), contract.getFileName());
                        }
                    }
                });
                break;
            // These three end states get a label only, with the status icon hidden and no click
            // listener attached.
            case "OVERDUE":
                iv_status.setVisibility(View.GONE);
                tv_status.setText(CommonUtil.getString(R.string.overdue));
                break;
            case "REVERSED":
                iv_status.setVisibility(View.GONE);
                tv_status.setText(CommonUtil.getString(R.string.invalid));
                break;
            case "REFUSE":
                iv_status.setVisibility(View.GONE);
                tv_status.setText(CommonUtil.getString(R.string.refuse_to_sign));
                break;
        }
    }

    /**
     * Implemented by the host screen to display the contract PDF from the given URL under the
     * given name.
     */
    public interface OnFileOpenListener {
        void openFile(String fileUrl, String fileName);
    }

}
