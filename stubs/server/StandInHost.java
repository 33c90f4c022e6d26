// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import com.fenrebex.personneltreasure.application.AppPreferences;

/**
 * Points the app's own host setting at the stand-in server, through AppPreferences' setters as
 * the change-host screen (BaseUrlActivity) does: the account base URL and the environment URL that
 * the host screen (ChangeHostActivity) restores, and the gateway, SAC and
 * smart base URLs that the login meta would set from it, so that calls made before the first
 * meta answer reach the stand-in too.
 */
public class StandInHost {

    /** Starts the stand-in if needed, points the app at it, and returns the stand-in's base URL. */
    public static String pointApp() {
        return pointApp(StandInServer.start());
    }

    /** As pointApp(), at the stand-in's https port (StandInServer.startSecure()). */
    public static String pointAppSecure() {
        return pointApp(StandInServer.startSecure());
    }

    private static String pointApp(String base) {
        String root = base.substring(0, base.length() - 1);
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setAccountBaseUrl(base + "ac/");
        preferences.setAccountEnvUrl(base + "ac/");
        preferences.setBaseUrl(base + "gateway/");
        preferences.setNormalBaseUrl(base + "gateway/");
        preferences.setSacBaseUrl(root);
        preferences.setSacNormalBaseUrl(root);
        preferences.setSmartBaseUrl(base + "gateway/");
        preferences.setOfflineBaseUrl(base);
        return base;
    }
}
