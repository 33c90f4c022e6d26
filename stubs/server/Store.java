// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's data, held in memory: the collections of the seed (companies, departments,
 * employees, accounts, the home configuration, ...) as JSON, changed by what the app posts, and
 * the state of the logins (sessions, secure keys, one-time tokens, codes sent, picture codes).
 * The server calls every route under this store's lock, so handlers need no locking of their own.
 */
public class Store {

    public static final String SESSION_COOKIE = "SESSION";

    /** Where the seed is looked for: on the classpath, else under the project's folder. */
    static final String SEED_RESOURCE = "/server/seed.json";
    static final String SEED_FILE = "stubs/server/seed.json";

    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, SecurePair> securePairs = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> pictureCodes = new HashMap<>();
    private final List<JSONObject> outbox = new ArrayList<>();
    private final Map<String, JSONObject> files = new HashMap<>();
    private final Map<String, byte[]> fileContents = new HashMap<>();
    private long clock;

    /** One login: the account, the company it works in, how it logged in. */
    public static class Session {
        public final String id;
        public final String accountName;
        public String companyId;
        public String loginType;
        /** The secure token of the login's key pair, for a login that was given one. */
        public String secureToken;
        /** True while the login waits for its second validation (a code sent to the phone). */
        public boolean awaitingCode;

        Session(String id, String accountName, String companyId, String loginType) {
            this.id = id;
            this.accountName = accountName;
            this.companyId = companyId;
            this.loginType = loginType;
        }
    }

    /** A secure key handed out with a login answer, found again by its token. */
    public static class SecurePair {
        public final String key;
        public final String token;
        public final long expiry;

        SecurePair(String key, String token, long expiry) {
            this.key = key;
            this.token = token;
            this.expiry = expiry;
        }
    }

    public Store(JSONObject data) {
        this.data = data;
    }

