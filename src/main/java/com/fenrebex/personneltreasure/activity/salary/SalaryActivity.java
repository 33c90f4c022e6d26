/*
 * Shows payslips only after SalaryPasswordCheckActivity reports a correct password. On a fresh
 * start, onCreate launches that check for a result. onActivityResult then sets passwordChecked and
 * calls loadSalaries, or finishes this screen on any other outcome. passwordChecked is saved with
 * the instance state, so a recreated screen reloads the list without asking again. loadSalaries
 * refills the salaries list given to SalaryListAdapter. A tap on a row marks it read and opens the
 * payslip in WebViewActivity.
 */
package com.fenrebex.personneltreasure.activity.salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.activity.NativeBaseFenrebexActivity;
import com.fenrebex.personneltreasure.activity.webview.WebViewActivity;
import com.fenrebex.personneltreasure.adapter.SalaryListAdapter;
import com.fenrebex.personneltreasure.bean.ErrorEntity;
import com.fenrebex.personneltreasure.bean.SalaryEntity;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.SalaryParser;
import com.fenrebex.personneltreasure.net.ResultCallback;
import com.fenrebex.personneltreasure.net.wrapper.ApiRequest;
import com.fenrebex.personneltreasure.util.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's payslips. The payroll password is asked first; a tap on a payslip marks it read and
 * opens it.
 */
public class SalaryActivity extends NativeBaseFenrebexActivity {

    /**
     * onActivityResult ignores results under any other code.
     */
    private static final int REQUEST_CHECK_PASSWORD = 63;

    /**
     * Given to SalaryListAdapter at creation. loadSalaries clears and refills this same list in
     * place, then calls notifyDataSetChanged.
     */
    private final List<SalaryEntity> salaries = new ArrayList<>();
    private SalaryListAdapter adapter;
    private boolean passwordChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        setupBackNavigation();
        setToolbarMiddleText(AppHelper.getString2(R.string.salary_list_title));

        ListView listView = (ListView) findViewById(R.id.lv_salary);
        listView.setEmptyView(findViewById(R.id.tv_salary_empty));
        adapter = new SalaryListAdapter(context, salaries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPayslip(position);
            }
        });
        // The empty view starts hidden, so no empty message shows while the password is still
        // being checked.
        setViewsVisibility(View.GONE, findViewById(R.id.tv_salary_empty));

        // A restored screen whose saved flag is false neither asks again nor loads. If the check
        // screen was still open, its result still arrives through onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(context, SalaryPasswordCheckActivity.class), REQUEST_CHECK_PASSWORD);
        } else if (savedInstanceState.getBoolean("passwordChecked", false)) {
            passwordChecked = true;
            loadSalaries();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("passwordChecked", passwordChecked);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHECK_PASSWORD) {
            return;
        }
        // Backing out, RESULT_OK without data, or a missing or false extra all close the payslip
        // screen.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isCorrectPassword", false)) {
            passwordChecked = true;
            loadSalaries();
        } else {
            finish();
        }
    }

    private void loadSalaries() {
        ApiRequest request = new ApiRequest(baseUrl + ConstantUtil.HTTP_SALARY_LIST, context, null, new SalaryParser());
        executeRequest(request, true, new ResultCallback<List<SalaryEntity>>() {
            @Override
            public void onError(ErrorEntity error, boolean isCache) {
                showError(error);
            }

            @Override
            public void onSuccess(List<SalaryEntity> result, boolean isCache) {
                closeProgressDialog();
                // The list is cleared even when the result is empty, so a reload with no payslips
                // leaves no stale rows.
                salaries.clear();
                if (!isListEmpty(result)) {
                    for (SalaryEntity salary : result) {
                        // Null entries are dropped, and a missing read flag is set to false so
                        // every kept payslip carries a non-null value.
                        if (salary != null) {
                            if (salary.getIsHasRead() == null) {
                                salary.setIsHasRead(false);
                            }
                            salaries.add(salary);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void openPayslip(int position) {
        // The row is marked read and redrawn before the page opens. Nothing in this method sends
        // the read state to the server.
        adapter.markRead(position);
        adapter.notifyDataSetChanged();
        // The detail address is the API base plus a fixed path. The adapter's payslip id, date and
        // part for the tapped row are appended as query parameters.
        String url = AppHelper.getApiUrl() + "salary/payslip/detail/v3?payslipId=" + adapter.getPayslipIdAt(position)
                + "&date=" + adapter.getDateAt(position) + "&part=" + adapter.getPartAt(position);
        WebViewActivity.startWithTitle(context, url, adapter.getDisplayTitle(position));
    }
}
