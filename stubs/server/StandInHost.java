package server;

import com.fenrebex.personneltreasure.application.AppPreferences;

/**
 * Points the app's own host setting at the stand-in, the way the change-host screen does: the
 * account, gateway, normal, SAC and smart base URLs in AppPreferences.
 */
public class StandInHost {

    /** Starts the stand-in if needed, points the app at it, and returns its base URL. */
    public static String pointApp() {
        String base = StandInServer.start();
        String sac = base.substring(0, base.length() - 1);
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setAccountBaseUrl(base + "ac/");
        preferences.setBaseUrl(base + "gateway/");
        preferences.setNormalBaseUrl(base + "gateway/");
        preferences.setSacBaseUrl(sac);
        preferences.setSacNormalBaseUrl(sac);
        preferences.setSmartBaseUrl(base + "gateway/");
        return base;
    }
}
