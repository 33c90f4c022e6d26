// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import server.StandInServer.Call;
import server.StandInServer.Reply;

/**
 * The web, scan and face endpoints: the pages of the H5 web apps that the app opens in its
 * WebView (one small page per app, listed under "webApps" in the seed), the roster's view
 * setting, the codes scanned to log in on a computer or to join a company, and face
 * registration.
 * <p>
 * The pages are the stand-in's own: plain HTML that shows what the store holds for the caller and
 * makes the bridge calls that the app answers (setNavHandler and getLocationInfo through
 * "ihrbridge://" URLs, getUserInfo and loadNative through the JS bridge, close and login through
 * NativeInterface). The stand-in has no face engine: a face registration is refused as not
 * available.
 */
public class WebHandler implements Handler {

    /** The message of the server's "no such address" answer, which the scan-login confirm reads as an expired code. */
    static final String NO_SUCH_ADDRESS = "请求地址不存在";

    @Override
    public void register(StandInServer server) {
        for (JSONObject app : server.getStore().items("webApps")) {
            server.onPrefix("GET", "/gateway/api/" + app.getString("path") + "/", call -> page(call, app));
        }
        server.on("POST", "/gateway/api/roster/staffViewParam", this::rosterView);
        server.onPrefix("POST", "/gateway/authcenter/delegate/appscanlogin/confirm/", this::confirmScanLogin);
        server.on("POST", "/gateway/api/company/information/v3",
                call -> Reply.legacy("entryStatus", entryStatus(call, "userSecretKeyForBind")));
        server.on("POST", "/gateway/roster/aggregate/staffapp/v1/entryRegisters/scanEntryQrCode", this::scanEntryCode);
        server.on("POST", "/gateway/iclock/api/hongRuan/updateActivationRecord", this::faceActivation);
        server.on("POST", "/gateway/attendance/api/attendance/sign/faceRegister", this::faceRegister);
        server.on("GET", "/gateway/attendance/api/attendanceSerialNo/deleteFace", call -> {
            call.login();
            return true;
        });
    }

    // ---- web pages ---------------------------------------------------------------------------

