package com.fenrebex.personneltreasure.application;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.StandInSession;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Application's start under Robolectric: the SDKs (image loader, maps, push, Mob, the web
 * cache, X5; their stand-ins) wait for the privacy consent, and a start after it sets them up.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void sdksWaitForTheConsentAndAStartAfterItSetsThemUp() {
        PersonnelTreasureApplication app = PersonnelTreasureApplication.getInstance();
        // The flag stays false until the privacy consent is given.
        assertFalse("nothing is set up before the consent", app.sdkInitialized);
        session.agreePrivacy();
        assertTrue(app.sdkInitialized);
        assertTrue(ImageLoader.getInstance().isInited());

        // The flag is cleared so that the re-run of onCreate shows its own work. The consent given
        // above carries into that start.
        app.sdkInitialized = false;
        app.onCreate();
        assertTrue("the next start, consent given, sets them up at once", app.sdkInitialized);
    }
}