    /**
     * The seed: the classpath resource /server/seed.json, else the file named by the system
     * property standin.seed, else stubs/server/seed.json under the working folder (the project's
     * root when Maven runs the tests).
     */
    public static Store fromSeed() throws IOException {
        String text;
        InputStream in = Store.class.getResourceAsStream(SEED_RESOURCE);
        if (in != null) {
            try (InputStream s = in) {
                text = new String(StandInServer.readAll(s), StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(System.getProperty("standin.seed", SEED_FILE));
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return new Store(JSON.parseObject(text));
    }

    // ---- collections -------------------------------------------------------------------------

    /** A named object of the store, created empty when the seed has none. */
    public JSONObject object(String name) {
        JSONObject o = data.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            data.put(name, o);
        }
        return o;
    }

    /** A named list of the store, created empty when the seed has none. */
    public JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** The first item of the list whose field equals value (compared as text), or null. */
    public JSONObject find(String list, String field, Object value) {
        for (JSONObject item : items(list)) {
            if (value != null && value.toString().equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** Every item of the list whose field equals value (compared as text). */
    public List<JSONObject> findAll(String list, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items(list)) {
            if (value != null && value.toString().equals(item.getString(field))) {
                found.add(item);
            }
        }
        return found;
    }

    /** The list's items as objects. */
    public List<JSONObject> items(String list) {
        List<JSONObject> items = new ArrayList<>();
        for (Object o : list(list)) {
            if (o instanceof JSONObject) {
                items.add((JSONObject) o);
            }
        }
        return items;
    }

    /** Adds the item to the list; returns it. */
    public JSONObject add(String list, JSONObject item) {
        list(list).add(item);
        return item;
    }

    /** A new unique id (32 hex digits). */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The store's clock: the current time in milliseconds, never the same twice, so that versions
     * and dates taken from it tell later changes apart.
     */
    public long now() {
        clock = Math.max(clock + 1, System.currentTimeMillis());
        return clock;
    }

    // ---- accounts ----------------------------------------------------------------------------

    public JSONObject account(String accountName) {
        return find("accounts", "accountName", accountName);
    }

    public JSONObject company(String companyId) {
        return find("companies", "companyId", companyId);
    }

    /** The account's staff record in the company, or null when it is not staff there. */
    public JSONObject staff(JSONObject account, String companyId) {
        for (JSONObject e : findAll("employees", "userId", account.getString("userId"))) {
            if (companyId != null && companyId.equals(e.getString("companyId"))) {
                return e;
            }
        }
        return null;
    }

    // ---- sessions ----------------------------------------------------------------------------

    public Session openSession(JSONObject account, String companyId, String loginType) {
        Session session = new Session(newId(), account.getString("accountName"), companyId, loginType);
        sessions.put(session.id, session);
        return session;
    }

    public Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    /** Ends a login; its secure key pair ends with it. */
    public void closeSession(String id) {
        Session session = id == null ? null : sessions.remove(id);
        if (session != null && session.secureToken != null) {
            securePairs.remove(session.secureToken);
        }
    }

    /** Gives the session a new secure key pair, valid for the given minutes. */
    public SecurePair newSecurePair(Session session, long minutes) {
        SecurePair pair = new SecurePair(newId().substring(0, 16), newId(), now() + minutes * 60000L);
        securePairs.put(pair.token, pair);
        session.secureToken = pair.token;
        return pair;
    }

    /** The unexpired key pair of a secure token, or null. */
    public SecurePair securePair(String token) {
        SecurePair pair = token == null ? null : securePairs.get(token);
        return pair == null || pair.expiry < System.currentTimeMillis() ? null : pair;
    }

    // ---- one-time tokens, codes and picture codes --------------------------------------------

    /** A one-time token that logs the account in (login type LOGIN_FREE) into the company. */
    public String issueToken(JSONObject account, String companyId) {
        String token = newId();
        JSONObject t = new JSONObject();
        t.put("accountName", account.getString("accountName"));
        t.put("companyId", companyId);
        tokens.put(token, t);
        return token;
    }

    /** Takes a one-time token: its account name and company, or null when unknown or used. */
    public JSONObject takeToken(String token) {
        return token == null ? null : tokens.remove(token);
    }

    /**
     * "Sends" a six-digit code to a mobile number or an e-mail address: the stand-in has no
     * messaging, so the code is put in the store's outbox (see outbox()) and printed.
     */
    public String sendCode(String to, String purpose) {
        return sendCode(to, purpose, 6);
    }

    /** As sendCode, with a code of the given number of digits (the code boxes of some screens take four). */
    public String sendCode(String to, String purpose, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        JSONObject message = new JSONObject(true);
        message.put("to", to);
        message.put("purpose", purpose);
        message.put("code", code);
        message.put("sentAt", now());
        outbox.add(message);
        System.out.println("[stand-in server] code for " + purpose + " to " + to + ": " + code);
        return code;
    }

    /** Takes a code sent to the address for the purpose within the minutes given; false when none matches. */
    public boolean takeCode(String to, String purpose, String code, long minutes) {
        long since = System.currentTimeMillis() - minutes * 60000L;
        for (Iterator<JSONObject> it = outbox.iterator(); it.hasNext(); ) {
            JSONObject m = it.next();
            if (m.getString("to").equals(to) && m.getString("purpose").equals(purpose)
                    && m.getString("code").equals(code) && m.getLongValue("sentAt") >= since) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The codes sent and not yet used, oldest first: what a user would read on the phone or in the mailbox. */
    public List<JSONObject> outbox() {
        return new ArrayList<>(outbox);
    }

    /** A new picture code: its id (sent as IHR-VERIFY-CODE-V2) and its text. */
    public String[] newPictureCode() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        String id = newId();
        pictureCodes.put(id, text.toString());
        return new String[]{id, text.toString()};
    }

    /** Takes a picture code: true when the text answers it (case ignored). A code answers once. */
    public boolean takePictureCode(String id, String text) {
        String expected = id == null ? null : pictureCodes.remove(id);
        return expected != null && text != null && expected.equalsIgnoreCase(text.trim());
    }

    /**
     * Takes the open picture code that the text answers, for requests that send only the text
     * (changing the mobile number or e-mail, the forgotten password); false when none matches.
     */
    public boolean takePictureText(String text) {
        for (Iterator<Map.Entry<String, String>> it = pictureCodes.entrySet().iterator(); text != null && it.hasNext(); ) {
            if (it.next().getValue().equalsIgnoreCase(text.trim())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** The text of an open picture code, as the user reads it off the picture; null when none. */
    public String pictureText(String id) {
        return id == null ? null : pictureCodes.get(id);
    }

    // ---- files -------------------------------------------------------------------------------

    /** Keeps an uploaded file; returns its record (fileId, fileName, contentType, size). */
    public JSONObject storeFile(String fileName, String contentType, byte[] content) {
        JSONObject file = new JSONObject(true);
        file.put("fileId", newId());
        file.put("fileName", fileName);
        file.put("contentType", contentType == null ? "application/octet-stream" : contentType);
        file.put("size", content.length);
        files.put(file.getString("fileId"), file);
        fileContents.put(file.getString("fileId"), content);
        return file;
    }

    /** The record of a stored file, or null. */
    public JSONObject file(String fileId) {
        return fileId == null ? null : files.get(fileId);
    }

    /** The bytes of a stored file, or null. */
    public byte[] fileContent(String fileId) {
        return fileId == null ? null : fileContents.get(fileId);
    }
}
