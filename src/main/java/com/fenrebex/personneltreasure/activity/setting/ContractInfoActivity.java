/*
 * Shows the signed-in user's contract dates. onCreate sets the layout and title and calls
 * loadContract, which GETs the contract and parses its data object into a ContractEntity.
 * showContract then writes the begin, end and probation end dates as year-month-day text.
 */
package com.fenrebex.personneltreasure.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.setting.bean.ContractEntity;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;
import com.fenrebex.personneltreasure.util.TimeUtil;

public class ContractInfoActivity extends ToolbarActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ContractInfoActivity.class);
        context.startActivity(intent);
    }

    private void loadContract() {
        showProgressDialog();
        // Relative path resolved by H5ApiClient; the dialog is closed on both success and error.
        H5ApiClient.createInstance().get("roster/aggregate/staffapp/v1/staffs/contract",
                new ResultCallback<String>() {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        closeProgressDialog();
                    }

                    @Override
                    public void onResponse(String result) {
                        closeProgressDialog();
                        // Only the data object of the response is parsed.
                        ContractEntity contractEntity = HttpParseUtil.parseObject(result, "data", ContractEntity.class);
                        showContract(contractEntity);
                    }
                });
    }

    private void showContract(ContractEntity contractEntity) {
        // Views are looked up on each call rather than held in fields.
        TextView mStartText = (TextView) findViewById(R.id.start_date_text);
        TextView mEndText = (TextView) findViewById(R.id.end_date_text);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        TextView mTrialText = (TextView) findViewById(R.id.trial_date_text);

        mStartText.setText(TimeUtil.longToYearMonthDay(contractEntity.getContractBeginDate()));
        mEndText.setText(TimeUtil.longToYearMonthDay(contractEntity.getContractEndDate()));
        // A probation end of zero means none is set, so the contract_none text is shown instead of
        // formatting zero as a date.
        if (contractEntity.getProbationEndDate() == 0) {
            mTrialText.setText(CommonUtil.getString(R.string.contract_none));
        } else {
            mTrialText.setText(TimeUtil.longToYearMonthDay(contractEntity.getProbationEndDate()));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_info);
        setToolbarMiddleText(CommonUtil.getString(R.string.title_contract_information));

        // Runs once per creation, so the dates are not reloaded on resume.
        loadContract();
    }
}