    /**
     * The page of one web app. Its route (after "#") is the page's own business, so the server
     * gives the same page for every route of the app; what it lists comes from the caller's login.
     * The staff portal's page holds the caller's to-do list, which its script shows on the to-do
     * route (#/ihr-approve) only.
     */
    Object page(Call call, JSONObject app) {
        Store.Session session = call.session();
        JSONObject account = session == null ? null : call.store().account(session.accountName);
        String title = app.getString("title");
        StringBuilder body = new StringBuilder();
        body.append("<h3 id=\"title\">").append(html(title)).append("</h3>");
        if (account == null) {
            body.append("<p>Log in to see this page.</p>")
                    .append("<button onclick=\"NativeInterface.jsCallAndroidMethod('login','')\">Log in</button>");
        } else {
            body.append("<p id=\"user\"></p>");
            String kind = app.getString("kind");
            if ("roster".equals(kind)) {
                body.append("<ul id=\"staff\">");
                for (JSONObject e : call.store().findAll("employees", "companyId", session.companyId)) {
                    body.append("<li>").append(html(e.getString("staffName"))).append(" &middot; ")
                            .append(html(e.getString("positionName"))).append("</li>");
                }
                body.append("</ul>");
            } else if ("sign".equals(kind)) {
                JSONObject staff = call.store().staff(account, session.companyId);
                JSONObject param = new JSONObject(true);
                param.put("staffId", staff == null ? null : staff.getString("staffId"));
                param.put("staffName", staff == null ? null : staff.getString("staffName"));
                body.append("<p id=\"place\"></p>")
                        .append("<button id=\"record\" data-param=\"").append(html(param.toJSONString())).append("\">Sign record</button>");
            } else if ("ihr-h5".equals(app.getString("path"))) {
                // What waits for the caller, as the backlog endpoint lists it; the script shows it on the to-do route.
                call.json().fluentPut("hasDone", "false").put("pageSize", Integer.MAX_VALUE);
                body.append("<ul id=\"todo\" hidden>");
                for (Object o : ((JSONObject) new ApplyApproveHandler().backlog(call)).getJSONArray("content")) {
                    JSONObject item = (JSONObject) o;
                    body.append("<li>").append(html(item.getString("title"))).append(" &middot; ")
                            .append(html(item.getString("staffName"))).append(" &middot; ")
                            .append(SignHandler.format(item.getLongValue("createdDate"), "yyyy-MM-dd HH:mm")).append("</li>");
                }
                body.append("</ul>");
            }
            body.append("<button onclick=\"NativeInterface.jsCallAndroidMethod('close','')\">Close</button>");
        }
        String script = "var todo = document.getElementById('todo');\n"
                + "if (todo) { todo.hidden = location.hash.indexOf('#/ihr-approve') !== 0; }\n"
                + "document.addEventListener('WebViewJavascriptBridgeReady', function () {\n"
                + "  var bridge = window.WebViewJavascriptBridge;\n"
                + "  bridge.callNative('setNavHandler', {title: document.getElementById('title').textContent, isBack: 'true'});\n"
                + "  if (!document.getElementById('user')) { return; }\n"
                + "  bridge.callHandler('getUserInfo', null, function (info) {\n"
                + "    document.getElementById('user').textContent = JSON.parse(info).userName;\n"
                + "  });\n"
                + "  var place = document.getElementById('place');\n"
                + "  if (place) {\n"
                + "    bridge.callNative('getLocationInfo', null, function (at) {\n"
                + "      place.textContent = JSON.parse(at).locationName;\n"
                + "      bridge.callNative('closeLocationInfo');\n"
                + "    });\n"
                + "    document.getElementById('record').onclick = function () {\n"
                + "      var param = JSON.parse(this.getAttribute('data-param'));\n"
                + "      param.date = Date.now();\n"
                + "      bridge.callHandler('loadNative', {pageName: 'SIGN_RECORD', pageParam: JSON.stringify(param)});\n"
                + "    };\n"
                + "  }\n"
                + "});\n";
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title) + "</title></head>"
                + "<body style=\"font-family:sans-serif;padding:16px;color:#333\">" + body
                + "<script>\n" + script + "</script></body></html>";
        return Reply.raw("text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }

    /** Whether the roster of the caller's company opens as the address book (isDepartmentView) or as its web page. */
    Object rosterView(Call call) {
        JSONObject view = call.store().find("rosterViews", "companyId", call.login().companyId);
        return Reply.ok(null).with("isDepartmentView", view != null && view.getBooleanValue("isDepartmentView"));
    }

    // ---- scanned codes -----------------------------------------------------------------------

    /**
     * The phone confirms the login of a computer whose login page showed the code of a waiting
     * scan login (listed under "scanLogins"). The confirm must carry the app's signature (header
     * "signature"), made with the key of the app's native library; the stand-in holds no such key,
     * so it confirms nothing:
     * an unknown or finished code gets the "no such address" answer, any other is refused and left
     * waiting. Each attempt is kept with the scan login.
     */
    Object confirmScanLogin(Call call) {
        JSONObject account = call.loggedInAccount();
        String uid = call.path.substring(call.path.lastIndexOf('/') + 1);
        JSONObject scan = call.store().find("scanLogins", "uid", uid);
        if (scan == null || !"WAITING".equals(scan.getString("status"))) {
            return Reply.error(404, NO_SUCH_ADDRESS);
        }
        JSONObject attempt = new JSONObject(true);
        attempt.put("accountName", account.getString("accountName"));
        attempt.put("signature", call.header("signature"));
        attempt.put("time", call.store().now());
        if (scan.getJSONArray("attempts") == null) {
            scan.put("attempts", new JSONArray());
        }
        scan.getJSONArray("attempts").add(attempt);
        return Reply.error(1, "The confirm's signature could not be verified");
    }

    /**
     * Where the scanning user stands with the company of a join code (listed under
     * "companyBindCodes"): EXIST_IN_CURRENT_COMPANY when it is the company the user works in now,
     * HAS_ASSOCIATE_COMPANY when the account is bound to it, else EXIST_IN_OTHER_COMPANY or
     * NO_EXIST_IN_ANY_COMPANY by whether the account has any company. A code whose keys do not
     * match is refused. userKey names the second key of the code's kind.
     */
    String entryStatus(Call call, String userKey) {
        JSONObject code = call.store().find("companyBindCodes", "companyId", call.param("companyId"));
        if (code == null || !code.getString("secretKeyForBind").equals(call.param("secretKeyForBind"))
                || !code.getString(userKey).equals(call.param(userKey))) {
            throw Reply.error(1, "This code is not valid").refusal();
        }
        JSONObject account = call.store().account(call.param("mobileNo"));
        if (account == null) {
            account = call.store().find("accounts", "mobileNo", call.param("mobileNo"));
        }
        JSONArray bound = account == null ? null : account.getJSONArray("companyIds");
        String companyId = code.getString("companyId");
        if (bound != null && bound.contains(companyId)) {
            return companyId.equals(account.getString("companyId")) ? "EXIST_IN_CURRENT_COMPANY" : "HAS_ASSOCIATE_COMPANY";
        }
        return bound == null || bound.isEmpty() ? "NO_EXIST_IN_ANY_COMPANY" : "EXIST_IN_OTHER_COMPANY";
    }

    /**
     * The company's entry-registration code: the entry status and the company's name. A scan by
     * someone not yet in the company is kept under "entryScans" (the entry form that follows is
     * the induction web page's).
     */
    Object scanEntryCode(Call call) {
        String status = entryStatus(call, "qrCodeSecretKeyForBind");
        JSONObject company = call.store().company(call.param("companyId"));
        if (status.startsWith("NO_EXIST") || status.startsWith("EXIST_IN_OTHER")) {
            JSONObject scan = new JSONObject(true);
            scan.put("companyId", call.param("companyId"));
            scan.put("mobileNo", call.param("mobileNo"));
            scan.put("code", call.param("code"));
            scan.put("time", call.store().now());
            call.store().add("entryScans", scan);
        }
        JSONObject data = new JSONObject(true);
        data.put("entryStatus", status);
        data.put("companyName", company == null ? null : company.getString("companyName"));
        return data;
    }

    // ---- face --------------------------------------------------------------------------------

    /** The face screen reports the face engine's activation on this device; kept under "faceActivations". */
    Object faceActivation(Call call) {
        call.login();
        JSONObject record = new JSONObject(true);
        record.put("staffId", call.param("staffId"));
        record.put("mobileNo", call.param("mobileNo"));
        record.put("deviceToken", call.param("deviceToken"));
        record.put("time", call.store().now());
        call.store().add("faceActivations", record);
        return true;
    }

    /**
     * A face picture to register. The stand-in has no face engine to find a face in it, so a
     * registration is refused as not available; a request without a picture is refused as such.
     */
    Object faceRegister(Call call) {
        call.login();
        String image = call.param("faceImage");
        byte[] picture;
        try {
            picture = image == null ? new byte[0] : Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            picture = new byte[0];
        }
        JSONObject data = new JSONObject(true);
        data.put("result", false);
        data.put("faceToken", null);
        data.put("errorMessage", picture.length == 0 ? "No picture was sent"
                : "Face recognition is not available on this server");
        return data;
    }
}
