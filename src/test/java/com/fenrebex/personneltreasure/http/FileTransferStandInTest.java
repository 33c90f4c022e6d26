/*
 * Sends files and error answers through the app's clients against the server set up by
 * StandInSession. Each transfer is then checked against the store's record of files, or against
 * what the client returns. Uploads need a login first; the picture-code test does not log in,
 * because it uses the account host. Asynchronous calls report to an Answer, whose await runs the
 * app through StandInSession.idleUntil for up to 10 s. The older HttpRequestClient is called
 * synchronously and returns the parser's result directly.
 */
package com.fenrebex.personneltreasure.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.fenrebex.personneltreasure.StandInSession;
import com.fenrebex.personneltreasure.application.AppPreferences;
import com.fenrebex.personneltreasure.application.PersonnelTreasureApplication;
import com.fenrebex.personneltreasure.helper.AppHelper;
import com.fenrebex.personneltreasure.json.parser.StringParser;
import com.fenrebex.personneltreasure.net.HttpRequestClient;
import com.fenrebex.personneltreasure.net.wrapper.FileUploadRequest;
import com.fenrebex.personneltreasure.util.HttpParseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Uploads, downloads and error answers through the app's clients (H5ApiClient and ServerApiClient
 * over ApiClient, and the older HttpRequestClient, with SecureInterceptor's headers and the
 * login's cookie) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferStandInTest {

    /**
     * Each test starts from a fresh session; only the transfers that need an account log in.
     */
    @Rule
    public StandInSession session = new StandInSession();

    @Test
    public void attachmentUploadedIsStoredAndDownloadsAgain() throws Exception {
        session.login();
        // The picture is written into the app's files directory as a 40×30 PNG.
        File picture = new File(PersonnelTreasureApplication.getInstance().getFilesDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // AttachmentUploader's call (ApiClient.uploadFile sends a picture shrunk); the answer's
        // fileId goes into the form.
        Answer<String> upload = new Answer<>();
        H5ApiClient.createInstance().uploadFile("api/common/upload/attachment/v1", picture, upload);
        // fileId is read from the upload's answer; it keys both the store's file record and its
        // content.
        String fileId = HttpParseUtil.parseString(upload.await(), "fileId");
        assertNotNull(fileId);
        assertEquals("receipt.png", session.store().file(fileId).getString("fileName"));
        byte[] stored = session.store().fileContent(fileId);
        // The stored bytes are only checked to be non-empty, because the upload shrinks the
        // picture before sending.
        assertTrue(stored.length > 0);

        // NativeBaseFenrebexActivity's download of an attachment by its id.
        Answer<File> download = new Answer<>();
        // The download names its output file, so the name check below is on the local copy.
        H5ApiClient.createInstance().downloadFile("api/file/get?fileId=" + fileId, "receipt-copy.png", download);
        File file = download.await();
        assertEquals("receipt-copy.png", file.getName());
        // The download has to match the stored bytes exactly.
        assertArrayEquals(stored, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void pictureCodeComesFromTheAccountHostAndItsHeaderIsKept() {
        // AccountLoginPresenter's picture code (ServerApiClient, on the account host setting).
        Map<String, Object> params = new HashMap<>();
        params.put("type", "VERIFICATION_CODE_LOGIN");
        Answer<Bitmap> picture = new Answer<>();
        // The verify code is fetched with a query and decoded as a Bitmap; no login is needed.
        ServerApiClient.createInstance().downloadBitmapWithQuery("noauth/verifyCode/generate", params, picture);
        assertTrue(picture.await().getWidth() > 0);
        // The code's id is read from the preference that SecureInterceptor writes from the
        // answer's header.
        String id = AppPreferences.getInstance().getString("APP_SAC_HEADER_VERIFY_CODE", "");
        // The store must know a picture text for that id, which shows the saved value is the one
        // the server issued.
        assertNotNull("SecureInterceptor keeps the code's id for the login", session.store().pictureText(id));
    }

    @Test
    public void attachmentThroughTheOlderClientIsStoredUnderTheLogin() throws Exception {
        session.login();
        File note = new File(PersonnelTreasureApplication.getInstance().getFilesDir(), "leave-note.txt");
        // A plain text file is sent, so its bytes should come back unchanged.
        Files.write(note.toPath(), "Back on Monday".getBytes("UTF-8"));
        // NativeBaseFenrebexActivity.uploadAttachment's request, sent as RequestRunnable does.
        HashMap<String, Object> params = new HashMap<>();
        params.put("filePath", note.getPath());
        // execute runs the request on this thread and returns what StringParser("fileId") takes
        // from the answer.
        Object fileId = HttpRequestClient.getInstance().execute(new FileUploadRequest(AppHelper.getBaseUrl()
                + "api/common/upload/attachment/v1", PersonnelTreasureApplication.getInstance(), params, new StringParser("fileId")));
        assertEquals("leave-note.txt", session.store().file((String) fileId).getString("fileName"));
        // Content is compared byte for byte, since nothing changes a text file on the way.
        assertArrayEquals("Back on Monday".getBytes("UTF-8"), session.store().fileContent((String) fileId));
    }

    @Test
    public void serverErrorAnswerReachesOnErrorWithItsMessage() {
        session.login();
        // The language screen's call with a language the company does not offer.
        Map<String, Object> params = new HashMap<>();
        // fr_FR is a locale this company does not offer, so the server answers with an error.
        params.put("value", "fr_FR");
        Answer<String> answer = new Answer<>();
        H5ApiClient.createInstance().postJsonMap("authcenter/delegate/user/locale", params, answer);
        // idleUntil's result is not asserted; the two checks below report the outcome.
        StandInSession.idleUntil(() -> answer.error != null || answer.response != null, 10000);
        assertNull(answer.response);
        // The server's message reaches onError as the throwable's own message.
        assertEquals("This language is not offered", answer.error.getMessage());
    }

    /** Collects what the client delivers. */
    private static class Answer<T> extends ResultCallback<T> {
        volatile T response;
        volatile Throwable error;

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onError(Throwable throwable) {
            // The throwable is kept exactly as delivered.
            this.error = throwable;
        }

        T await() {
            // Any answer or error ends the wait early; otherwise it gives up after 10000 ms.
            StandInSession.idleUntil(() -> response != null || error != null, 10000);
            if (error != null) {
                // An error fails the test with the client's throwable as the cause.
                throw new AssertionError("request failed", error);
            }
            assertNotNull("no answer within 10 s", response);
            return response;
        }
    }
}
