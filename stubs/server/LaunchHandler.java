// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The calls of the app's start that its code sent to outside hosts and now builds from its host
 * setting (CommonUtil.getH5BaseHost()): the log hook of UploadLogUtil and the X5 browser core that
 * HomeActivity would download. (The privacy document whose version WelcomeActivity reads is one of
 * CoreLibHandler's documents.)
 */
public class LaunchHandler implements Handler {

    @Override
    public void register(StandInServer server) {
        server.on("GET", "/hook/ad/redirect.js", this::log);
        server.onPrefix("GET", "/others/release/x5/",
                call -> Reply.error(404, "No X5 browser core here").status(404));
    }

    /** Keeps the log entry (its query parameters) in the store's "logs". */
    Object log(Call call) {
        call.store().add("logs", new JSONObject(new LinkedHashMap<String, Object>(call.query)));
        return Reply.raw("application/javascript", new byte[0]);
    }
}
