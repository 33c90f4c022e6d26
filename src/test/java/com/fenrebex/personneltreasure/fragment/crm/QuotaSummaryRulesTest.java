/*
 * Builds a QuotaSummaryFragment inside a bare FragmentActivity, binds a MonthQuotaSummaryEntity
 * parsed from JSON, and reads back the percentage labels and bar progress values. The texts are
 * each amount against the month target. The bars share one scale taken from the largest amount.
 */
package com.fenrebex.personneltreasure.fragment.crm;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.bean.crm.MonthQuotaSummaryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The month quota bars: each amount against the target, truncated; the bars on one scale a fifth
 * above the largest amount; no target gives 0% everywhere rather than a division by zero.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaSummaryRulesTest {

    private static QuotaSummaryFragment bound(String summary) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QuotaSummaryFragment fragment = new QuotaSummaryFragment();
        // commitNow attaches the fragment at once, so its view exists before bindSummary writes
        // into it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.bindSummary(JSON.parseObject(summary, MonthQuotaSummaryEntity.class), null);
        return fragment;
    }

    private static String text(QuotaSummaryFragment f, int id) {
        // Labels are compared as strings, percent sign included.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static int bar(QuotaSummaryFragment f, int id) {
        return ((ProgressBar) f.getView().findViewById(id)).getProgress();
    }

    @Test
    public void amountsAreShownAgainstTheTargetOnOneScale() {
        // 1500/1000 gives 150%; 999/1000 is 99.9%, which is cut to 99%; a pay amount of 0 gives
        // 0%.
        QuotaSummaryFragment f = bound("{\"monthTargetCash\":1000,\"monthDealCash\":1500,\"monthEstimateCash\":999,\"monthPayCash\":0}");
        assertEquals("150%", text(f, R.id.deal_percent));
        assertEquals("99%", text(f, R.id.estimate_percent));
        assertEquals("0%", text(f, R.id.pay_deal_percent));
        // The scale is 1.2 x 1500 = 1800.
        assertEquals(83, bar(f, R.id.deal_progress));
        // The target is measured on the same scale: 1000/1800 is 55.5%, cut to 55.
        assertEquals(55, bar(f, R.id.target_progress));
    }

    @Test
    public void withoutATargetEveryShareIsNought() {
        QuotaSummaryFragment f = bound("{\"monthTargetCash\":0,\"monthDealCash\":1500,\"monthEstimateCash\":200,\"monthPayCash\":100}");
        // With a target of 0, the target label and bar are full at 100, while every other share is
        // 0.
        assertEquals("100%", text(f, R.id.target_percent));
        assertEquals(100, bar(f, R.id.target_progress));
        assertEquals("0%", text(f, R.id.deal_percent));
        assertEquals("0%", text(f, R.id.estimate_percent));
        assertEquals(0, bar(f, R.id.deal_progress));
    }
}
