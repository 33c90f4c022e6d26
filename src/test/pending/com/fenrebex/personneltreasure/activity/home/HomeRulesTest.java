package com.fenrebex.personneltreasure.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.activity.home.adapter.HomeGridAdapter;
import com.fenrebex.personneltreasure.receiver.UnReadCountReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules behind the home screen's update prompt and badges.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @After
    public void clear() {
        UnReadCountReceiver.clearCounts();
    }

    @Test
    public void laterVersionIsComparedPartByPart() {
        assertTrue(HomePresenter.isNewer("5.46.0", "5.45.5"));
        assertTrue(HomePresenter.isNewer("5.45.10", "5.45.5"));
        assertTrue(HomePresenter.isNewer("6", "5.45.5"));
        assertFalse(HomePresenter.isNewer("5.45.5", "5.45.5"));
        assertFalse(HomePresenter.isNewer("5.45", "5.45.5"));
        assertFalse(HomePresenter.isNewer("", "5.45.5"));
        assertTrue(HomePresenter.isNewer("5.45.6-beta", "5.45.5"));
    }

    @Test
    public void countsAreKeptByNameAndTotalled() {
        UnReadCountReceiver.storeCounts("{\"counts\":{\"MESSAGE\":3,\"kpiApply\":2,\"zero\":0}}");
        assertEquals(3, UnReadCountReceiver.getItemCount("MESSAGE"));
        assertEquals(2, UnReadCountReceiver.getNameCount("kpiApply"));
        assertEquals(0, UnReadCountReceiver.getUnreadCount("zero"));
        assertEquals(5, UnReadCountReceiver.getTotalUnreadCount());

        UnReadCountReceiver.storeCounts("{\"total\":9,\"counts\":{\"MESSAGE\":1}}");
        assertEquals(9, UnReadCountReceiver.getUnReadCount());
        assertEquals(0, UnReadCountReceiver.getNameCount("kpiApply"));

        UnReadCountReceiver.decreaseNameCount("MESSAGE");
        assertEquals(0, UnReadCountReceiver.getItemCount("MESSAGE"));
        assertEquals(8, UnReadCountReceiver.getTotalUnreadCount());
        UnReadCountReceiver.decreaseNameCount("MESSAGE");
        assertEquals(8, UnReadCountReceiver.getTotalUnreadCount());
    }

    @Test
    public void badgeShowsAtMostTwoDigits() {
        assertEquals("7", HomeGridAdapter.formatCount(7));
        assertEquals("99", HomeGridAdapter.formatCount(99));
        assertEquals("99+", HomeGridAdapter.formatCount(100));
    }
}
