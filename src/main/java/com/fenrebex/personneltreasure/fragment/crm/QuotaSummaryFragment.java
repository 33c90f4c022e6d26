/*
 * Shows a month's deal counts and amounts, and compares the deal, estimate and payment amounts
 * against the monthly target. onCreateView inflates the layout, and onViewCreated runs initViews
 * to look up every view and set the month label. bindSummary writes into those views, so it must
 * come after onViewCreated. Deal figures go through setTextOrEmpty, which skips missing views and
 * blanks empty text. Quota figures write to their views directly. Percent labels measure each
 * amount against the target. Bars are scaled against 1.2 times the largest amount, so the largest
 * bar stops near 83.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.crm.MonthDealSummaryEntity;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaSummaryEntity;
import com.fenrebex.personneltreasure.fragment.base.BaseHttpFragment;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.helper.StringMoneyUtils;
import com.fenrebex.personneltreasure.util.TimeUtil;

public class QuotaSummaryFragment extends BaseHttpFragment {

    /**
     * Deal-side labels, filled only by bindDealSummary.
     */
    private TextView dealNumText;

    private TextView dealCashText;

    private TextView dealDoneNumText;

    private TextView dealDoneCashText;

    private TextView dealUnDoneNumText;

    private TextView dealUnDoneCashText;

    private TextView payDealNumText;

    private TextView payDealCashText;

    private TextView payDealDoneNumText;

    private TextView payDealDoneCashText;

    private TextView payDealUnDoneNumText;

    private TextView payDealUnDoneCashText;

    /**
     * Percent labels and bars, filled only by bindQuotaSummary and setProgressAndPercent.
     */
    private TextView targetPercentText;

    private TextView estimatePercentText;

    private TextView dealPercentText;

    private TextView payPercentText;

    private TextView estimateCashText;

    private TextView targetCashText;

    /**
     * Set once from server time in initViews, not from the bound summary.
     */
    private TextView monthText;

    private ProgressBar targetProgressBar;

    private ProgressBar estimateProgressBar;

    private ProgressBar dealProgressBar;

    private ProgressBar payProgressBar;

    /**
     * Either argument may be null; that half of the screen then keeps its previous values.
     */
    public void bindSummary(MonthQuotaSummaryEntity monthQuotaSummaryEntity,
            MonthDealSummaryEntity monthDealSummaryEntity) {
        bindDealSummary(monthDealSummaryEntity);
        bindQuotaSummary(monthQuotaSummaryEntity);
    }

    private void bindDealSummary(MonthDealSummaryEntity monthDealSummaryEntity) {
        if (monthDealSummaryEntity == null) {
            return;
        }
        // Counts are joined with a localized suffix resource. Amounts go through formatMoney and
        // get the "元" suffix only when isChinese is true.
        setTextOrEmpty(dealNumText,  monthDealSummaryEntity.getDealNum() + AppHelper.getString2(R.string.deal_order_count));
        setTextOrEmpty(dealCashText, StringMoneyUtils.formatMoney(monthDealSummaryEntity.getDealCash()) + (AppHelper.isChinese() ? "元" : ""));
        setTextOrEmpty(dealDoneNumText, monthDealSummaryEntity.getDealDoneNum() + AppHelper.getString2(R.string.deal_order_count_send));
        setTextOrEmpty(dealDoneCashText,
                StringMoneyUtils.formatMoney(monthDealSummaryEntity.getDealDoneCash()) + (AppHelper.isChinese() ? "元" : ""));
        setTextOrEmpty(dealUnDoneNumText,
                monthDealSummaryEntity.getDealUnDoneNum() + AppHelper.getString2(R.string.deal_order_count_not_send));
        setTextOrEmpty(dealUnDoneCashText,
                StringMoneyUtils.formatMoney(monthDealSummaryEntity.getDealUnDoneCash()) + (AppHelper.isChinese() ? "元" : ""));

        // The paid section mirrors the deal section and reuses the same done and not-done suffix
        // resources.
        setTextOrEmpty(payDealNumText, monthDealSummaryEntity.getPayDealNum() + AppHelper.getString2(R.string.deal_order_count_pay));
        setTextOrEmpty(payDealCashText,
                StringMoneyUtils.formatMoney(monthDealSummaryEntity.getPayDealCash()) + (AppHelper.isChinese() ? "元" : ""));
        setTextOrEmpty(payDealDoneNumText, monthDealSummaryEntity.getPayDealDoneNum() + AppHelper.getString2(R.string.deal_order_count_send));
        setTextOrEmpty(payDealDoneCashText,
                StringMoneyUtils.formatMoney(monthDealSummaryEntity.getPayDealDoneCash()) + (AppHelper.isChinese() ? "元" : ""));
        setTextOrEmpty(payDealUnDoneNumText,
                monthDealSummaryEntity.getPayDealUnDoneNum() + AppHelper.getString2(R.string.deal_order_count_not_send));
        setTextOrEmpty(payDealUnDoneCashText,
                StringMoneyUtils.formatMoney(monthDealSummaryEntity.getPayDealUnDoneCash())
                + (AppHelper.isChinese() ? "元" : ""));
    }

    private void bindQuotaSummary(MonthQuotaSummaryEntity monthQuotaSummaryEntity) {
        if (monthQuotaSummaryEntity == null) {
            return;
        }
        // Fixed at 100% because every other percent is measured against the target.
        targetPercentText.setText("100%");
        // With a zero target each percent would divide by zero. Instead the target bar is filled
        // and the other three bars and labels show 0.
        if (Double.compare(monthQuotaSummaryEntity.getMonthTargetCash(), 0.0) == 0) {
            targetProgressBar.setProgress(100);
            setProgressAndPercent(estimateProgressBar, estimatePercentText, 0.0);
            setProgressAndPercent(dealProgressBar, dealPercentText, 0.0);
            setProgressAndPercent(payProgressBar, payPercentText, 0.0);
        } else {
            // The int cast truncates and has no upper cap: deal 4,567 of target 10,000 shows 45%,
            // and 12,000 shows 120%.
            dealPercentText
                    .setText(((int) (monthQuotaSummaryEntity.getMonthDealCash() * 100 / monthQuotaSummaryEntity
                            .getMonthTargetCash())) + "%");
            estimatePercentText
                    .setText(((int) (monthQuotaSummaryEntity.getMonthEstimateCash() * 100 / monthQuotaSummaryEntity
                            .getMonthTargetCash())) + "%");
            payPercentText
                    .setText(((int) (monthQuotaSummaryEntity.getMonthPayCash() * 100 / monthQuotaSummaryEntity
                            .getMonthTargetCash())) + "%");
            // Example: target 10,000 and estimate 12,000 give a scale of 14,400, so the estimate
            // bar is 83 and the target bar is 69. Labels and bars use different bases, so 120%
            // sits beside a bar of 83.
            double maxScale = getMaxMonthCash(monthQuotaSummaryEntity) * 1.2;
            dealProgressBar.setProgress((int) ((monthQuotaSummaryEntity.getMonthDealCash() / maxScale) * 100));
            estimateProgressBar.setProgress((int) ((monthQuotaSummaryEntity.getMonthEstimateCash() / maxScale)
                    * 100));
            payProgressBar.setProgress((int) ((monthQuotaSummaryEntity.getMonthPayCash() / maxScale) * 100));
            targetProgressBar.setProgress((int) ((monthQuotaSummaryEntity.getMonthTargetCash() / maxScale) * 100));
        }
        // Set in both branches, including the zero-target case.
        estimateCashText.setText(StringMoneyUtils.formatMoney(monthQuotaSummaryEntity.getMonthEstimateCash()) + (AppHelper.isChinese() ? "元" : ""));
        targetCashText.setText(StringMoneyUtils.formatMoney(monthQuotaSummaryEntity.getMonthTargetCash()) + (AppHelper.isChinese() ? "元" : ""));
    }

    /**
     * Rounds to the nearest whole number, unlike the truncation used for nonzero targets. Null
     * views are skipped.
     */
    private void setProgressAndPercent(ProgressBar progressBar, TextView percentText,
            double percent) {
        if (progressBar != null) {
            progressBar.setProgress((int)Math.round(percent));
        }
        if (percentText != null) {
            percentText.setText((int)Math.round(percent) + "%");
        }
    }

    /**
     * Null view: nothing happens. Blank value: the text is cleared instead of showing the value.
     */
    private void setTextOrEmpty(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        if (StringMoneyUtils.isBlank(value)) {
            textView.setText("");
            return;
        }
        textView.setText(value);
    }

    /**
     * Runs from onViewCreated, so every bind call afterwards finds its views set.
     */
    private void initViews() {
        targetCashText = (TextView) findViewById(R.id.target_cash);
        estimateCashText = (TextView) findViewById(R.id.estimate_cash);
        payDealUnDoneCashText = (TextView) findViewById(R.id.pay_deal_undone_cash);
        payDealUnDoneNumText = (TextView) findViewById(R.id.pay_deal_undone_count);
        payDealDoneCashText = (TextView) findViewById(R.id.pay_deal_done_cash);
        payDealDoneNumText = (TextView) findViewById(R.id.pay_deal_done_count);
        payDealCashText = (TextView) findViewById(R.id.pay_deal_cash);
        payDealNumText = (TextView) findViewById(R.id.pay_deal_count);
        dealUnDoneCashText = (TextView) findViewById(R.id.deal_undone_cash);
        dealUnDoneNumText = (TextView) findViewById(R.id.deal_undone_count);
        dealDoneCashText = (TextView) findViewById(R.id.deal_done_cash);
        dealDoneNumText = (TextView) findViewById(R.id.deal_done_count);
        dealCashText = (TextView) findViewById(R.id.deal_cash);
        dealNumText = (TextView) findViewById(R.id.deal_count);
        targetPercentText = (TextView) findViewById(R.id.target_percent);
        estimatePercentText = (TextView) findViewById(R.id.estimate_percent);
        dealPercentText = (TextView) findViewById(R.id.deal_percent);
        payPercentText = (TextView) findViewById(R.id.pay_deal_percent);
        targetProgressBar = (ProgressBar) findViewById(R.id.target_progress);
        estimateProgressBar = (ProgressBar) findViewById(R.id.estimate_progress);
        dealProgressBar = (ProgressBar) findViewById(R.id.deal_progress);
        payProgressBar = (ProgressBar) findViewById(R.id.pay_deal_progress);
        monthText = (TextView) findViewById(R.id.month_text);
        // Uses current server time, independent of whichever month's summary is later bound.
        monthText.setText(TimeUtil.longToYearMonth(AppHelper.getServerTime()));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_crm_quota_summary, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    /**
     * Starts at 1, so the result is never below 1. A null entity or all-zero amounts give 1,
     * keeping the bar scale at least 1.2.
     */
    private double getMaxMonthCash(MonthQuotaSummaryEntity monthQuotaSummaryEntity) {
        if (monthQuotaSummaryEntity == null) {
            return 1;
        }
        double maxCash = 1;
        if (Double.compare(monthQuotaSummaryEntity.getMonthDealCash(), maxCash) > 0) {
            maxCash = monthQuotaSummaryEntity.getMonthDealCash();
        }
        if (Double.compare(monthQuotaSummaryEntity.getMonthEstimateCash(), maxCash) > 0) {
            maxCash = monthQuotaSummaryEntity.getMonthEstimateCash();
        }
        if (Double.compare(monthQuotaSummaryEntity.getMonthPayCash(), maxCash) > 0) {
            maxCash = monthQuotaSummaryEntity.getMonthPayCash();
        }
        if (Double.compare(monthQuotaSummaryEntity.getMonthTargetCash(), maxCash) > 0) {
            maxCash = monthQuotaSummaryEntity.getMonthTargetCash();
        }
        return maxCash;
    }

}
