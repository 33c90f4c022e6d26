/*
 * Shows a staff member's twelve monthly cash targets for the current year and lets the signed-in
 * staff member edit and submit them. onCreate gives one shared monthQuotaList to a
 * MonthQuotaAdapter. The adapter is editable only when the intent's "employee" extra matches the
 * app's own staff id. onCreate then starts loadQuotaList. The server response goes to
 * showQuotaList, which rebuilds twelve zero-target months, overwrites those the server returned,
 * and refreshes the total and the range label through onTargetChanged. Only the owner sees the
 * commit button; it posts the whole list through submitQuota and finishes with RESULT_OK on
 * success.
 */
package com.fenrebex.personneltreasure.activity.crm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.adapter.crm.MonthQuotaAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.json.parser.IntParser;
import com.fenrebex.personneltreasure.json.parser.crm.YearlyQuotaListParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's change listener so that edits made in editable rows can ask this
 * activity to recompute the total label.
 */
public class YearlyQuotaListActivity extends NativeBaseFenrebexActivity implements MonthQuotaAdapter.TargetChangeListener {

    private ListView listView;

    private TextView totalText;

    private TextView rangeText;

    private String staffId;

    /**
     * This one list instance is created in onCreate and held by the adapter. showQuotaList changes
     * it in place (clear, add, set) instead of replacing it, so the adapter keeps seeing the
     * current months.
     */
    private List<MonthQuotaEntity> monthQuotaList;

    private void submitQuota() {
        // Sends every month in the list, including months still holding the zero default because
        // the server returned nothing for them.
        final HashMap<String, Object> params = super.createParamMap("monthQuotaList", monthQuotaList);
        ApiRequest request = new ApiRequest(baseUrl + "api/crm/annual/save/v1", context, params, new IntParser("responseCode"));
        super.executeRequest(request, true, new ResultCallback<Integer>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                // Resetting canShowProgress in both callbacks lets the commit button, which
                // refuses taps while it is false, work again after this request ends.
                canShowProgress = true;
                closeProgressDialog();
                showError(error);
            }

            @Override
            public void onSuccess(Integer response, boolean fromCache) {
                canShowProgress = true;
                closeProgressDialog();
                YearlyQuotaListActivity.this.showToast(AppHelper.getString2(R.string.crm_submit_success));
                // RESULT_OK tells the launching screen that the quotas were saved before this
                // screen closes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private MonthQuotaEntity createQuotaEntity(Long month, Double target) {
        MonthQuotaEntity quota = new MonthQuotaEntity();
        quota.setMonth(month);
        quota.setTargetCash(target);
        return quota;
    }

    /**
     * The offset is a zero-based Calendar month in the current year, so 0 gives January and 11
     * gives December. The current hour, minute and second are kept, so callers should compare only
     * the month, as isSameMonth does.
     */
    private long monthStartMillis(int offset) {
        Calendar calendar = Calendar.getInstance();
        // start from the first day so that short months do not roll over
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // For example, on the 31st, setting MONTH to 1 (February) without first moving to day 1
        // would ask a lenient Calendar for 31 February, which it carries into March.
        calendar.set(Calendar.MONTH, offset);
        return calendar.getTimeInMillis();
    }

    private void loadQuotaList() {
        // staffId comes from the intent's "employee" extra, read in onCreate.
        final HashMap<String, Object> params = super.createParamMap("staffId", staffId);
        ApiRequest request = new ApiRequest(baseUrl + "api/crm/annual/list/v1", context, params, new YearlyQuotaListParser());
        super.executeRequest(request, true, new ResultCallback<List<MonthQuotaEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean fromCache) {
                closeProgressDialog();
                showError(error);
            }

            @Override
            public void onSuccess(List<MonthQuotaEntity> response, boolean fromCache) {
                closeProgressDialog();
                showQuotaList(response);
            }
        });
    }

    private void showQuotaList(List<MonthQuotaEntity> response) {
        // Clearing first keeps the list at exactly twelve entries if this method runs more than
        // once.
        monthQuotaList.clear();
        for (int i = 0; i < 12; i++) {
            monthQuotaList.add(createQuotaEntity(monthStartMillis(i), 0D));
        }
        // replace the zero defaults with the months returned by the server
        if (!super.isListEmpty(response)) {
            // Each returned item replaces the first default with the same month. Returned months
            // outside the current year match no slot and are dropped. If two returned items share
            // a month, the later one wins, because the replaced slot still matches that month.
            for (int i = 0; i < response.size(); i++) {
                MonthQuotaEntity remoteItem = response.get(i);
                for (int j = 0; j < monthQuotaList.size(); j++) {
                    MonthQuotaEntity defaultItem = monthQuotaList.get(j);
                    if (TimeUtil.isSameMonth(defaultItem.getMonth(), remoteItem.getMonth())) {
                        // The server's own entity object goes into the list, so later edits
                        // through the adapter change that object and are sent back by submitQuota.
                        monthQuotaList.set(j, remoteItem);
                        break;
                    }
                }
            }
        }

        // The total is recomputed from the merged list, so it covers only the twelve current-year
        // months.
        this.onTargetChanged();
        // The list always holds twelve entries, so index 0 and the last index exist. The label
        // spans January to December of the current year.
        rangeText.setText(String.format("%s ~ %s",
                TimeUtil.longToYearMonth(monthQuotaList.get(0).getMonth()),
                TimeUtil.longToYearMonth(monthQuotaList.get(monthQuotaList.size() - 1).getMonth())));
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onTargetChanged() {
        // Entries with a null target are skipped, not treated as zero errors. For example, targets
        // 50000, null and 30000 give a total of 80000.
        double total = 0D;
        for (MonthQuotaEntity quota : monthQuotaList) {
            Double cash = quota.getTargetCash();
            if (cash != null) {
                total += cash;
            }
        }
        // The label shows the sum divided by 10000, so a total of 80000 is passed to formatMoney
        // as 8.0.
        totalText.setText(String.format(AppHelper.getString2(R.string.total_quota),
                StringMoneyUtils.formatMoney(total / 10000D)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearly_quota_list);
        listView = (ListView) findViewById(R.id.list_quota);
        totalText = (TextView) findViewById(R.id.text_total);
        rangeText = (TextView) findViewById(R.id.text_title);

        // If the extra is missing, staffId is null, equals returns false below, and the screen
        // becomes read-only with no commit button.
        staffId = super.getIntent().getStringExtra("employee");
        monthQuotaList = new ArrayList<>();
        if (app.getStaffId().equals(staffId)) {
            // Only the editable adapter gets this activity as its listener. The read-only adapter
            // has no listener, so its total changes only through showQuotaList.
            MonthQuotaAdapter adapter = new MonthQuotaAdapter(context, monthQuotaList, true);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(new MonthQuotaAdapter(context, monthQuotaList, false));
        }
        if (app.getStaffId().equals(staffId)) {
            super.setToolbarRightText(AppHelper.getString2(R.string.commit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canShowProgress is cleared before submitting, so further taps are ignored
                    // until a submitQuota callback sets it back to true.
                    if (canShowProgress) {
                        canShowProgress = false;
                        submitQuota();
                    }
                }
            });
        }
        super.setToolbarMiddleText(AppHelper.getString2(R.string.annual_quota));
        super.setupBackNavigation();
        // The adapter must be set before this call, because the response handler calls
        // listView.getAdapter() to refresh the rows.
        loadQuotaList();
    }

}
