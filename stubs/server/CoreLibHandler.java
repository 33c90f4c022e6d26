// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The calls that the shared code makes on its own: a stored file fetched by its id (the
 * attachment download of NativeBaseFenrebexActivity, H5ApiClient.downloadFile), the user
 * agreement and privacy documents that CommonUtil and AppHelper name under the host setting, and
 * the sign error reports of AppHelper.getFrontTraceUrl.
 * <p>
 * Documents come from the store ("agreements": name without ".html" to title and text); the
 * reports are kept in "frontTraces".
 */
public class CoreLibHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        server.on("GET", "/gateway/api/file/get", this::file);
        server.onPrefix("GET", "/document/user/agreement/", this::document);
        server.on("GET", "/front_trace/api", call -> {
            call.store().add("frontTraces", new JSONObject(new LinkedHashMap<String, Object>(call.query)));
            return true;
        });
    }

    /** The bytes of an uploaded file, with its type and name; 404 when there is no such file. */
    Object file(Call call) {
        String fileId = call.query.get("fileId");
        JSONObject file = call.store().file(fileId);
        if (file == null) {
            return Reply.error(404, "No such file").status(404);
        }
        return Reply.raw(file.getString("contentType"), call.store().fileContent(fileId))
                .header("Content-Disposition", "attachment; filename=\"" + file.getString("fileName") + "\"");
    }

    /** A document of the store as a plain page, such as EnAgreement.html. */
    Object document(Call call) {
        String name = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".html", "");
        JSONObject document = call.store().object("agreements").getJSONObject(name);
        if (document == null) {
            return Reply.error(404, "No such document").status(404);
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + document.getString("title")
                + "</title></head><body>"
                // The version tag that WelcomeActivity reads from the privacy document.
                + (document.containsKey("version") ? "<version>" + document.getIntValue("version") + "</version>" : "")
                + "<h3>" + document.getString("title") + "</h3><p>"
                + document.getString("text") + "</p></body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
