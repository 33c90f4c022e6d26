package server;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The calls of the app's start that its code sent to outside hosts and now builds from its host
 * setting (CommonUtil.getH5BaseHost()): the privacy document whose version WelcomeActivity reads,
 * the log hook of UploadLogUtil, and the X5 browser core that HomeActivity would download.
 */
public class LaunchHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        server.on("GET", "/document/user/agreement/Privacy.html", this::privacy);
        server.on("GET", "/hook/ad/redirect.js", this::log);
        server.onPrefix("GET", "/others/release/x5/",
                call -> Reply.error(404, "No X5 browser core here").status(404));
    }

    /** The privacy document of the store, with its version in the version tag the app reads. */
    Object privacy(Call call) {
        JSONObject privacy = call.store().object("privacy");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Privacy Policy</title></head><body>"
                + "<version>" + privacy.getIntValue("version") + "</version><h3>Privacy Policy</h3><p>"
                + privacy.getString("text") + "</p></body></html>";
        return Reply.raw("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Keeps the log entry (its query parameters) in the store's "logs". */
    Object log(Call call) {
        call.store().add("logs", new JSONObject(new java.util.LinkedHashMap<String, Object>(call.query)));
        return Reply.raw("application/javascript", new byte[0]);
    }
}
