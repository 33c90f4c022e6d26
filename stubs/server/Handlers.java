// Part of the stand-in for the app's HR server (stubs/server, see StandInServer); not the real server.
package server;

import java.util.Arrays;
import java.util.List;

/**
 * Every part's handler, registered in this order when the stand-in starts. A part puts its
 * endpoints in a Handler class of its own (one file, named after its area) and adds one line
 * here; a path registered twice keeps the later handler's route.
 */
public class Handlers {

    public static final List<Handler> ALL = Arrays.<Handler>asList(
            new AccountHandler(),
            new StartHandler(),
            new HomeHandler(),
            new SignHandler(),
            new AccountHomeHandler(),
            new AccountSettingsHandler(),
            new CoreUiHandler(),
            new CoreLibHandler(),
            new FinanceHandler(),
            new WebHandler(),
            new ApplyApproveHandler(),
            new ModulesHandler(),
            new KpiHandler(),
            new CrmHandler(),
            new LaunchHandler()
    );
}
