/*
 * Runs the reimbursement jobs end to end against the session's store, seeding records with
 * store.add and FinanceHandler.startFlow before any screen opens. In the first test each picker
 * opens from a row of the form and is built with next(). The picker is confirmed, and back() hands
 * its result to the screen that started it. The attachment comes back as an activity result
 * carrying a file URI. The saved record's id lists are checked, then the applicant's detail screen
 * and the approver's list. The second test seeds a pending reimbursement, approves it from the
 * pending list, and checks the Approved and Copied to me tabs.
 */
package com.fenrebex.personneltreasure.activity.finance;

import static com.fenrebex.personneltreasure.activity.finance.Steps.await;
import static com.fenrebex.personneltreasure.activity.finance.Steps.back;
import static com.fenrebex.personneltreasure.activity.finance.Steps.confirm;
import static com.fenrebex.personneltreasure.activity.finance.Steps.next;
import static com.fenrebex.personneltreasure.activity.finance.Steps.rows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.shows;
import static com.fenrebex.personneltreasure.activity.finance.Steps.text;
import static com.fenrebex.personneltreasure.activity.finance.Steps.type;
import static com.fenrebex.personneltreasure.activity.finance.Steps.visibleList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.FinanceHandler;
import server.Store;

/**
 * Reimbursements from the apply tile: a new one with a consumption record, an advance it pays
 * back, a trip it relates to and an attachment, then the approver's pending list, the approval, the history and the
 * copied-to-me list.
 */
