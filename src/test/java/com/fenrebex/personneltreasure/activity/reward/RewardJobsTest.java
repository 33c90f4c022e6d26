/*
 * Drives the reward rank board, a person's reward detail and the send form under Robolectric, and
 * reads the board through its ListView adapter. board() turns each adapter row into a "name rank
 * total" string, so whole boards are compared as lists in display order. The send test first gets
 * a refusal for 11, then sends 3 and returns the result to the board. It then reads the board for
 * the month and again for all time.
 */
package com.fenrebex.personneltreasure.activity.reward;

import static com.fenrebex.personneltreasure.StandInSession.findText;
import static com.fenrebex.personneltreasure.StandInSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.bean.EmployeeEntity;
import com.fenrebex.personneltreasure.bean.RewardRankEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Rewards against the stand-in: the rank board of a period, a person's rewards, giving a reward. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobsTest {

    /**
     * A new session and store for each test, since JUnit builds a new instance per test.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Before
    public void login() {
        session.login();
    }

    /** The board's rows as "name rank total", in the order shown. */
    private static List<String> board(Activity board) {
        // Each adapter item is a Map that holds a RewardRankEntity and an EmployeeEntity under
        // their class names; a row without either key throws a NullPointerException here.
        ListAdapter adapter = ((ListView) board.findViewById(R.id.rank_list_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            RewardRankEntity rank = (RewardRankEntity) row.get(RewardRankEntity.class.getName());
            // For example, "Chen Wei 1 5" means Chen Wei at rank 1 with a total of 5.
            rows.add(((EmployeeEntity) row.get(EmployeeEntity.class.getName())).getStaffName()
                    + " " + rank.getRankNumber() + " " + rank.getTotalCount());
        }
        return rows;
    }

    @Test
    public void rankBoardOfAllTimeOpensAPersonsRewards() {
        RewardRankBoardActivity rank = Robolectric.buildActivity(RewardRankBoardActivity.class).setup().get();
        idle();
        // The board opens on the month period; rb_rank_all switches it to all time.
        assertTrue("nothing was given this month", board(rank).isEmpty());
        rank.findViewById(R.id.rb_rank_all).performClick();
        idle();
        assertEquals(List.of("Chen Wei 1 5", "Ben Ortiz 2 2"), board(rank));

        ListView list = (ListView) rank.findViewById(R.id.rank_list_view);
        // performItemClick on the first child opens the detail of the top row, Chen Wei.
        list.performItemClick(list.getChildAt(0), 0, 0);
        RewardDetailBoardActivity detail = Robolectric.buildActivity(RewardDetailBoardActivity.class,
                shadowOf(rank).getNextStartedActivity()).setup().get();
        idle();
        assertNotNull(findText(detail, "Fixed the crane"));
        assertNotNull(findText(detail, "Chen Wei"));
    }

    @Test
    public void aRewardGivenMovesTheBoardAndTiesShareTheirRank() {
        RewardRankBoardActivity rank = Robolectric.buildActivity(RewardRankBoardActivity.class).setup().get();
        idle();
        rank.findViewById(R.id.btn_send_reward).performClick();
        Intent sendIntent = shadowOf(rank).getNextStartedActivity();
        SendRewardActivity send = Robolectric.buildActivity(SendRewardActivity.class, sendIntent).setup().get();
        idle();
        send.findViewById(R.id.rl_reward_rank).performClick();
        EmployeeEntity ben = new EmployeeEntity();
        ben.setStaffId("s2");
        ben.setStaffName("Ben Ortiz");
        // The one-person picker hands back its choice under "employee".
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("employee", ben));
        // The picker's result must be handled before the chosen name is read from obtain_name.
        idle();
        assertEquals("Ben Ortiz", ((TextView) send.findViewById(R.id.obtain_name)).getText().toString());
        ((EditText) send.findViewById(R.id.reason)).setText("Closed the harbour deal");
        ((EditText) send.findViewById(R.id.number)).setText("11");
        // 11 is above the limit that the toast names, so the form stays open and the number is
        // typed again as 3.
        send.findViewById(R.id.btn_reward_send).performClick();
        assertTrue("more than the month's ten is refused", ShadowToast.getTextOfLatestToast().contains("10"));
        ((EditText) send.findViewById(R.id.number)).setText("3");
        send.findViewById(R.id.btn_reward_send).performClick();
        idle();
        assertTrue(send.isFinishing());

        // The board is given RESULT_OK for the send request before it is read again.
        shadowOf(rank).receiveResult(sendIntent, Activity.RESULT_OK, null);
        idle();
        // For the month, Ben has only the 3 just given. For all time, Ben's earlier 2 plus 3 makes
        // 5, which ties Chen's 5, so both share rank 1 and Ben is listed first.
        assertEquals(List.of("Ben Ortiz 1 3"), board(rank));
        rank.findViewById(R.id.rb_rank_all).performClick();
        idle();
        assertEquals(List.of("Ben Ortiz 1 5", "Chen Wei 1 5"), board(rank));
    }
}
