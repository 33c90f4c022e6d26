package server;

import java.util.Arrays;
import java.util.List;

/**
 * Every part's handler. A part adds its endpoints in a Handler class of its own and lists it here.
 */
public class Handlers {

    public static final List<Handler> ALL = Arrays.<Handler>asList(
            new AccountHandler(),
            new SignHandler(),
            new AccountHomeHandler()
    );
}
