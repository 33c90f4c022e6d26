/*
 * Checks how HomePresenter reports an update download to its view, using a StandInSession rule
 * that logs in and serves stored files. The first test calls the presenter directly with
 * ScreenSeen, a HomeView that records every progress pair and every file passed to installApk. It
 * then polls until a file arrives. The second test goes through HomeActivity and its dialogs with
 * a version whose url names the file id "missing". That download fails, and a ConfirmDialog offers
 * a retry.
 */
package com.fenrebex.personneltreasure.activity.home;

import static com.fenrebex.personneltreasure.activity.ScreenSteps.dialog;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.intent;
import static com.fenrebex.personneltreasure.activity.ScreenSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.bean.SystemMessageEntity;
import com.fenrebex.personneltreasure.bean.VersionEntity;
import com.fenrebex.personneltreasure.dialog.ConfirmDialog;
import com.fenrebex.personneltreasure.dialog.UpdateDialog;
import com.fenrebex.personneltreasure.helper.AppHelper;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's download of a newer version, as its presenter reports it to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateTest {

    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void updateDownloadReportsBytesReadOutOfTheLength() {
        session.login();
        // Stores 300,000 zero bytes and builds the version url from the returned fileId, so the
        // download has a known length to check progress and the installed file against.
        String fileId = session.store().storeFile("hr-5.46.0.apk", null, new byte[300_000]).getString("fileId");
        VersionEntity version = new VersionEntity();
        version.setVersionCode(276);
        version.setUrl(AppHelper.getBaseUrl() + "api/file/get?fileId=" + fileId);
        // Copy-on-write lists let the view callbacks add entries while the test reads and iterates
        // them, whatever thread the presenter reports on.
        List<long[]> progress = new CopyOnWriteArrayList<>();
        List<File> installed = new CopyOnWriteArrayList<>();

        new HomePresenter(new ScreenSeen(progress, installed)).downloadUpdate(version);

        // Waits up to 15,000 ms for installApk to be called; if it never is, this assert fails
        // before the get below.
        assertTrue(StandInSession.idleUntil(() -> !installed.isEmpty(), 15000));
        assertEquals(300_000, installed.get(0).length());
        // More than one report means progress is sent during the download, not only once at the
        // end.
        assertTrue(progress.size() > 1);
        for (long[] step : progress) {
            // The message shows the pair, for example "120000 of 300000", when current ever
            // exceeds total.
            assertTrue(step[0] + " of " + step[1], step[0] <= step[1]);
        }
        // The final report must be 300,000 of 300,000, so total is the full length and current
        // counts all bytes read.
        long[] last = progress.get(progress.size() - 1);
        assertEquals(300_000, last[0]);
        assertEquals(300_000, last[1]);
    }

    @Test
    public void confirmingTheRetryAfterAFailedDownloadDownloadsAgain() {
        session.login();
        session.store().object("appVersion").fluentPut("versionCode", 276).fluentPut("versionName", "5.46.0")
                .fluentPut("url", AppHelper.getBaseUrl() + "api/file/get?fileId=missing");
        open(intent(HomeActivity.class));
        // OK on the update dialog starts the download of the missing file, whose failure brings up
        // a ConfirmDialog.
        StandInSession.tapText(dialog(UpdateDialog.class).getWindow().getDecorView(), "OK");
        // Confirm starts the second download; the wait below counts ConfirmDialogs among all shown
        // dialogs and expects two, one per failure, within 5,000 ms.
        StandInSession.tapText(dialog(ConfirmDialog.class).getWindow().getDecorView(), "Confirm");
        // The second download fails as the first did and asks again.
        assertTrue(StandInSession.idleUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ConfirmDialog).count() == 2, 5000));
    }

    /** The home screen as the presenter sees it: notes the progress and the file to install. */
    private static class ScreenSeen implements HomeView {
        /**
         * One [current, total] array per updateProgress call, in call order.
         */
        private final List<long[]> progress;
        private final List<File> installed;

        ScreenSeen(List<long[]> progress, List<File> installed) {
            this.progress = progress;
            this.installed = installed;
        }

        @Override
        public void updateProgress(long current, long total) {
            // A new array per call keeps earlier reports from being overwritten by later ones.
            progress.add(new long[]{current, total});
        }

        @Override
        public void installApk(File apkFile) {
            installed.add(apkFile);
        }

        /**
         * The remaining callbacks do nothing, since these tests only read progress and the
         * installed file.
         */
        @Override
        public void showVersionUpdate(VersionEntity updateInfo) {
        }

        @Override
        public void hideUpdateDialog() {
        }

        @Override
        public void showSystemMessage(SystemMessageEntity messageEntity) {
        }

        @Override
        public void showUnreadCount(int unreadCount) {
        }

        @Override
        public void showForceUpdate(VersionEntity updateInfo) {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showProgressDialog() {
        }

        @Override
        public void showProgressDialog(String message) {
        }

        @Override
        public void showProgressDialog(boolean isCancelable, String message) {
        }

        @Override
        public void closeProgressDialog() {
        }
    }
}
