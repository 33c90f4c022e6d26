/*
 * Shows the total, the calculation text and the per-day list of an application's duration detail.
 * There are two ways in: one start method passes a ready ApplyAccountDetail along with the form's
 * amount, the other passes only an application id. onCreate shows the applied amount row only when
 * that amount was passed. It then either shows the passed detail at once, or posts the id and
 * applyType to the duration calculation endpoint and shows the detail parsed from the reply.
 * showDetail fills the views and hands the day list to ApplyAccountAdapter.
 */
package com.fenrebex.personneltreasure.activity.attendance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.attendance.adapter.ApplyAccountAdapter;
import com.fenrebex.personneltreasure.activity.attendance.bean.ApplyAccountDetail;
import com.fenrebex.personneltreasure.base.ToolbarActivity;
import com.fenrebex.personneltreasure.http.H5ApiClient;
import com.fenrebex.personneltreasure.http.ResultCallback;
import com.fenrebex.personneltreasure.util.CheckUtils;
import com.fenrebex.personneltreasure.util.CommonUtil;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.util.HashMap;

/**
 * Account detail of an application: the computed total, how it was computed and the applied
 * blocks of every day. The form screens pass the detail of their last duration calculation; the
 * detail screens pass an application id and the detail is loaded for it.
 */
public class ApplyAccountDetailActivity extends ToolbarActivity {

    private TextView totalText;
    private TextView applyNumText;
    private TextView calculationText;
    private ApplyAccountAdapter adapter;

    /**
     * Read from the intent in onCreate; used both to build the adapter and as the applicationType
     * sent with the load request.
     */
    private String applyType;

    /**
     * From a form: haveDuration is the amount in the form's field, which the user may have changed
     * from the computed total.
     */
    public static void start(Activity activity, double haveDuration, String applyType, ApplyAccountDetail detail) {
        Intent intent = new Intent(activity, ApplyAccountDetailActivity.class);
        // Whether this extra is present, not its value, decides in onCreate if the applied amount
        // row shows, so even 0.0 shows it.
        intent.putExtra("haveDuration", haveDuration);
        intent.putExtra("applyType", applyType);
        // onCreate reads this back with getParcelableExtra, so the detail travels as a Parcelable.
        intent.putExtra("detail", detail);
        // Started with startActivity, not for a result, so nothing comes back to the form.
        activity.startActivity(intent);
    }

    /**
     * From a submitted application: the detail is loaded by its id.
     */
    public static void start(Context context, String applyId, String applyType) {
        // A null context or an empty id returns without starting anything, and the caller gets no
        // sign of it.
        if (context == null || CheckUtils.isEmpty(applyId)) {
            return;
        }
        Intent intent = new Intent(context, ApplyAccountDetailActivity.class);
        intent.putExtra("applyId", applyId);
        intent.putExtra("applyType", applyType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_account_detail);
        setToolbarMiddleText(CommonUtil.getString(R.string.text_account_detail));

        applyType = getIntent().getStringExtra("applyType");
        totalText = (TextView) findViewById(R.id.tv_account_total);
        applyNumText = (TextView) findViewById(R.id.tv_account_apply_num);
        calculationText = (TextView) findViewById(R.id.tv_account_calculation);
        RecyclerView dayList = (RecyclerView) findViewById(R.id.rv_account_days);

        dayList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built with applyType, which is null when the extra is absent.
        adapter = new ApplyAccountAdapter(applyType);
        dayList.setAdapter(adapter);

        ApplyAccountDetail detail = getIntent().getParcelableExtra("detail");
        // hasExtra is checked instead of the value because getDoubleExtra returns the default 0
        // for a missing extra; only the form start method puts this extra.
        if (getIntent().hasExtra("haveDuration")) {
            applyNumText.setVisibility(View.VISIBLE);
            // The amount goes through String.valueOf, so 1.5 shows as "1.5" and 2 as "2.0".
            applyNumText.setText(String.format(CommonUtil.getString(R.string.text_account_apply_num),
                    String.valueOf(getIntent().getDoubleExtra("haveDuration", 0))));
        } else {
            applyNumText.setVisibility(View.GONE);
        }

        // A passed detail wins, and the id is used only when no detail came in. With neither
        // extra, loadDetail gets null and returns at once, leaving the views unfilled.
        if (detail != null) {
            showDetail(detail);
        } else {
            loadDetail(getIntent().getStringExtra("applyId"));
        }
    }

    private void loadDetail(String applyId) {
        if (CheckUtils.isEmpty(applyId)) {
            return;
        }
        // The dialog is closed in both onError and onResponse, so it does not stay up once the
        // call ends.
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("applicationId", applyId);
        params.put("applicationType", applyType);
        H5ApiClient.createInstance().postJsonMap("api/common-application/calculationVacationDuration/v1", params, new ResultCallback<String>() {
            @Override
            public void onError(Throwable e) {
                closeProgressDialog();
                // super.onError runs after the dialog is closed; what it does is left to
                // ResultCallback.
                super.onError(e);
            }

            @Override
            public void onResponse(String response) {
                closeProgressDialog();
                // Takes the "detail" field of the response; a null result leaves the screen
                // unchanged, with no message.
                ApplyAccountDetail detail = HttpParseUtil.parseObject(response, "detail", ApplyAccountDetail.class);
                if (detail != null) {
                    showDetail(detail);
                }
            }
        });
    }

    private void showDetail(ApplyAccountDetail detail) {
        // The total goes through String.valueOf, so it appears in its default text form, e.g. 3.0
        // as "3.0".
        totalText.setText(String.format(CommonUtil.getString(R.string.text_account_total), String.valueOf(detail.getTotalAmount())));
        // The calculation row is hidden when its text is empty, so no blank line remains in the
        // layout.
        if (CheckUtils.isNotEmpty(detail.getCalculation())) {
            calculationText.setVisibility(View.VISIBLE);
            calculationText.setText(detail.getCalculation());
        } else {
            calculationText.setVisibility(View.GONE);
        }
        // The day list is passed to the adapter as is, so a detail with no day list passes null.
        adapter.setNewData(detail.getDayDetailList());
    }
}