@RunWith(RobolectricTestRunner.class)
public class ReimbursementJobsTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        // Logs in before each test.
        session.login();
    }

    @Test
    public void newReimbursementWithRecordAndAttachmentGoesToTheApprover() throws Exception {
        Store store = session.store();
        // A consumption record with id taxi and fee 86.5; the picker must list it as its one row.
        store.add("financeConsumptions", record("taxi", 86.5));
        // An ordered JSONObject for advance a1 of s1; a1 is the id borrowIdList must hold later.
        JSONObject advance = new JSONObject(true).fluentPut("applyId", "a1").fluentPut("staffId", "s1").fluentPut("cash", 300)
                .fluentPut("applyTime", 1700000000000L).fluentPut("endTime", 1702000000000L).fluentPut("reason", "Fair deposit");
        // Called with null for both lists, where the second test passes [s1] for each.
        FinanceHandler.startFlow(advance, null, null);
        store.add("financeAdvances", advance);
        // An approved EVECTION application t1 of s1; the trip picker must list it as its one row.
        store.add("attendanceApplications", new JSONObject(true).fluentPut("applicationId", "t1").fluentPut("applicationType", "EVECTION")
                .fluentPut("staffId", "s1").fluentPut("status", "APPROVED").fluentPut("reason", "Fair in Ningbo")
                .fluentPut("startTime", 1700000000000L).fluentPut("endTime", 1700100000000L));
        ReimbursementApplyListActivity list = Robolectric.buildActivity(ReimbursementApplyListActivity.class).setup().get();
        // The header view starts the new-reimbursement form.
        list.findViewById(R.id.main_header_view).performClick();
        CreateReimbursementActivity form = next(list, CreateReimbursementActivity.class);
        View payee = form.findViewById(R.id.group_payee).findViewById(R.id.auxiliary_text);
        // Waits for the payee to load before typing.
        await(() -> text(payee).equals("Ada Lang"));
        type(form, R.id.clear_edit_title, "Client visit in Ningbo");
        type(form, R.id.edit_text, "Taxi to the client");

        // Each group of the form has a desc_layout that opens its picker and an auxiliary_text
        // that shows what was chosen.
        form.findViewById(R.id.group_protected).findViewById(R.id.desc_layout).performClick();
        ConsumptionSelectableActivity picker = next(form, ConsumptionSelectableActivity.class);
        await(() -> rows(picker) == 1);
        AbsListView pickList = picker.findViewById(R.id.list_view);
        // Builds row 0's view from the adapter and taps its checkbox image, where the selection
        // tap is handled.
        pickList.getAdapter().getView(0, null, pickList).findViewById(R.id.checkbox_img).performClick();
        picker.findViewById(R.id.confirm_button).performClick();
        back(form, picker);
        // The total of the one record, 86.5, shows with two decimals as ￥86.50.
        assertEquals("￥86.50", text(form.findViewById(R.id.group_protected).findViewById(R.id.auxiliary_text)));
        form.findViewById(R.id.group_borrow).findViewById(R.id.desc_layout).performClick();
        BorrowSelectableActivity advances = next(form, BorrowSelectableActivity.class);
        await(() -> rows(advances) == 1);
        AbsListView advanceList = advances.findViewById(R.id.list_view);
        advanceList.getAdapter().getView(0, null, advanceList).findViewById(R.id.checkbox_img).performClick();
        advances.findViewById(R.id.confirm_button).performClick();
        back(form, advances);
        form.findViewById(R.id.group_relative).findViewById(R.id.desc_layout).performClick();
        // Row 0 of the relation kinds leads to the trip list.
        RelativeApprovedActivity kinds = next(form, RelativeApprovedActivity.class);
        ((AbsListView) kinds.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        EvectionSelectableListActivity trips = next(kinds, EvectionSelectableListActivity.class);
        await(() -> rows(trips) == 1);
        // Checks the only trip and confirms.
        trips.findViewById(R.id.iv_check).performClick();
        trips.findViewById(R.id.button_ok).performClick();
        // Results go back in reverse order: the trips to the kinds screen, then the kinds to the
        // form.
        back(kinds, trips);
        kinds.findViewById(R.id.confirm_button).performClick();
        back(form, kinds);

        // A small file in the cache directory; its name receipt.pdf is checked on the saved record
        // and on the detail screen.
        File receipt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt.pdf");
        try (FileOutputStream out = new FileOutputStream(receipt)) {
            out.write("%PDF-1.4 taxi".getBytes());
        }
        form.findViewById(R.id.view_add).performClick();
        // The options are read from the latest dialog, so the sheet must be the last one shown.
        AbsListView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lv_sheet_options);
        // The file choice comes last, after the camera and the album.
        sheet.performItemClick(null, sheet.getAdapter().getCount() - 1, 0);
        // Answers the activity the form started for a result with RESULT_OK and the file's URI.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(receipt)));
        // Submitting asks a question first; confirm() accepts it.
        form.findViewById(R.id.submit_btn).performClick();
        confirm();
        await(form::isFinishing);
        JSONObject saved = store.items("financeReimbursements").get(0);
        // Each picked item is saved by its id alone: taxi, a1 and t1, one per list.
        assertEquals("[\"taxi\"]", saved.getJSONArray("consumptionIdList").toJSONString());
        assertEquals("[\"a1\"]", saved.getJSONArray("borrowIdList").toJSONString());
        assertEquals("[\"t1\"]", saved.getJSONArray("evectionAppicationIdList").toJSONString());
        // The record keeps only the attachment's id; store.file resolves it to the stored file
        // entry.
        assertEquals("receipt.pdf", store.file(saved.getJSONArray("accessoryIdList").getString(0)).getString("fileName"));
        back(list, form);
        await(() -> rows(list) == 1);
        // Position 1 is the only reimbursement; position 0 is taken by a header row.
        visibleList(list.getWindow().getDecorView()).performItemClick(null, 1, 0);
        ReimbursementApplyDetailActivity mine = next(list, ReimbursementApplyDetailActivity.class);
        // Waits until both the title and the attachment's name appear.
        await(() -> shows(mine.getWindow().getDecorView(), "Client visit in Ningbo")
                && shows(mine.getWindow().getDecorView(), "receipt.pdf"));

        ReimbursementApproveObserverListActivity approver = Robolectric.buildActivity(ReimbursementApproveObserverListActivity.class).setup().get();
        // A freshly opened approver list counts one row, the reimbursement just submitted.
        await(() -> rows(approver) == 1);
    }

    @Test
    public void approvedFromThePendingListMovesToTheHistory() throws Exception {
        Store store = session.store();
        // Fee 420 is the total the detail screen must show as ￥420.00.
        store.add("financeConsumptions", record("hotel", 420));
        // Reimbursement r1 of s1, with the one consumption record hotel.
        JSONObject pending = new JSONObject(true).fluentPut("id", "r1").fluentPut("staffId", "s1").fluentPut("title", "Fair hotel")
                .fluentPut("time", 1700000000000L).fluentPut("payeeId", "py1").fluentPut("consumptionIdList", JSON.parseArray("[\"hotel\"]"));
        // Passing [s1] for both lists is what puts r1 in s1's pending list and, below, in the
        // Copied to me tab.
        FinanceHandler.startFlow(pending, JSON.parseArray("[\"s1\"]"), JSON.parseArray("[\"s1\"]"));
        store.add("financeReimbursements", pending);

        ReimbursementApproveObserverListActivity lists = Robolectric.buildActivity(ReimbursementApproveObserverListActivity.class).setup().get();
        await(() -> rows(lists) == 1);
        AbsListView pendingList = visibleList(lists.getWindow().getDecorView());
        // Position 1 is r1; position 0 is taken by a header row.
        pendingList.performItemClick(null, 1, 0);
        ReimbursementApproveDetailActivity detail = next(lists, ReimbursementApproveDetailActivity.class);
        // Waiting for the total also waits for the records to load.
        await(() -> text(detail.findViewById(R.id.consumption_total_textView)).equals("￥420.00"));
        type(detail, R.id.et_common_edittext_opinion, "Fine");
        detail.findViewById(R.id.action_agree).performClick();
        confirm();
        await(detail::isFinishing);
        // pending is the object added to the store, so the approval shows on it directly.
        assertEquals("APPROVED", pending.getString("status"));
        back(lists, detail);
        // Once approved, r1 leaves the pending list.
        await(() -> rows(lists) == 0);

        // A new list screen, idled so its first loads finish before the tabs are switched.
        ReimbursementApproveObserverListActivity again = Robolectric.buildActivity(ReimbursementApproveObserverListActivity.class).setup().get();
        StandInSession.idle();
        // Tabs are chosen by their text; r1 appears once under Approved and once under Copied to
        // me.
        StandInSession.tapText(again, "Approved");
        await(() -> rows(again) == 1);
        StandInSession.tapText(again, "Copied to me");
        await(() -> rows(again) == 1);
    }

    /**
     * Builds an ordered TRAVEL consumption record of s1 with fixed times. Only the id and fee
     * vary, so each test can check its own total.
     */
    static JSONObject record(String id, double fee) {
        return new JSONObject(true).fluentPut("id", id).fluentPut("staffId", "s1").fluentPut("typeName", "Travel")
                .fluentPut("type", "TRAVEL").fluentPut("fee", fee).fluentPut("startTime", 1700000000000L)
                .fluentPut("endTime", 1700000000000L).fluentPut("createTime", 1L);
    }
}
