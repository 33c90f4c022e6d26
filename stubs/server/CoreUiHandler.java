// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The endpoints that core-ui's list bases are run against: the paged course lists of the
 * training screen (BottomPullRefreshListFragment under a DetailLoadingController), the courses of
 * a type still to pass and those passed; and those of the home screen's QR code dialogs: the
 * company's entry registration and resume templates, and the QR code pictures.
 * <p>
 * Courses ("trainingCourses": courseId, name, type, teacher, credit) and the caller's results
 * ("trainingRecords": courseId, staffId, trainingRecordStatus, score) come from the store; a
 * course counts as passed by a staff member once a record of theirs says PASS. Templates are the
 * store's "entryTemplates" (companyId, templateName, code) and "resumeTemplates" (companyId,
 * value, key); a QR code picture (PNG) holds the address of the company's registration or
 * resume page on this stand-in, with the template asked for.
 */
public class CoreUiHandler implements Handler {

    /** The list paths of each course type: still to pass, then passed. */
    private static final String[][] PATHS = {
            {"OBLIGATORY_COURSE", "getTrainingRequiredCourse/v1", "getTrainingRequiredCourseHistory/v1"},
            {"ELECTIVE_COURSES", "getTrainingElectiveCourse/v1", "getTrainingElectiveCourseHistory/v1"},
            {"OTHER_COURSES", "getTrainingOtherCourses/v1", "getTrainingOtherCoursesHistory/v1"}};

    @Override
    public void register(StandInServer server) {
        for (String[] p : PATHS) {
            server.on("*", "/gateway/api/trainingApp/" + p[1], call -> courses(call, p[0], false));
            server.on("*", "/gateway/api/trainingApp/" + p[2], call -> courses(call, p[0], true));
        }
        server.on("GET", "/gateway/roster/aggregate/app/v1/entryRegistration/template/list",
                call -> ofCompany(call, "entryTemplates"));
        server.on("GET", "/gateway/recruit/api/resume/template/list", call -> ofCompany(call, "resumeTemplates"));
        server.on("GET", "/gateway/authcenter/delegate/company/getQrCode", call -> qrCode(call,
                "ENTRY".equals(call.query.get("qrCodeType")) ? "entry-registration" : "recruit", call.query.get("code")));
        server.on("GET", "/gateway/recruit/api/qr_code/new_recruit",
                call -> qrCode(call, "resume", call.query.get("resumeTemplateId")));
    }

    /** The items of the store's list that belong to the caller's company. */
    private static JSONArray ofCompany(Call call, String list) {
        return new JSONArray(new ArrayList<Object>(call.store().findAll(list, "companyId", call.login().companyId)));
    }

    /** A QR code picture of the address of the company's page, with the template when one is named. */
    private static Object qrCode(Call call, String page, String template) throws IOException {
        String address = call.baseUrl() + "h5/" + page + "?companyId=" + call.login().companyId
                + (template == null ? "" : "&template=" + template);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(address, BarcodeFormat.QR_CODE, 256, 256);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.raw("image/png", png.toByteArray());
    }

    /**
     * One page (pageNumber from 1, pageSize) of the courses of the type that the caller has passed
     * (passed) or not yet (each with the status of the caller's last result, NOT_EXAM when none).
     */
    private Object courses(Call call, String type, boolean passed) {
        String staffId = call.staff() == null ? null : call.staff().getString("staffId");
        JSONArray matching = new JSONArray();
        for (JSONObject course : call.store().findAll("trainingCourses", "type", type)) {
            JSONObject record = record(call.store(), course.getString("courseId"), staffId);
            String status = record == null ? "NOT_EXAM" : record.getString("trainingRecordStatus");
            if ("PASS".equals(status) == passed) {
                JSONObject item = new JSONObject(true);
                item.putAll(course);
                item.put("trainingRecordStatus", status);
                item.put("score", record == null ? 0 : record.getDoubleValue("score"));
                matching.add(item);
            }
        }
        return Reply.legacy("courseList", page(call, matching));
    }

    private static JSONObject record(Store store, String courseId, String staffId) {
        List<JSONObject> records = store.findAll("trainingRecords", "courseId", courseId);
        JSONObject last = null;
        for (JSONObject r : records) {
            if (staffId != null && staffId.equals(r.getString("staffId"))) {
                last = r;
            }
        }
        return last;
    }

    /** The items of the page that pageNumber (from 1) and pageSize (10 when absent) name. */
    static JSONArray page(Call call, JSONArray all) {
        JSONObject body = call.json();
        int number = Math.max(1, body.getIntValue("pageNumber"));
        int size = body.getIntValue("pageSize") > 0 ? body.getIntValue("pageSize") : 10;
        JSONArray page = new JSONArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
