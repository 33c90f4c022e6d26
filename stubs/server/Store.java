package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in's data: the seed's collections (company, departments, employees, accounts, ...)
 * as JSON, and the sessions opened by logins. Handlers read and change it; nothing is fixed per
 * request.
 */
public class Store {

    public static final String SESSION_COOKIE = "SESSION";

    private final JSONObject data;

    /** session id -> account name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    /** session id -> secure key; secure token -> session id */
    private final Map<String, String> secureKeys = new ConcurrentHashMap<>();
    private final Map<String, String> secureTokens = new ConcurrentHashMap<>();

    public Store(JSONObject data) {
        this.data = data;
    }

    /**
     * The seed: the classpath resource /server/seed.json, else the file named by the system
     * property standin.seed, else stubs/server/seed.json under the working folder.
     */
    public static Store fromSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        String text;
        if (in != null) {
            try (InputStream s = in) {
                text = new String(StandInServer.readAll(s), StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        return new Store(JSON.parseObject(text));
    }

    public synchronized JSONObject object(String name) {
        JSONObject o = data.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            data.put(name, o);
        }
        return o;
    }

    public synchronized JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** The first item of the list whose field equals value, or null. */
    public synchronized JSONObject find(String list, String field, Object value) {
        for (Object o : list(list)) {
            JSONObject item = (JSONObject) o;
            if (value != null && value.toString().equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    public synchronized void add(String list, JSONObject item) {
        list(list).add(item);
    }

    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Opens a session for the account and gives it a secure key and token; returns the session id. */
    public String openSession(String accountName) {
        String session = newId();
        sessions.put(session, accountName);
        String token = newId();
        secureKeys.put(session, newId().substring(0, 16));
        secureTokens.put(token, session);
        return session;
    }

    public void closeSession(String session) {
        if (session != null) {
            sessions.remove(session);
            secureKeys.remove(session);
            secureTokens.values().remove(session);
        }
    }

    public JSONObject accountOfSession(String session) {
        String name = session == null ? null : sessions.get(session);
        return name == null ? null : find("accounts", "accountName", name);
    }

    public String secureKeyOfSession(String session) {
        return session == null ? null : secureKeys.get(session);
    }

    public String secureTokenOfSession(String session) {
        for (Map.Entry<String, String> e : secureTokens.entrySet()) {
            if (e.getValue().equals(session)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The secure key of the session that a request's IHR-SECURE-TOKEN names. */
    public String secureKeyFor(String token) {
        String session = token == null ? null : secureTokens.get(token);
        return session == null ? null : secureKeys.get(session);
    }
}
