/*
 * Checks two rules of the home screen: HomePresenter.isNewer compares dotted version strings part
 * by part as numbers, and HomeGridAdapter.formatCount caps a badge count at two digits.
 */
package com.fenrebex.personneltreasure.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.activity.home.adapter.HomeGridAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules behind the home screen's update prompt and badges.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    @Test
    public void laterVersionIsComparedPartByPart() {
        assertTrue(HomePresenter.isNewer("5.46.0", "5.45.5"));
        // Parts compare as numbers, not as text, so "10" beats "5" in the third part; a larger
        // first part wins whatever follows, as "6" against "5.45.5" shows.
        assertTrue(HomePresenter.isNewer("5.45.10", "5.45.5"));
        assertTrue(HomePresenter.isNewer("6", "5.45.5"));
        assertFalse(HomePresenter.isNewer("5.45.5", "5.45.5"));
        // A missing part does not make a version newer, nor does an empty string, while a suffix
        // such as "-beta" still lets 6 beat 5 in the last part.
        assertFalse(HomePresenter.isNewer("5.45", "5.45.5"));
        assertFalse(HomePresenter.isNewer("", "5.45.5"));
        assertTrue(HomePresenter.isNewer("5.45.6-beta", "5.45.5"));
    }

    @Test
    public void badgeShowsAtMostTwoDigits() {
        assertEquals("7", HomeGridAdapter.formatCount(7));
        assertEquals("99", HomeGridAdapter.formatCount(99));
        // 100 is the first count shown as "99+".
        assertEquals("99+", HomeGridAdapter.formatCount(100));
    }
}
