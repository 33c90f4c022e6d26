/*
 * Robolectric test that logs in through the session rule, builds CrmWelcomeActivity, and then
 * checks, in order, the toolbar title, the sixth tile of the grid and the toolbar's left button.
 */
package com.fenrebex.personneltreasure.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrebex.personneltreasure.R;
import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.activity.crm.CrmWelcomeActivity;
import com.fenrebex.personneltreasure.activity.crm.SaleSummaryProfileActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A screen on the toolbar base (the customers' start screen, as its home tile opens it): the
 * title in the toolbar, the tiles' grid that opens a screen, the toolbar's back that leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolbarScreenTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void toolbarTitleTileAndBack() {
        // The login comes before the build, so the screen is created with a session already in
        // place.
        session.login();
        CrmWelcomeActivity screen = Robolectric.buildActivity(CrmWelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CrmWelcomeActivity.class)).setup().get();
        assertEquals(screen.getString(R.string.c_m), ((TextView) screen.findViewById(R.id.toolbar_middle)).getText().toString());

        RecyclerView tiles = screen.findViewById(R.id.recyclerview);
        // A RecyclerView binds no holders until it is measured and laid out; 900 px wide with an
        // unbounded height lets every tile be laid out, so position 5 has a holder to click.
        tiles.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tiles.layout(0, 0, 900, tiles.getMeasuredHeight());
        assertEquals(6, tiles.getAdapter().getItemCount());
        // The last of the six tiles; the shadow records the started intent instead of launching
        // the screen.
        tiles.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(SaleSummaryProfileActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // toolbar_left is the back control, and finishing the activity is what it must do.
        screen.findViewById(R.id.toolbar_left).performClick();
        assertTrue(screen.isFinishing());
    }
}
